/*
 * Sets the current catalog's size from the element text.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelDownloadSizeAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelDownloadSizeAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// Plain spaces are removed first, so "1 024" parses as 1024. Non-integer text throws
		// NumberFormatException.
		int count = Integer.parseInt(value.replace(" ", ""));
		parser.currentCatalog.setSize(count);
	}
}
