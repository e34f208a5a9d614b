package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's title from the title element text.
 */
class ChannelSubtitleEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelSubtitleEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setTitle(value);
	}
}
