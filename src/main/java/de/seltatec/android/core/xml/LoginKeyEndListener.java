/*
 * Stores the element text as the current permission key in the parser's one-slot key buffer.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class LoginKeyEndListener implements EndTextElementListener
{
	final DefaultLoginParser parser;

	LoginKeyEndListener(DefaultLoginParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.permissionKey[0] = value;
	}
}
