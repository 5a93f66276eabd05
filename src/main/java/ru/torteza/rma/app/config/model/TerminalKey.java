/*
 * Holds what one terminal needs to reach its server: its private key, an optional terminal public
 * key, the server's public key, the server address, two ports and the point number. Values are set
 * once in the constructor and then only read through getters. KeyLoader builds it from an XML
 * file, KeySaver writes its keys to disk, and TerminalKeyConverter turns it into a Profile.
 */
package ru.torteza.rma.app.config.model;

public class TerminalKey {

    private String privateTerminalKey;

    private String publicTerminalKey;

    private String publicServerKey;

    private String serverAddress;

    private int httpPort;

    /**
     * KeyLoader fills this from the server element's port attribute, and KeySaver and
     * TerminalKeyConverter both put it into the file name and profile id.
     */
    private int httpsPort;

    private int point;

    public TerminalKey(String privateTerminalKey, String publicTerminalKey, String publicServerKey,
        String serverAddress, int httpPort, int httpsPort, int point) {

        this.privateTerminalKey = privateTerminalKey;
        this.publicTerminalKey = publicTerminalKey;
        this.publicServerKey = publicServerKey;
        this.serverAddress = serverAddress;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.point = point;
    }

    public String getPrivateTerminalKey() {
        return this.privateTerminalKey;
    }

    public String getPublicServerKey() {
        return this.publicServerKey;
    }

    public String getPublicTerminalKey() {
        return this.publicTerminalKey;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public int getHttpsPort() {
        return this.httpsPort;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }

    public int getPoint() {
        return this.point;
    }

    @Override
    public String toString() {
        // Prints the private key only as *** or null, so logging the object does not reveal it;
        // every other value is printed as is.
        return "TerminalKey{" + "privateTerminalKey=" + (this.privateTerminalKey == null ? "null" : "***") + ", publicTerminalKey=" + this.publicTerminalKey + ", publicServerKey=" + this.publicServerKey + ", serverAddress=" + this.serverAddress + ", httpPort=" + this.httpPort + ", httpsPort=" + this.httpsPort + ", point=" + this.point + '}';
    }

}
