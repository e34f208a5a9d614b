/*
 * Stores the text of an item's guid element as the shared News's external link.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class SoneparGuidListener implements EndTextElementListener {
	final SoneparNewsParserRss parser;
	final News news;

	SoneparGuidListener(SoneparNewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setExternalLink(body);
	}
}
