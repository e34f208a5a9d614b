/*
 * Sets the element text as the product name of the parser's current hotspot. This happens only
 * when that hotspot is a product detail hotspot; other hotspot types and null are ignored.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class HotspotProductDetailTitleListener implements EndTextElementListener
{
	final BookXmlParser parser;

	/**
	 * Name text element end action
	 */
	HotspotProductDetailTitleListener(BookXmlParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		if (parser.currentHotspot instanceof HotspotProductDetail)
		{
			((HotspotProductDetail) parser.currentHotspot).getProduct().setName(value);
		}
	}
}
