/*
 * Per-channel feed source: setup binds a channel, filter and database manager; sync then refreshes
 * that channel and may throw IOException.
 */
package de.seltatec.android.news.datasource;

import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.model.news.NewsChannel;

import java.io.IOException;

public interface NewsChannelDataSource {

	NewsChannelDataSource setup(NewsChannel channel, String filter,
			DatabaseManager manager);

	void sync() throws IOException;

}
