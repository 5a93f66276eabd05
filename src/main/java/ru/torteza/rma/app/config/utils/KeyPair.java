package ru.torteza.rma.app.config.utils;

/**
 * Base64 text of the terminal's private key and of the server's public key.
 */
public class KeyPair {

	private String privateKey;
	private String publicKey;

	public KeyPair(String privateKey, String publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}
}
