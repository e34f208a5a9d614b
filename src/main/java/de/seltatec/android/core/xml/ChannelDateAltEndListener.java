/*
 * Parses the element text with the parser's shared date format and stores it as the catalog's
 * valid-from date.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import java.text.ParseException;

class ChannelDateAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelDateAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		try
		{
			parser.currentCatalog.setValidFrom(ChannelIndexParser.dateFormat.parse(value));
		}
		catch (ParseException e)
		{
			// If the text cannot be parsed, only a stack trace is printed and the previous
			// valid-from value stays.
			e.printStackTrace();
		}
	}
}
