package ru.torteza.rma.app.config.model;

import java.io.Serializable;

/**
 * Connection settings of one point on one server, made from an imported key file
 * (TerminalKeyConverter) and kept in the serialized configuration.
 */
public class Profile implements Serializable {

	private static final long serialVersionUID = -4418502745528860103L;
	private String id;
	private String host;
	private int httpPort;
	private int httpsPort;
	private short pointId;
	private int timeOut;

	public Profile(String id, String host, int httpPort, int httpsPort, short pointId, int timeOut) {
		this.id = id;
		this.host = host;
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
		this.pointId = pointId;
		this.timeOut = timeOut;
	}

	public String getId() {
		return id;
	}

	public String getHost() {
		return host;
	}

	public short getPointId() {
		return pointId;
	}

	/**
	 * Seconds.
	 */
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * Base address of the server: https when the key file gives an https port, http otherwise.
	 */
	public String getAddress() {
		return httpsPort > 0 ? "https://" + host + ":" + httpsPort : "http://" + host + ":" + httpPort;
	}

	/**
	 * Profiles are the same when their ids are (ProfileItem compares ids and hashes the profile).
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Profile && id != null && id.equals(((Profile) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
