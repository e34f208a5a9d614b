/*
 * Stores the element text as the current permission value in the parser's one-slot value buffer.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class LoginValueEndListener implements EndTextElementListener
{
	final DefaultLoginParser parser;

	LoginValueEndListener(DefaultLoginParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.permissionValue[0] = value;
	}
}
