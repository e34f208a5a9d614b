package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's title from the title element text.
 */
class ChannelTitleAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelTitleAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// parser.currentCatalog must be set when this element closes, or this throws
		// NullPointerException.
		parser.currentCatalog.setTitle(value);
	}
}
