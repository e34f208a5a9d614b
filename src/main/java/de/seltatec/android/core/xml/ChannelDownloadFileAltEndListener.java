package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Sets the current catalog's download file from the download's file element text.
 */
class ChannelDownloadFileAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelDownloadFileAltEndListener(ChannelIndexParser parser)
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
