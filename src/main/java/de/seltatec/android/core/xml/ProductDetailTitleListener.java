/*
 * Stores an element's text as the product name of the current product-detail hotspot; the
 * instanceof check is false for null too, so skipped pages are ignored.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class ProductDetailTitleListener implements EndTextElementListener {

    final BookXmlParser bookParser;

	ProductDetailTitleListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String value) {
		if (bookParser.currentHotspot instanceof HotspotProductDetail)
			((HotspotProductDetail) bookParser.currentHotspot).getProduct().setName(value);
	}

}
