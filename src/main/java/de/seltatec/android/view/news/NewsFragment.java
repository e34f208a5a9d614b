package de.seltatec.android.view.news;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.AppComponentNews;
import de.seltatec.android.news.datasource.NewsDataSource;
import de.seltatec.android.news.datasource.rss.NewsDataSourceRss;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.util.List;

import org.json.JSONException;

/**
 * This fragment shows the news items.
 * 
 */
public class NewsFragment extends AppComponentFragment {

	/**
	 * Set from the "SlideshowUrl" config entry and null if that entry is missing.
	 * NewsWebViewClient compares against it to keep the teaser page inside the WebView.
	 */
	String teaserUrl;
	WebView teaserWebView;

	/**
	 * Creates a new Instance.
	 * 
	 * @param appComponentId
	 *            id of the respective appcomponent in the current book.
	 * @return the new fragment instance.
	 */
	public static NewsFragment newInstance(int appComponentId) {

		NewsFragment fragment = new NewsFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", appComponentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		try {
			// A missing or wrongly typed entry is only logged, and the fragment still opens.
			teaserUrl = component.getSettings()
					.getString("SlideshowUrl");

		} catch (JSONException e) {
			Log.e("SELTATEC", "could not obtain news teaser url from config: "
					+ Log.getStackTraceString(e));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ImageUtils.createMenuItem(menu, "menu/icon_sync.svg", getActivity());

		// One check item per channel the user may switch off; its id is the channel's position + 1.
		if (dataSource != null) {
			List<NewsChannel> channels = dataSource.getChannels();
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).isEnabled()) {
					menu.add(Menu.NONE, i + 1, Menu.NONE, channels.get(i).getName())
							.setCheckable(true).setChecked(channels.get(i).isSelected());
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A channel item switches its channel on or off and keeps the choice.
		if (item.isCheckable()) {
			NewsChannel channel = dataSource.getChannels().get(item.getItemId() - 1);
			channel.setSelected(!channel.isSelected());
			item.setChecked(channel.isSelected());
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putBoolean(channelKey(channel), channel.isSelected()).commit();
			gridAdapter.updateItems(dataSource);
			gridAdapter.notifyDataSetChanged();
			return true;
		}
		// Any other item is taken as the sync icon; its id is not checked.
		// Unlike onResume, this sync is forced. Offline, only the default handling runs.
		if (WebUtils.isOnline(getActivity())) {
			app.showToast("Synchonisiere News mit Server", Toast.LENGTH_LONG);
			new NewsRefreshTask(true).execute();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.home, container, false);

		// obtain application instance
		SeltatecAndroidApplication app = (SeltatecAndroidApplication) getActivity()
				.getApplication();

		// init data source
		try {
			// A failure is only logged, and dataSource keeps its old value, which is null on first
			// creation; the screen then shows the teaser and no items.
			this.dataSource = new NewsDataSourceRss(app.databaseManager,
					component.getSettings(), app.libraryProvider);
		} catch (Exception e) {
			Log.e("SELTATEC", "could not instantiate news data source: "
					+ Log.getStackTraceString(e));
		}

		// channels the user has switched off stay off
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (this.dataSource != null) {
			for (NewsChannel channel : this.dataSource.getChannels()) {
				channel.setSelected(preferences.getBoolean(channelKey(channel), true));
			}
		}

		// configure and show desired teaser url
		this.teaserWebView = (WebView) layout
				.findViewById(R.id.webview_teaser);

		this.teaserWebView.setVerticalScrollBarEnabled(false);
		this.teaserWebView.setHorizontalScrollBarEnabled(false);

		if (this.teaserWebView != null) {
			WebSettings webSettings = this.teaserWebView.getSettings();
			// JavaScript is required by the zoom script that NewsWebViewClient.onPageFinished
			// injects.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			this.teaserWebView.setWebViewClient(new NewsWebViewClient(this));
		}

		// init news grid
		StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) layout
				.findViewById(R.id.gridview);
		gridView.setAreHeadersSticky(false);
		// The adapter reads the data source at once, so the grid shows stored items before any
		// sync finishes.
		gridAdapter = new NewsGridAdapter(getActivity().getApplicationContext(), this.dataSource,
				R.layout.news_grid_header, R.layout.news_grid_item);
		gridView.setAdapter(gridAdapter);

