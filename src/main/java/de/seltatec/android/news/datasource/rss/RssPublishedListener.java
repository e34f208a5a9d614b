/*
 * Reads an entry's published timestamp as RFC 3339 text into a Time set to GMT and stores the
 * result as the News date.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;
import android.text.format.Time;

import de.seltatec.android.model.news.News;

import java.util.Date;

class RssPublishedListener implements EndTextElementListener {
	final NewsParserRss parser;
	final News news;

	RssPublishedListener(NewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		Time time = new Time("GMT");

		// Time object understands ISO 8601
		time.parse3339(body);
		// Passing true ignores the daylight-saving flag when converting to epoch milliseconds.
		news.setDate(new Date(time.toMillis(true)));
	}
}
