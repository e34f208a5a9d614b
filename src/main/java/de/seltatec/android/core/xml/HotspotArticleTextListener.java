/*
 * Sets the article name of the hotspot the book parser is currently building from the element
 * text, but only when that hotspot is an article.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotArticle;

class HotspotArticleTextListener implements EndTextElementListener {
    final BookXmlParser parser;

    HotspotArticleTextListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void end(String body) {
        if (parser.currentHotspot instanceof HotspotArticle)
            ((HotspotArticle) parser.currentHotspot).setArticleName(body);
    }
}
