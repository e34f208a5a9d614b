package de.seltatec.android.news.datasource.rss;

import android.sax.StartElementListener;

import de.seltatec.android.model.news.News;

import org.xml.sax.Attributes;

/**
 * Reads the url attribute when an item's enclosure tag starts and stores it as the small image
 * URL. If the attribute is absent, the URL is null.
 */
class SoneparEnclosureListener implements StartElementListener {
	final SoneparNewsParserRss parser;
	final News news;

	SoneparEnclosureListener(SoneparNewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void start(Attributes attributes) {
		news.setSmallImageUrl(attributes.getValue("url"));
	}
}
