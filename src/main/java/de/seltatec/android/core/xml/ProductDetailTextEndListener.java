/*
 * Stores an element's text as the article number of the current product-detail hotspot's product;
 * for any other hotspot, or none, the text is discarded.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class ProductDetailTextEndListener implements EndTextElementListener {

    final BookXmlParser bookParser;

	ProductDetailTextEndListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String value) {
		if (bookParser.currentHotspot instanceof HotspotProductDetail)
			((HotspotProductDetail) bookParser.currentHotspot).getProduct().setArticleNumber(value);
	}

}
