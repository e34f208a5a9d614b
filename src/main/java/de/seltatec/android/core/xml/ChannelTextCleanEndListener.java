package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Normalises whitespace in the description text before storing it.
 */
class ChannelTextCleanEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelTextCleanEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		value = StringUtils.strip(value);
		// Tabs become spaces, runs of spaces become one and spaces after line breaks dropped, so
		// "a\n  b" becomes "a\nb".
		value = (value.replaceAll("\t", " "))
				.replaceAll(" {2,}", " ").replaceAll("\n ", "\n");
		parser.currentCatalog.setDescription(value);
	}
}
