/*
 * Appends the element text to the catalog description as a bullet line. For example, "x" adds "•
 * x" followed by a newline.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelBulletEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelBulletEndListener(ChannelIndexParser parser)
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
