/*
 * When a permission element ends, puts the buffered key and value into the user's permissions.
 * Their text elements end before this, so both are already filled.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.User;

class LoginPermissionEndListener implements EndElementListener
{
	final DefaultLoginParser parser;
	final User user;

	LoginPermissionEndListener(DefaultLoginParser parser, User user)
	{
		this.parser = parser;
		this.user = user;
	}

	@Override
	public void end()
	{
		user.getPermissions().put(parser.permissionKey[0],
				parser.permissionValue[0]);
	}
}
