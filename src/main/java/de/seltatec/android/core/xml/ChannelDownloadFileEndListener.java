package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's download file from the download's file element text.
 */
class ChannelDownloadFileEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelDownloadFileEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// The file name is stored unchanged; parser.currentCatalog must already be set, or this
		// throws.
		parser.currentCatalog.setZipFile(value);
	}
}
