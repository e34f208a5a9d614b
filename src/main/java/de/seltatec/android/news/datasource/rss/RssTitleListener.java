/*
 * Stores the text of an entry's title element as the shared News's title.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class RssTitleListener implements EndTextElementListener {
	final NewsParserRss parser;
	final News news;

	RssTitleListener(NewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setTitle(body);
	}
}
