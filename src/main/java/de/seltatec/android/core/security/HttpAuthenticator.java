package de.seltatec.android.core.security;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * HTTP basic authentication for the content server, with the credentials from the settings
 * (LVBContentAuthentication).
 */
public class HttpAuthenticator extends Authenticator {

	private final String userName;
	private final String password;

	public HttpAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		// Every request is answered with the same credentials, whatever host or realm asks. The
		// password must not be null.
		return new PasswordAuthentication(userName, password.toCharArray());
	}
}
