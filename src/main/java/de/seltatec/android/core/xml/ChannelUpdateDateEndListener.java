/*
 * Parses the element text with the parser's shared date format and stores it as the current
 * catalog's update date.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import java.text.ParseException;

class ChannelUpdateDateEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelUpdateDateEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		try
		{
			parser.currentCatalog.setUpdateDate(ChannelIndexParser.dateFormat.parse(value));
		}
		catch (ParseException e)
		{
			// If the text cannot be parsed, only a stack trace is printed and the previous update
			// date stays.
			e.printStackTrace();
		}
	}
}
