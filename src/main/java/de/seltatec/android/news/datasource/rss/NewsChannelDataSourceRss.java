/*
 * Atom feed source for one channel: setup loads the stored items into the channel. sync downloads
 * the feed, parses it with NewsParserRss, replaces the channel's items, sorts them newest first
 * and saves them through the manager. setup must run before sync, because sync reads the channel
 * and manager that setup stores.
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

public class NewsChannelDataSourceRss implements NewsChannelDataSource {

	private DatabaseManager manager;

	private NewsChannel channel;

	@Override
	public NewsChannelDataSource setup(NewsChannel channel, String filter,
			DatabaseManager manager) {
		this.channel = channel;
		this.manager = manager;

		manager.loadNews(this.channel);

		return this;
	}

	@Override
	public void sync() throws IOException {
		URL url = new URL(this.channel.getUrl());
		URLConnection connection = url.openConnection();

		connection.setUseCaches(false);

		InputStream inputStream = connection.getInputStream();
		NewsParserRss parser = new NewsParserRss(inputStream);
		List<News> news;
		// If parsing throws, the channel's items stay untouched and the stream is still closed.
		try {
			news = parser.parse(this.channel);
		} finally {
			inputStream.close();
		}

		// copy news to seltaTec channel
		channel.getItems().clear();
		channel.getItems().addAll(news);

		// Reversing the ascending date comparator puts the newest first, so dates t1 < t2 < t3 end
		// up as t3, t2, t1.
		sortNews();

		manager.saveNews(this.channel);

	}

	private void sortNews() {
		Collections.sort(this.channel.getItems(),
				Collections.reverseOrder(new RssNewsDateComparator(this)));

	}

}
