package de.seltatec.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A logged-in user with the permissions the login server granted (key to value, e.g. "1").
 */
public class User {

	private String userName;
	private String password;
	private HashMap<String, String> permissions = new HashMap<String, String>();

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Returns the live map; parsers put the granted permissions into it.
	 */
	public HashMap<String, String> getPermissions() {
		return permissions;
	}
	/**
	 * Copies the given map, so later changes to the argument do not reach the user; a null
	 * argument throws NullPointerException.
	 */
	public void setPermissions(Map<String, String> permissions) {
		this.permissions = new HashMap<String, String>(permissions);
	}

}
