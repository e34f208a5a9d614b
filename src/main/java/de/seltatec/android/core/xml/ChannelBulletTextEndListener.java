/*
 * Appends the element text to the current catalog's description as one bullet line. For example,
 * "x" adds "• x" followed by a newline.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelBulletTextEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelBulletTextEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.setDescription(parser.currentCatalog.getDescription()
				+ "\u2022 " + value + "\n");
	}
}
