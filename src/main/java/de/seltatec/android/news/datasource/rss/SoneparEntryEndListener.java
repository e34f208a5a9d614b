/*
 * At each item end, appends a copy of the shared News to the result list, then resets the shared
 * object for the next item.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndElementListener;

import de.seltatec.android.model.news.News;

import java.util.ArrayList;

class SoneparEntryEndListener implements EndElementListener {
	final SoneparNewsParserRss parser;
	final ArrayList items;
	final News news;

	SoneparEntryEndListener(SoneparNewsParserRss parser, ArrayList items,
			News news) {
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
