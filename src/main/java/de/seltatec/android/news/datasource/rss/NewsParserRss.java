/*
 * Parses an Atom-style feed from a stream into News items using Android's SAX element listeners.
 * One mutable News object is shared by all the listeners: child-element listeners fill its fields
 * while an entry is read, and the entry end listener stores a copy and resets it. The caller owns
 * the stream and closes it.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NewsParserRss {

	private final InputStream stream;

	public NewsParserRss(InputStream stream) {
		this.stream = stream;
	}

	public List<News> parse(NewsChannel channel) {
		final ArrayList<News> items = new ArrayList<News>();
		RootElement root = new RootElement("feed");
		Element item = root.getChild("entry");
		final News news = new News();

		news.setChannel(channel);
		item.setEndElementListener(new RssEntryEndListener(this, items, news));
		item.getChild("title").setEndTextElementListener(
				new RssTitleListener(this, news));
		item.getChild("image").setEndTextElementListener(
				new RssImageListener(this, news));
		item.getChild("content").setEndTextElementListener(
				new RssContentListener(this, news));
		item.getChild("summary").setEndTextElementListener(
				new RssSummaryListener(this, news));
		item.getChild("published").setEndTextElementListener(
				new RssPublishedListener(this, news));

		try {
			// Any parse or listener failure reaches the caller as an unchecked RuntimeException,
			// not as an IOException.
			Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return items;
	}

}
