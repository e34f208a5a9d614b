/*
 * Stores the text of an RSS item's title element as the shared News's title.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class SoneparTitleListener implements EndTextElementListener {
	final SoneparNewsParserRss parser;
	final News news;

	SoneparTitleListener(SoneparNewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setTitle(body);
	}
}
