/*
 * Builds every channel from a JSON settings object and keeps one channel source for each, then
 * syncs all the sources when the refresh interval allows. Channels and sources are appended in the
 * same inner iteration, so index i of one list belongs to index i of the other.
 */
package de.seltatec.android.news.datasource.rss;

import android.util.Log;

import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.library.LibraryProvider;
import de.seltatec.android.model.news.NewsCategory;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.datasource.NewsChannelDataSource;
import de.seltatec.android.news.datasource.NewsDataSource;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataSourceRss extends NewsDataSource {

	private ArrayList<NewsChannel> channels = new ArrayList<NewsChannel>();

	private ArrayList<NewsChannelDataSource> dataSources = new ArrayList<NewsChannelDataSource>();

	public NewsDataSourceRss(DatabaseManager manager, JSONObject settings,
			LibraryProvider provider) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, JSONException {
		super(manager, settings);

		// Each key here is read with a throwing getter, so a missing key or a wrong type aborts
		// construction with JSONException.
		JSONArray categories = settings.getJSONArray("NewsCategories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject jsonCategory = (JSONObject) categories.get(i);

			// One category object is shared by all the channels listed under it.
			NewsCategory category = new NewsCategory();
			category.setName(jsonCategory.getString("Title"));

			JSONArray jsonChannels = jsonCategory.getJSONArray("Channels");
			for (int j = 0; j < jsonChannels.length(); j++) {
				JSONObject jsonChannel = (JSONObject) jsonChannels.get(j);

				NewsChannel channel = new NewsChannel();
				channel.setName(jsonChannel.getString("Title"));
				channel.setUrl(jsonChannel.getString("Url"));
				channel.setEnabled(jsonChannel.getBoolean("Deselectable"));
				channel.setCategory(category);
				channels.add(channel);

				NewsChannelDataSource source = null;
				if(jsonChannel.getString("Type").equals("PUBLICATIONS")){
					source = provider.setup(channel, jsonChannel.getString("Filter"), manager);
				}else{
					// The named class must implement NewsChannelDataSource and have a no-argument
					// constructor that reflection can call. Otherwise construction fails with one
					// of the declared exceptions or with a ClassCastException.
					source = (NewsChannelDataSource) Class.forName(
							jsonChannel.getString("DataSourceClass"))
							.newInstance();
					source.setup(channel, jsonChannel.getString("Filter"), manager);
				}
				dataSources.add(source);
			}
		}

	}

	@Override
	public ArrayList<NewsChannel> getChannels() {
		// Returns the live internal list, not a copy.
		return channels;
	}

	@Override
	public void sync(boolean force) {

		if (!isRefreshDue(force)) {
			Log.i("SELTATEC", "skipped news synchronisation because of refresh interval");
			return;
		}

		try {
			for (NewsChannelDataSource source : dataSources) {
				source.sync();
			}
			// Set only after every channel has synced, so one failing channel stops the loop and
			// later channels are not synced. The previous timestamp is kept, so the interval still
			// counts from the last fully successful run.
			lastUpdate = new Date();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
