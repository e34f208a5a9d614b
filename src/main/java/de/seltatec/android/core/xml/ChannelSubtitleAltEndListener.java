package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's subtitle from the element text.
 */
class ChannelSubtitleAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelSubtitleAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setSubtitle(value);
	}
}
