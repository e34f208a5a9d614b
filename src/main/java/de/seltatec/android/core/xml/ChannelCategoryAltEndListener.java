package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's category name from the category element text.
 */
class ChannelCategoryAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelCategoryAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// parser.currentCatalog must be set when this element closes, or this throws
		// NullPointerException.
		parser.currentCatalog.setCategoryName(value);
	}
}
