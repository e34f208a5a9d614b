/*
 * Adds the text of each finished element to the required permissions of the catalog being built.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelTagAltEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelTagAltEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.getRequiredPermissions().add(value);
	}
}
