package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the catalog title from a name element.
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
		parser.currentCatalog.setTitle(value);
	}
}
