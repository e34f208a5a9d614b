/*
 * Stores the text of an entry's image element as the shared News's small image URL.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class RssImageListener implements EndTextElementListener {
	final NewsParserRss parser;
	final News news;

	RssImageListener(NewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setSmallImageUrl(body);
	}
}
