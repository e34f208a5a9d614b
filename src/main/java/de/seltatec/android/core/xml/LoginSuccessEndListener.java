/*
 * Records success in the shared one-slot array. Only the exact text "true" counts, so "TRUE" or "
 * true" give false.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class LoginSuccessEndListener implements EndTextElementListener
{
	final DefaultLoginParser parser;
	final boolean[] success;

	LoginSuccessEndListener(DefaultLoginParser parser, boolean[] success)
	{
		this.parser = parser;
		this.success = success;
	}

	@Override
	public void end(String value)
	{
		success[0] = value.equals("true");
	}
}
