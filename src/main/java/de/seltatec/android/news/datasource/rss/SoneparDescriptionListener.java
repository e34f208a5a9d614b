/*
 * Stores the text of an RSS item's description element as the shared News's long text, not as its
 * description.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class SoneparDescriptionListener implements EndTextElementListener {
	final SoneparNewsParserRss parser;
	final News news;

	SoneparDescriptionListener(SoneparNewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setLongText(body);
	}
}
