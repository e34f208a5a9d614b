/*
 * Adds the text of each finished element to the product id list of the catalog the parser is
 * building.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelAuthorEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelAuthorEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		parser.currentCatalog.getProductIds().add(value);
	}
}
