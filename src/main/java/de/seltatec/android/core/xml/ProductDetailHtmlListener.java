/*
 * Stores an element's HTML text as the product description, but only while the current hotspot is
 * a product detail.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;
import android.text.Html;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class ProductDetailHtmlListener implements EndTextElementListener {

    final BookXmlParser bookParser;

	ProductDetailHtmlListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String value) {
		// Html.fromHtml turns the markup into styled text, and String.valueOf keeps only its
		// characters, so tags do not reach the description.
		if (bookParser.currentHotspot instanceof HotspotProductDetail)
			((HotspotProductDetail) bookParser.currentHotspot).getProduct().setDescription(
					String.valueOf(Html.fromHtml(value)));
	}

}
