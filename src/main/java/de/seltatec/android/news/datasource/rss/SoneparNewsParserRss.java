/*
 * Parses an RSS 2.0 stream into News items by reading the item elements under rss/channel. All the
 * SAX element listeners share one mutable News: text listeners fill fields when an element ends,
 * and the enclosure listener reads an attribute when its element starts. The item end listener
 * stores a copy and resets the shared object. The caller owns the stream and closes it.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SoneparNewsParserRss {

	private final InputStream stream;

	/**
	 * The English locale lets English month abbreviations parse. The pattern has no zone field, so
	 * parsed times use the default time zone.
	 */
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

	public SoneparNewsParserRss(InputStream stream) {
		this.stream = stream;
	}

	public List<News> parse(NewsChannel channel) {
		final ArrayList<News> items = new ArrayList<News>();
		RootElement root = new RootElement("rss");
		Element item = root.getChild("channel").getChild("item");
		final News news = new News();

		news.setChannel(channel);
		item.setEndElementListener(new SoneparEntryEndListener(this, items,
				news));
		item.getChild("title").setEndTextElementListener(
				new SoneparTitleListener(this, news));
		item.getChild("enclosure").setStartElementListener(
				new SoneparEnclosureListener(this, news));
		item.getChild("description").setEndTextElementListener(
				new SoneparDescriptionListener(this, news));
		item.getChild("guid").setEndTextElementListener(
				new SoneparGuidListener(this, news));
		item.getChild("pubDate").setEndTextElementListener(
				new SoneparPubDateListener(this, news));

		try {
			Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return items;
	}

}
