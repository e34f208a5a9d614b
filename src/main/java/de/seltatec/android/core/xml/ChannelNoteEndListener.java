package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's note from the element text.
 */
class ChannelNoteEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelNoteEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setCategoryName(value);
	}
}
