/*
 * Stores the element text as the article number of the product in the current hotspot, but only
 * when the book parser is building a product-detail hotspot.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class HotspotProductDetailTextListener implements EndTextElementListener {
    final BookXmlParser parser;

    HotspotProductDetailTextListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void end(String body) {
        if (parser.currentHotspot instanceof HotspotProductDetail)
            ((HotspotProductDetail) parser.currentHotspot).getProduct().setArticleNumber(body);
    }
}
