package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's summary from the element text.
 */
class ChannelSummaryAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelSummaryAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setZipFile(value);
	}
}
