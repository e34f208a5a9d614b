/*
 * Lists the permission keys a user must hold to reach an object.
 */
package de.seltatec.android.login;

import java.util.Set;

public interface LoginProtectedResource {
	public Set<String> getAccessPermissions();
}
