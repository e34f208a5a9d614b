package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Writes the error text into the caller's single-slot holder.
 */
class LoginErrorEndListener implements EndTextElementListener
{
	final DefaultLoginParser parser;
	final String[] value;

	LoginErrorEndListener(DefaultLoginParser parser, String[] value)
	{
		this.parser = parser;
		this.value = value;
	}

	@Override
	public void end(String value)
	{
		this.value[0] = value;
	}
}
