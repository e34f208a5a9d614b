package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.hotspots.HotspotProductDetail;

import org.xml.sax.Attributes;

/**
 * Takes the image source of the current product detail hotspot from the element's "src" attribute.
 */
class HotspotProductDetailImageListener implements StartElementListener {
    final BookXmlParser parser;

    HotspotProductDetailImageListener(BookXmlParser parser) {
        this.parser = parser;
    }

    /**
     * The source is stored as the product's image url; a missing attribute gives null.
     */
    public void start(Attributes attributes) {
        if (parser.currentHotspot instanceof HotspotProductDetail)
            ((HotspotProductDetail) parser.currentHotspot).getProduct()
                    .setImageUrl(attributes.getValue("src"));
    }
}
