package ru.torteza.rma.app.config.model;

import java.io.Serializable;

/**
 * Proxy settings kept in the serialized configuration.
 */
public class Proxy implements Serializable {

	private static final long serialVersionUID = 3070865327709846338L;
	private boolean use;
	private String host;
	private Integer port;
	private boolean auth;
	private String username;
	private String password;

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
