/*
 * Stores the text of an entry's summary element as the shared News's description.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.news.News;

class RssSummaryListener implements EndTextElementListener {
	final NewsParserRss parser;
	final News news;

	RssSummaryListener(NewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		news.setDescription(body);
	}
}
