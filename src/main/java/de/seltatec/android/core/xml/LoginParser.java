package de.seltatec.android.core.xml;

import de.seltatec.android.model.User;

/**
 * Parser of a login response; the login provider loads the class named by "APIClass" through its
 * (InputStream) constructor.
 */
public interface LoginParser {

	/**
	 * Returns the user with the permissions from the response; throws with the server's message
	 * when the login failed.
	 */
	User parseLogin() throws Exception;
}
