package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the catalog cover url from the cover element.
 */
class ChannelNameEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelNameEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setCoverImage(value);
	}
}
