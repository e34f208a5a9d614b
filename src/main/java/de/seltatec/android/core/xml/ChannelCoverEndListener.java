package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the catalog cover url from the cover element.
 */
class ChannelCoverEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelCoverEndListener(ChannelIndexParser parser)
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
