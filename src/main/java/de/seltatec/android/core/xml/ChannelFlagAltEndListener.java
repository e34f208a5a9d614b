/*
 * Sets the catalog's public flag from the element text. Only "true", in any letter case, gives
 * true; all other text gives false.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelFlagAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelFlagAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		boolean flag = Boolean.parseBoolean(value);
		parser.currentCatalog.setPublic(flag);
	}
}
