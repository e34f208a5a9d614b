/*
 * Stores the element text in the first slot of the shared array. The caller reads the error
 * message from there after parsing ends.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class LoginErrorEndListener implements EndTextElementListener
{
	final DefaultLoginParser parser;
	final String[] errorMessage;

	LoginErrorEndListener(DefaultLoginParser parser, String[] errorMessage)
	{
		this.parser = parser;
		this.errorMessage = errorMessage;
	}

	@Override
	public void end(String value)
	{
		this.errorMessage[0] = value;
	}
}