		// install listener for item click
		gridView.setOnItemClickListener(new NewsItemClickListener(this));

		return layout;
	}

	private NewsDataSource dataSource;

	private static String channelKey(NewsChannel channel) {
		return "lvb_news_channel_" + channel.getCategory().getName() + "_" + channel.getName();
	}

	NewsGridAdapter gridAdapter;

	private class NewsRefreshTask extends AsyncTask<String, Void, Void> {

		private boolean forceRefresh;

		private NewsRefreshTask(boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
		}

		@Override
		protected Void doInBackground(String... params) {

			// Runs off the UI thread. A failed sync is logged, and onPostExecute still refreshes
			// the grid with whatever the source holds.
			try {
				dataSource.sync(forceRefresh);
			} catch (Exception e) {
				Log.d("SELTATEC", "could not refresh news items: "
						+ e.getLocalizedMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, which notifyDataSetChanged needs.
			updateAdapter(result);
		}

		protected void updateAdapter(Void result) {
			gridAdapter.updateItems(dataSource);
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// load teaser content
		if (this.teaserWebView != null) {
			// The teaser reloads on every resume, not only on first display.
			this.teaserWebView.loadUrl(this.teaserUrl);
		}

		// refresh news data source list in background
		if (WebUtils.isOnline(getActivity())) {
			// Unforced sync, unlike the menu action.
			new NewsRefreshTask(false).execute();
		}
	}

	/**
	 * The news must be set on the component before the detail screen opens, because
	 * NewsDetailFragment reads it in onCreateView.
	 */
	void openNews(News news) {

		// set currently shown item on detail screen and open it
		((AppComponentNews) component).setNews(news);
		((MainActivity) this.getActivity())
				.showNewsDetail(this.componentId);
	}

	void handleSeltatecNews(News news) {
		// getPublicationId() serves as the key into the library's livebooks.
		Seltatec seltatec = app.libraryProvider
				.getBooks()
				.get(news.getPublicationId());

		// Check order matters: missing, deleted or expired first, then downloading, then pending,
		// else open. Only the pending dialog gets a listener, so only there can a button open the
		// book.
		if (seltatec == null
				|| seltatec.getStateGeneral() == Seltatec.StateGeneral.StateGeneralDeleted
				|| seltatec.getStateGeneral() == Seltatec.StateGeneral.StateGeneralExpired) {
			((MainActivity) getActivity())
					.showAlertDialog(
							getResources()
									.getString(
											R.string.lvb_library_catalog_unavailable_title),
							getResources()
									.getString(
											R.string.lvb_library_catalog_unavailable_body),
							null,
							getResources()
									.getString(
											R.string.lvb_library_catalog_unavailable_button_ok),
							null);
		} else if (seltatec.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloading) {
			((MainActivity) getActivity())
					.showAlertDialog(
							getResources()
									.getString(
											R.string.lvb_library_catalog_downloading_title),
							getResources()
									.getString(
											R.string.lvb_library_catalog_downloading_body),
							null,
							getResources()
									.getString(
											R.string.lvb_library_catalog_downloading_button_ok),
							null);
		} else if (seltatec.getStateInstallation() == Seltatec.StateInstallation.StateInstallationPending) {
			// book download has not started yet, prompt user
			((MainActivity) getActivity())
					.showAlertDialog(
							getResources()
									.getString(
											R.string.lvb_library_download_title),
							getResources()
									.getString(
											R.string.lvb_library_download_body),
							getResources()
									.getString(
											R.string.lvb_library_download_button_cancel),
							getResources()
									.getString(
											R.string.lvb_library_download_button_ok),
							new SeltatecDialogListener(this, seltatec));
		} else {
			app.libraryProvider.handleBookAction(seltatec, false,
					(MainActivity) getActivity());
		}
	}
}
