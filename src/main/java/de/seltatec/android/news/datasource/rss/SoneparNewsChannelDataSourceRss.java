/*
 * RSS channel source: setup loads the stored items into the channel. sync downloads the feed,
 * parses it, sorts the parsed list newest first, replaces the channel's items with at most eight
 * of them and saves them through the manager. Unlike the Atom source, it sorts and trims the
 * parsed list before copying.
 */
package de.seltatec.android.news.datasource.rss;

import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.datasource.NewsChannelDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

public class SoneparNewsChannelDataSourceRss implements NewsChannelDataSource {

	private DatabaseManager manager;

	private NewsChannel channel;

	@Override
	public SoneparNewsChannelDataSourceRss setup(NewsChannel channel,
			String filter, DatabaseManager manager) {
		this.channel = channel;
		this.manager = manager;

		manager.loadNews(this.channel);

		return null;
	}

	@Override
	public void sync() throws IOException {
		URL url = new URL(this.channel.getUrl());
		URLConnection connection = url.openConnection();

		connection.setUseCaches(false);

		InputStream inputStream = connection.getInputStream();
		SoneparNewsParserRss parser = new SoneparNewsParserRss(inputStream);
		List<News> news;
		try {
			news = parser.parse(this.channel);
		} finally {
			inputStream.close();
		}

		// sort news by date, newest first
		sortNews(news);

		// copy at most 8 of the newest news to the seltaTec channel
		channel.getItems().clear();
		// Math.min keeps subList in range: 12 parsed items copy indices 0 to 7, 3 items copy all
		// 3, and an empty list copies nothing.
		channel.getItems().addAll(news.subList(0, Math.min(news.size(), 8)));

		manager.saveNews(this.channel);
	}

	private void sortNews(List<News> news) {
		Collections.sort(news,
				Collections.reverseOrder(new SoneparNewsDateComparator(this)));
	}

}
