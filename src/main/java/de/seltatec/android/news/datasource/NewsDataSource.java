/*
 * Abstract base for news sources that holds the database manager, the JSON configuration and the
 * time of the last successful sync. A subclass's sync calls isRefreshDue to decide whether to run
 * at all.
 */
package de.seltatec.android.news.datasource;

import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.model.news.NewsChannel;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public abstract class NewsDataSource {

	protected int refreshMinutes = 30;

	protected Date lastUpdate;

	protected JSONObject config;

	protected DatabaseManager manager;

	public NewsDataSource(DatabaseManager manager, JSONObject config) {
		this.manager = manager;
		this.config = config;
	}

	protected boolean isRefreshDue(boolean force) {

		if (force || lastUpdate == null) {
			return true;
		}

		if (lastUpdate != null) {
			long currentTime = new Date().getTime();
			long diff = currentTime - lastUpdate.getTime();
			// The default 30 minutes is 1,800,000 ms, so a sync done 29 minutes ago gives
			// 1,740,000 and returns false.
			if (diff >= refreshMinutes * 60 * 1000) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public abstract ArrayList<NewsChannel> getChannels();

	public abstract void sync(boolean force);
}
