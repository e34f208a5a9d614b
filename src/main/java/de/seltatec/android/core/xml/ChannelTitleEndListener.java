package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's title from the title element text.
 */
class ChannelTitleEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelTitleEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setTitle(value);
	}
}
