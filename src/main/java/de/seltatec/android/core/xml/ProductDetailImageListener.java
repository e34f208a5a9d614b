/*
 * Takes the "src" attribute of an image element as the product's image URL. It applies only while
 * the current hotspot is a product detail, so images under other hotspots or skipped pages are
 * ignored.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

import org.xml.sax.Attributes;

class ProductDetailImageListener implements StartElementListener {

    final BookXmlParser bookParser;

	ProductDetailImageListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void start(Attributes attributes) {
		if (bookParser.currentHotspot instanceof HotspotProductDetail)
			((HotspotProductDetail) bookParser.currentHotspot).getProduct()
					.setImageUrl(attributes.getValue("src"));
	}

}
