/*
 * Sets the current catalog's price from the element text.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ChannelDecimalEndListener implements EndTextElementListener
{
	final ChannelIndexParser parser;

	ChannelDecimalEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		// Commas become dots, so "12,50" parses as 12.5. Any other bad text throws
		// NumberFormatException.
		double price = Double.parseDouble(value.replace(',', '.'));
		parser.currentCatalog.setPrice(price);
	}
}
