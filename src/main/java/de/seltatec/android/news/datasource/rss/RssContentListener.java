/*
 * Copies the text of an entry's content element into the shared News as its long text.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class RssContentListener implements EndTextElementListener {
	final NewsParserRss parser;
	final News news;

	RssContentListener(NewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setLongText(body);
	}
}
