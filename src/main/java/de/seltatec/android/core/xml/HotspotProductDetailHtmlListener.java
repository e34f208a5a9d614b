/*
 * Converts the element's HTML text to plain text and stores it as the description of the product
 * in the current product-detail hotspot.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;
import android.text.Html;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

class HotspotProductDetailHtmlListener implements EndTextElementListener {
    final BookXmlParser parser;

    HotspotProductDetailHtmlListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void end(String body) {
        // Any other hotspot type, or no current hotspot, leaves the text unused.
        if (parser.currentHotspot instanceof HotspotProductDetail)
            ((HotspotProductDetail) parser.currentHotspot).getProduct()
                    .setDescription(String.valueOf(Html.fromHtml(body)));
    }
}
