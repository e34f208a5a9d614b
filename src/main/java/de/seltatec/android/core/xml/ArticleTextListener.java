/*
 * Copies an element's text into the article name of the hotspot the parser is building, but only
 * when that hotspot is an article; for any other kind, or none, the text is dropped.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotArticle;

class ArticleTextListener implements EndTextElementListener {
    final BookXmlParser bookParser;

	ArticleTextListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String value) {
		if (bookParser.currentHotspot instanceof HotspotArticle)

			((HotspotArticle) bookParser.currentHotspot).setArticleName(value);
	}

}
