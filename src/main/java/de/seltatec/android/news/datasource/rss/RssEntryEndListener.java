/*
 * At each entry end, appends a copy of the shared News to the result list, then resets it. The
 * copy is needed because the same object is refilled for the next entry.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndElementListener;

import de.seltatec.android.model.news.News;

import java.util.ArrayList;

class RssEntryEndListener implements EndElementListener {
	final NewsParserRss parser;
	final ArrayList items;
	final News news;

	RssEntryEndListener(NewsParserRss parser, ArrayList items, News news) {
		this.parser = parser;
		this.items = items;
		this.news = news;
	}

	@Override
	public void end() {
		items.add(news.copy());
		news.reset();
	}
}
