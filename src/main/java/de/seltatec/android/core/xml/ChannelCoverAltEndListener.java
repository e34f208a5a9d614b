package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's cover url from the cover element text.
 */
class ChannelCoverAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelCoverAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// The text is stored as given; parser.currentCatalog must be set when the element closes.
		parser.currentCatalog.setCoverImage(value);
	}
}
