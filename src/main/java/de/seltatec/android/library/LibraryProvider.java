/*
 * Keeps the in-memory library of books, derives from it the filtered list, the search list and the
 * category entries shown in the library, and routes user actions on a book to the detail view,
 * purchase, download, update or the reader. Books reach the shared map through background tasks:
 * loadChannelIndex fetches and parses the remote index, SaveBookListTask merges it into the map
 * through the database manager, and StoreBooksTask loads the stored books. Changes of filter, sort
 * or category, and the end of both background loads, call updateFilteredBooks, which rebuilds both
 * lists and the categories and then notifies observers. Store results arrive as EventBus events
 * and mark books as purchased. The class also acts as a news data source whose sync turns the
 * newest books into news items.
 */
package de.seltatec.android.library;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.core.events.StorePurchasesUpdatedEvent;
import de.seltatec.android.core.events.StoreTransactionEvent;
import de.seltatec.android.core.utils.FragmentUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.core.xml.ChannelIndexParser;
import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Category;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.helper.SeltatecPublicationDateComparator;
import de.seltatec.android.model.helper.SeltatecTitleComparator;
import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.datasource.NewsChannelDataSource;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.reader.ReaderActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verantwortlich für die Organisation der Livebooks in der Bibliothek
 */
public class LibraryProvider extends AppComponent implements NewsChannelDataSource {

	/**
	 * Channel whose item list sync rebuilds; it is only set in setup, so setup has to run before
	 * sync.
	 */
	private NewsChannel newsChannel;
	/**
	 * Category that sync limits the news items to; a blank value lets books of every category
	 * through.
	 */
	private String newsCategory;
	/**
	 * Filled and merged by background tasks while the UI thread reads it, so it is a concurrent map.
	 */
	private Map<String, Seltatec> books = new ConcurrentHashMap<String, Seltatec>();
	/**
	 * Books passing the category, downloaded-only, new-only and search filters, in the chosen sort
	 * order; updateFilteredBooks clears and refills this same list, so a reference from
	 * getFilteredBooks keeps showing the current result.
	 */
	private List<Seltatec> filteredBooks = new ArrayList<Seltatec>();
	/**
	 * Same filters as filteredBooks except the category, so it holds the result across all
	 * categories; updateCategories counts its entries per category.
	 */
	private List<Seltatec> searchedBooks = new ArrayList<Seltatec>();
	/**
	 * Rebuilt by updateCategories: the first entry stands for all categories and carries the
	 * overall count, and the rest follow one per category name in the sorted order of a TreeMap.
	 */
	private List<Category> categories = new ArrayList<Category>();
	/**
	 * Minimum age of the last index load before isUpdateDue reports a refresh without force; 30
	 * minutes is compared as 30 * 60 * 1000 = 1,800,000 ms.
	 */
	protected int refreshIntervalMinutes = 30;
	private boolean downloadedOnly = false;
	private boolean newOnly = false;
	/**
	 * Stays null until the first ChannelIndexLoadTask finishes, and null makes isUpdateDue return
	 * true.
	 */
	private Date lastUpdated = null;
	private boolean channelLoaded = false;
	private Sorting sorting;
	private Seltatec currentBook;
	private String selectedCategory;
	/**
	 * Category name that matches every book; updateFilteredBooks falls back to it for a null
	 * selection and then calls equals on the selection, so it must be set before the first
	 * refilter.
	 */
	private String allCategoryValue;
	private String searchQuery = "";

	/**
	 * Picks the comparator used for both result lists: publication date or title.
	 */
	public static enum Sorting {
		SORTING_DATE, SORTING_ALPHABETICAL
	}

	public LibraryProvider(Sorting sorting) {
		super();
		this.sorting = sorting;
		// Registering with the default EventBus is what delivers the store events to the two
		// onEvent methods.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/**
	 * Returns the live concurrent map itself; background tasks and deleteBook change it in place.
	 */
	public Map<String, Seltatec> getBooks() {
		return books;
	}

	public List<Seltatec> getFilteredBooks() {
		return filteredBooks;
	}

	public List<Seltatec> getSearchedBooks() {
		return searchedBooks;
	}

	/**
	 * Wechselt die Sprache des Applikation und gibt zurück ob gewechselt wurde
	 */
	public boolean applyLanguage(JSONObject jsonObject, MainActivity activity) {
		// The checks run in order: pending or running downloads block the switch first, then a
		// missing connection; each case shows its alert and returns false without changing
		// anything.
		int downloadsInProgress = countDownloadsInProgress();
		if (downloadsInProgress > 0) {
			application.showAlert(activity, activity.getResources().getString(R.string.lvb_application_language_change_downloads_alert_body));
			return false;
		} else if (!WebUtils.isOnline(activity)) {
			application.showNoConnectionAlert(activity);
			return false;
		} else {
			// The new channel config replaces the old one before the reload, because
			// loadChannelIndex reads its Url entry.
			application.channelConfig = jsonObject;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
			// Persists the Language entry of the new config, with DE when it is missing.
			editor.putString("lvb_preferences_library_language", application.channelConfig.optString("Language", "DE"));
			editor.commit();
			// Stored books of the old language are removed from the database here and, after the
			// back stack is emptied, from the in-memory map, so the forced index load starts from
			// an empty library.
			application.databaseManager.clearBooks();
			FragmentUtils.enabled = true;
			// Entfernt alle Fragmente vom Back Stack
			activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentUtils.enabled = false;
			books.clear();
			// The selection goes back to the all-category value and the filters are cleared before
			// the forced reload.
			this.selectedCategory = this.allCategoryValue;
			this.resetFilters();
			this.loadChannelIndex(true);
			return true;
		}
	}

	/**
	 * Gibt die Anzahl der ausstehenden und laufenden Downloads zurück
	 */
	public int countDownloadsInProgress() {
		DownloadManager.Query query = new DownloadManager.Query();
		// The two status flags are OR-ed, so the query matches downloads that are either pending
		// or running.
		query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
		Cursor c = ((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
		// A null cursor counts as no downloads.
		try {
			if (c != null && c.getCount() >= 1) {
				return c.getCount();
			} else {
				return 0;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Updatet die Liste der "gefilterten" Publikationen, die nach den Regeln
	 * innerhalb der Bibliothek angezeigt werden sollen
	 */
	private void updateFilteredBooks() {
		// A null selection is treated as the all-category value, which keeps the equals call below
		// from running on null.
		if (this.selectedCategory == null) {
			this.selectedCategory = this.allCategoryValue;
		}
		this.filteredBooks.clear();
		// The first pass builds filteredBooks and a book must pass all four nested checks; with
		// category News selected and downloaded-only on, a News book still downloading is left
		// out, while one in state Unzipped is kept.
		for (Map.Entry<String, Seltatec> entry : books.entrySet()) {
			Seltatec book = entry.getValue();

			if (this.selectedCategory.equals(this.allCategoryValue) || book.getCategoryName().equals(this.selectedCategory)) {
				// Under downloaded-only, both Downloaded and Unzipped count as downloaded; every
				// other installation state is dropped.
				if (!(this.isDownloadedOnly() && book.getStateInstallation() != Seltatec.StateInstallation.StateInstallationDownloaded && book.getStateInstallation() != Seltatec.StateInstallation.StateInstallationUnzipped)) {
					if (!(this.isNewOnly() && book.getStateGeneral() != Seltatec.StateGeneral.StateGeneralNew)) {
						// Search is a case-insensitive substring match on title or subtitle; a
						// blank or whitespace-only query lets every book through.
						if (org.apache.commons.lang3.StringUtils.isBlank(searchQuery) || book.getTitle().toLowerCase().contains(searchQuery.toLowerCase()) || book.getSubtitle().toLowerCase().contains(searchQuery.toLowerCase())) {
							this.filteredBooks.add(book);
						}
					}
				}
			}
		}

		if (this.sorting == Sorting.SORTING_DATE) {
			Collections.sort(filteredBooks, new SeltatecPublicationDateComparator());
		} else {
			Collections.sort(filteredBooks, new SeltatecTitleComparator());
		}

		// The second pass repeats the downloaded, new and search checks without the category test,
		// so searchedBooks covers all categories.
		this.searchedBooks.clear();
		for (Map.Entry<String, Seltatec> entry : books.entrySet()) {
			Seltatec book = entry.getValue();

			if (!(this.isDownloadedOnly() && book.getStateInstallation() != Seltatec.StateInstallation.StateInstallationDownloaded && book.getStateInstallation() != Seltatec.StateInstallation.StateInstallationUnzipped)) {
				if (!(this.isNewOnly() && book.getStateGeneral() != Seltatec.StateGeneral.StateGeneralNew)) {
					if (org.apache.commons.lang3.StringUtils.isBlank(searchQuery) || book.getTitle().toLowerCase().contains(searchQuery.toLowerCase()) || book.getSubtitle().toLowerCase().contains(searchQuery.toLowerCase())) {
						this.searchedBooks.add(book);
					}
				}
			}
		}

		if (this.sorting == Sorting.SORTING_DATE) {
			Collections.sort(searchedBooks, new SeltatecPublicationDateComparator());
		} else {
			Collections.sort(searchedBooks, new SeltatecTitleComparator());
		}
		// Categories are rebuilt only after searchedBooks is complete, since their counts come
		// from it; observers are notified last, once both lists and the categories are in place.
		this.updateCategories();
		setChanged();
		notifyObservers();
	}

	public String getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(String category) {
		if (this.selectedCategory != category) {
			this.updateFilteredBooks();
		}
		this.selectedCategory = category;
	}

	public void setDownloadedOnly(boolean downloadedOnly) {
		if (this.downloadedOnly != downloadedOnly) {
			this.updateFilteredBooks();
		}
		this.downloadedOnly = downloadedOnly;
	}

	public void setNewOnly(boolean newOnly) {
		if (this.newOnly != newOnly) {
			this.updateFilteredBooks();
		}
		this.newOnly = newOnly;
	}

	public void setSorting(Sorting sorting) {
		if (this.sorting != sorting) {
			this.updateFilteredBooks();
		}
		this.sorting = sorting;
	}

	public void setSearchQuery(String query) {
		String oldQuery = this.searchQuery;
		// The new query is stored before the comparison so that the refilter uses it; query must
		// not be null, since equals is called on it.
		this.searchQuery = query;
		if (!query.equals(oldQuery)) {
			this.updateFilteredBooks();
		}
	}

	public Sorting getSorting() {
		return sorting;
	}

	public boolean isDownloadedOnly() {
		return downloadedOnly;
	}

	public boolean isNewOnly() {
		return newOnly;
	}

	public String getAllCategoryValue() {
		return allCategoryValue;
	}

	public void setAllCategoryValue(String categoryValue) {
		this.allCategoryValue = categoryValue;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	/**
	 * Gibt zurück ob ein gecachter SeltatecIndex im Programm geladen wurde
	 */
	public boolean isChannelLoaded() {
		return channelLoaded;
	}

	/**
	 * Setzt den Status ob Livebooks verfügbar sind
	 */
	public void setChannelLoaded(boolean channelLoaded) {
		this.channelLoaded = channelLoaded;
	}

	/**
	 * gibt das aktuelle Seltatec zurück
	 */
	public Seltatec getCurrentBook() {
		return currentBook;
	}

	/**
	 * Setzt das aktuelle Seltatec
	 */
	public void setCurrentBook(Seltatec book) {
		this.currentBook = book;
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Setzt den Zeitpunkt der letzten Aktualisierung des Seltatec-Indizes
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Bestimmt ob der Seltatec-Index aktualisiert werden sollte
	 */
	public boolean isUpdateDue(boolean force) {
		// Due when forced, when nothing was loaded yet, or when the last load is at least the
		// interval old; with 30 minutes, a load 20 minutes ago gives 1,200,000 < 1,800,000 ms and
		// false, one 31 minutes ago gives true.
		if (force || this.lastUpdated == null || this.lastUpdated != null && (new Date().getTime() - this.lastUpdated.getTime()) >= (refreshIntervalMinutes * 60 * 1000)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Startet den Download einer Publikation
	 */
	public void startDownload(Seltatec book, Activity activity) {
		// Bestimme ob der Download getätigt werden kann
		SeltatecAndroidApplication application = (SeltatecAndroidApplication) activity.getApplication();
		// When canStartDownload refuses, nothing below runs and the book state is left as it was.
		if (application.canStartDownload(activity)) {
			// Starte den Download
			application.showToast(String.format(application.getResources().getString(R.string.lvb_library_download_started), book.getTitle()), Toast.LENGTH_SHORT);

			// Setze Installationsstatus auf "downloading"
			book.setStateInstallation(Seltatec.StateInstallation.StateInstallationDownloading);
			// The downloading state is written to memory and database before observers hear of it,
			// so the UI shows the book as downloading before the request is enqueued.
			application.databaseManager.setInstallationState(book.getStateInstallation(), book.getId());
			notifyBookStateChanged(book.getId());

			// initalisiere den Download-Manager
			DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			String downloadUrl = book.getZipFile();
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

			// With an authenticator present, its user name and password are joined as
			// user:password, Base64 encoded without line wraps and sent as a Basic Authorization
			// header with the download request.
			if (application.authenticator != null) {
				PasswordAuthentication passwordAuthentication = application.authenticator.getPasswordAuthentication();
				String userInfo = passwordAuthentication.getUserName() + ":" + String.valueOf(passwordAuthentication.getPassword());
				String authorization = "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP);
				request.addRequestHeader("Authorization", authorization);
			}

			request.setTitle(book.getTitle());
			request.setDescription(book.getId());
			request.setVisibleInDownloadsUi(true);
			// The system notification is hidden; progress reaches the UI through the book's
			// download progress set by the poller.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			// The archive is saved in the app's external files Downloads directory as the book id
			// followed by .zip.
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, book.getId() + ".zip");
			// The long id from enqueue is narrowed to int; the same value is stored in the
			// database and handed to the poller, which filters its status queries by it.
			int downloadId = (int) downloadManager.enqueue(request);
			application.databaseManager.setDownloadId(downloadId, book.getId());
			// A separate thread runs the poller, which queries the download every 500 ms until it
			// succeeds or fails and posts each progress value to the activity's UI thread.
			new Thread(new DownloadProgressPoller(this, downloadId, downloadManager, activity, book)).start();
		}
	}

	/**
	 * 
	 * Benachrichtigt die Bibliothek vom Update eines bestimmten Buchs, die
	 * anschließend die Observer benachrichtigt und damit die UI entsprechend
	 * anpassen kann
	 */
	public void notifyBookUpdated(String bookId) {
		// Books not in the map are ignored; observers are told of the change without a refilter,
		// so list membership and order stay as they are.
		if (books.containsKey(bookId)) {
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Benachrichtigt die Bibliothek über die Änderung des Installations/General
	 * Status einer Publikation
	 */
	public void notifyBookStateChanged(String bookId) {
		if (books.containsKey(bookId)) {
			setChanged();
			notifyObservers();
		}
	}

	public void refreshBookIfPresent(String bookId) {
		// Unlike the notify methods, this rebuilds both lists and the categories, which matters
		// when a state change moves the book in or out of a filter.
		if (books.containsKey(bookId)) {
			updateFilteredBooks();
		}
	}

	/**
	 * Wird aufgerufen wenn der Download einer Publikation scheitert
	 */
	public void onDownloadFailed(String seltatecId) {
		// Unknown ids do nothing; a known book falls back to Pending in memory and in the
		// database, the state handleBookAction treats as ready for a new download.
		Seltatec book = books.get(seltatecId);
		if (book != null) {
			book.setStateInstallation(Seltatec.StateInstallation.StateInstallationPending);
			application.databaseManager.setInstallationState(book.getStateInstallation(), book.getId());

			setChanged();
			notifyObservers();
			application.showToast(String.format(application.getResources().getString(R.string.lvb_library_download_failed), books.get(seltatecId).getTitle()), Toast.LENGTH_LONG);
		}

	}

	/**
	 * Lädt die gespeicherten Livebooks im Hintergrund
	 */
	public void loadStoredBooks() {
		// Returns at once; the stored books reach the map on a background thread and the lists
		// refresh in StoreBooksTask.onPostExecute.
		new StoreBooksTask().execute();
	}

	/**
	 * Fetches the channel index from a templated URL on a background thread and hands the parsed
	 * books to SaveBookListTask; a null result means the fetch or parse failed.
	 */
	private class ChannelIndexLoadTask extends AsyncTask<Void, Integer, List<Seltatec>> {

		private String url;
		private User user;

		public ChannelIndexLoadTask(String url, User user) {
			super();
			this.url = url;
			this.user = user;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Seltatec> doInBackground(Void... params) {

			// The configured Url is compiled as a Mustache template; defaultValue with an empty
			// string renders missing or null variables as empty text instead of failing.
			Template template = Mustache.compiler().defaultValue("").compile(url);

			Map<String, Object> templateValues = new HashMap<String, Object>();
			// The current time in milliseconds and the current user are the values the template
			// can refer to, so a template using the timestamp yields a different URL on each load.
			templateValues.put("timestamp", (new Date()).getTime());
			templateValues.put("user", this.user);
			String url = template.execute(templateValues);
			List<Seltatec> parsedIndex = new ArrayList<Seltatec>();
			try {
				URL channelIndexUrl = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) channelIndexUrl.openConnection();
				urlConnection.setUseCaches(false);
				// Connect and read each give up after 30000 ms, that is 30 seconds; a timeout ends
				// in the catch block below.
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);
				InputStream inputStream = urlConnection.getInputStream();
				ChannelIndexParser channelIndexParser = new ChannelIndexParser(inputStream);
				parsedIndex = channelIndexParser.parseCatalogs();

			} catch (Exception ex) {
				Log.e("SELTATEC", "error parsing channelindex" + Log.getStackTraceString(ex));
				// Any failure, from URL building to parsing, turns into a null result, which
				// onPostExecute skips.
				parsedIndex = null;
			}
			return parsedIndex;
		}

		@Override
		protected void onPostExecute(List<Seltatec> seltatecIndex) {
			// The update time is set whether or not the load worked, so after a failure
			// isUpdateDue also waits the full interval unless forced.
			LibraryProvider.this.setLastUpdated(new Date());
			if (seltatecIndex != null) {
				new SaveBookListTask(seltatecIndex).execute();
			}

		}

	}

	/**
	 * Fills the shared map from the database, then marks the channel as loaded and rebuilds the
	 * lists on the UI thread.
	 */
	private class StoreBooksTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fills the shared map off the UI thread; the list is refiltered in onPostExecute.
			LibraryProvider.this.application.databaseManager.loadBooks(LibraryProvider.this.books);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LibraryProvider.this.setChannelLoaded(true);
			LibraryProvider.this.updateFilteredBooks();
		}
	}

	/**
	 * Merges a freshly parsed index into the shared map through the database manager, then
	 * refreshes the lists and restores purchases.
	 */
	private class SaveBookListTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * This parsed list shadows the outer books map, which is why the map is reached as
		 * LibraryProvider.this.books.
		 */
		private List<Seltatec> books;

		private SaveBookListTask(List<Seltatec> books) {
			this.books = books;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// syncBooks receives the live map first and the parsed list second, and runs off the
			// UI thread.
			LibraryProvider.this.application.databaseManager.syncBooks(LibraryProvider.this.books, this.books);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LibraryProvider.this.updateFilteredBooks();
			// With a store configured, purchases are restored once the merged books are in the
			// map.
			if (application.storeProvider != null) {
				application.storeProvider.restorePurchases();
			}
			setChanged();
			notifyObservers();
		}
	}

	public void loadChannelIndex(boolean force) {

		// Nothing happens unless the refresh is due or forced.
		if (isUpdateDue(force)) {
			try {
				User user = null;
				// Without a user manager the template gets a null user.
				if (this.application.userManager != null) {
					user = this.application.userManager.getCurrentUser();
				}
				// A channel config lacking Url throws JSONException here, which is logged, and no
				// task is started.
				String url = this.application.channelConfig.getString("Url");

				ChannelIndexLoadTask loadChannelIndexTask = new ChannelIndexLoadTask(url, user);
				loadChannelIndexTask.execute();
			} catch (JSONException ex) {
				Log.e("SELTATEC", "could not parse channelindex: " + Log.getStackTraceString(ex));
			}
		}
	}

	/**
	 * Wechselt den "Selected Sort" der Bücher (nach Datum oder Titel)
	 */
	public void changeSorting(Sorting sorting) {

		// The explicit updateFilteredBooks runs after setSorting has stored the new value, so the
		// rebuilt lists use it; selectCategory, changeDownloadedOnly and changeNewOnly follow the
		// same pattern.
		this.setSorting(sorting);
		updateFilteredBooks();
	}

	private void updateCategories() {
		// Fülle die Kategorien bezogen auf die kompletten Bücher
		this.categories.clear();
		// The TreeMaps keep category names sorted, which fixes the order of the category entries;
		// both maps receive the same keys in the loop below.
		Map<String, Integer> booksPerCategory = new TreeMap<String, Integer>();
		Map<String, Integer> searchedBooksPerCategory = new TreeMap<String, Integer>();

		int all = 0;
		for (Map.Entry<String, Seltatec> entry : getBooks().entrySet()) {
			Seltatec book = entry.getValue();
			if (!booksPerCategory.containsKey(book.getCategoryName())) {
				booksPerCategory.put(book.getCategoryName(), 0);
			}
			booksPerCategory.put(book.getCategoryName(), booksPerCategory.get(book.getCategoryName()) + 1);
			all++;

			if (!searchedBooksPerCategory.containsKey(book.getCategoryName())) {
				searchedBooksPerCategory.put(book.getCategoryName(), 0);
			}

			// Wenn das Buch in den Suchergebnissen vorhanden ist, erhöhe den
			// Zähler
			if (getSearchedBooks().contains(book)) {
				// A category whose books are all filtered out keeps its zero entry, so it is still
				// listed with a count of 0.
				searchedBooksPerCategory.put(book.getCategoryName(), searchedBooksPerCategory.get(book.getCategoryName()) + 1);
			}
		}

		// With any filter or search active, each entry reads found, the count-of label, total,
		// then a label chosen by the total; with 3 books in A and 1 in B and a search matching one
		// book in A, all shows 1 of 4, A shows 1 of 3, B shows 0 of 1 with the single label.
		if (this.isNewOnly() || this.isDownloadedOnly() || org.apache.commons.lang3.StringUtils.isNotBlank(this.getSearchQuery())) {
			String singleLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_single);
			String pluralLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_plural_of);
			String text = getSearchedBooks().size() + " " + application.getResources().getString(R.string.lvb_library_filter_catalog_count_of) + " " + all + " " + (all == 1 ? singleLabel : pluralLabel);
			this.categories.add(new Category(this.getAllCategoryValue(), text));
		} else {
			String singleLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_single);
			String pluralLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_plural);
			String text = getSearchedBooks().size() + " " + (getSearchedBooks().size() == 1 ? singleLabel : pluralLabel);
			this.categories.add(new Category(this.getAllCategoryValue(), text));
		}

		for (Map.Entry<String, Integer> category : booksPerCategory.entrySet()) {
			// The lookup never misses, because every key of booksPerCategory was also put into
			// searchedBooksPerCategory with at least 0.
			int availableInCategory = searchedBooksPerCategory.get(category.getKey());
			String text = "";
			if (this.isNewOnly() || this.isDownloadedOnly() || org.apache.commons.lang3.StringUtils.isNotBlank(this.getSearchQuery())) {
				String singleLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_single);
				String pluralLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_plural_of);
				text = availableInCategory + " " + application.getResources().getString(R.string.lvb_library_filter_catalog_count_of) + " " + category.getValue() + " " + (category.getValue() == 1 ? singleLabel : pluralLabel);
			} else {
				String singleLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_single);
				String pluralLabel = application.getResources().getString(R.string.lvb_library_filter_catalog_count_plural);
				text = category.getValue() + " " + (category.getValue() == 1 ? singleLabel : pluralLabel);
			}

			Category subcategory = new Category(category.getKey(), text);
			subcategory.setSelected(false);
			// An empty selection marks every category as selected; otherwise only the one whose
			// name equals the selection is marked.
			if (subcategory.getName().equals(this.getSelectedCategory()) || this.getSelectedCategory().equals("")) {
				subcategory.setSelected(true);
			}
			this.categories.add(subcategory);
		}
	}

	/**
	 * Wählt eine bestimmte Kategorie aus
	 * 
	 * @param category
	 *            Kategorie, die ausgewählt werden soll
	 */
	public void selectCategory(Category category) {
		this.setSelectedCategory(category.getName());
		updateFilteredBooks();
	}

	/**
	 * Ändert den Filter aller "downloaded"-Publikationen um
	 */
	public void changeDownloadedOnly(boolean downloadedOnly) {
		this.setDownloadedOnly(downloadedOnly);
		updateFilteredBooks();
	}

	/**
	 * Ändert den Filter aller "neuen"-Publikationen um
	 */
	public void changeNewOnly(boolean newOnly) {
		this.setNewOnly(newOnly);
		updateFilteredBooks();
	}

	/**
	 * Setzt die Filter der Bibliothek zurück auf die wählbaren Defaultwerte
	 */
	public void resetFilters() {
		// Each setter may refilter on its own; the final call rebuilds once more with all three
		// defaults stored.
		this.setNewOnly(false);
		this.setDownloadedOnly(false);
		this.setSearchQuery("");
		updateFilteredBooks();
	}

	/**
	 * Öffnet ein Buch
	 */
	public void openBook(Seltatec book, MainActivity activity) {
		// Wenn das Buch verfallen ist wird keine Detailed View angezeigt
		if (book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralExpired) {
			this.showExpiredDialog(book, activity);
		} else {
			// The current book is set before the detail view is requested.
			this.setCurrentBook(book);
			activity.showLibraryDetail(getOrder());
		}
	}

	/**
	 * Verwaltet die Ausführung von Aktionen, die mit Livebooks ausgeführt werden
	 * 
	 * @param book
	 *            Betroffenes Seltatec
	 * @param showDetails
	 *            Zeigt an, ob statt der Aktion die Detailansicht geöffnet werden soll
	 * @param activity
	 *            Main Activity
	 */
	public void handleBookAction(final Seltatec book, boolean showDetails, MainActivity activity) {
		// Wenn das Buch verfallen ist wird keine Detailed View angezeigt
		if (book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralExpired) {
			// Expired books only get the expired dialog, whatever showDetails says.
			this.showExpiredDialog(book, activity);
		} else {
			// Wenn das Buch noch nicht heruntergeladen wurde und gerade nicht im Download ist,
			// lade das Buch herunter
			if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationPending) {
				// For a pending book, showDetails opens the detail view instead of starting a
				// purchase or download.
				if (showDetails) {
					this.openBook(book, activity);
				} else {

					boolean isPurchased = false;
					// Access is granted for free books and whenever no user manager exists;
					// otherwise a logged-in user is needed, and checkAccess returning null means
					// access.
					if (book.isFree() || application.userManager == null) {
						isPurchased = true;
					} else {

						if (application.userManager.getCurrentUser() == null) {
							// Without a logged-in user the login is shown with a
							// PendingDownloadRetry, which reruns this method after login;
							// isPurchased stays false, so nothing more happens now.
							application.userManager.showLogin(activity.getSupportFragmentManager(), new PendingDownloadRetry(this, book, activity));
						} else {
							Exception e = application.userManager.checkAccess(book);
							if (e == null) {
								isPurchased = true;
							}
							if (!isPurchased) {
								// The non-null exception from checkAccess is passed on to the
								// access denied view.
								application.userManager.showAccessDenied(book, e, activity);
							}
						}

					}

					if (isPurchased) {
						// Priced books not yet bought that can be subscribed to get a
						// subscription offer; all others go to the single purchase.
						if (application.storeProvider != null && book.getPrice() > 0 && !book.isPurchased() && !book.isSingleIssueOnly()) {
							// Subscriptions
							application.storeProvider.purchase(book);
						} else {
							// Singles
							this.purchaseBook(book, activity);
						}
					}

				}
			} else if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloading) {
				// Bereits im Download -> Detailansicht anzeigen
				if (showDetails) {
					// A book already downloading does nothing on a plain tap; only a details
					// request opens the detail view.
					this.openBook(book, activity);
				}
			} else if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationUnzipped || book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded) {
				// Bereits heruntergeladen und entzippt -> Dialog
				if (application.databaseManager.isVersionNewer(book.getLatestVersion(), book.getVersion())) {
					// When the latest version is newer than the installed one, the update dialog
					// decides between reinstalling and reading; otherwise the reader opens
					// directly.
					activity.showAlertDialog(activity.getResources().getString(R.string.lvb_library_update_title), activity.getResources().getString(R.string.lvb_library_update_body), activity.getResources().getString(R.string.lvb_library_update_button_cancel), activity.getResources().getString(R.string.lvb_library_update_button_ok), new UpdateDialogListener(this, book, activity));
				} else {
					this.openReader(book, activity);
				}
			}
		}
	}

	public void deleteBook(Seltatec book) {
		// The expired flag goes to the database manager with the id; the map entry and the lists
		// change only if the book is in memory.
		application.databaseManager.deleteBook(book.getId(), book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralExpired);
		if (books.containsKey(book.getId())) {
			books.remove(book.getId());
			updateFilteredBooks();
		}
	}

	public void syncBook(Seltatec book, MainActivity activity) {
		// Requires both storeProvider and userManager.
		if (application.storeProvider.isSubscriptionRequired() && application.userManager.getCurrentUser() == null) {
			// When a subscription needs a login and nobody is logged in, the sync is retried
			// through PendingSyncRetry after login; otherwise the current user, null when none is
			// logged in, is synced.
			application.userManager.showLogin(activity.getSupportFragmentManager(), new PendingSyncRetry(this, book, activity));
		} else {
			application.storeProvider.updateUserSeltatec(application.userManager.getCurrentUser(), book);
		}
	}

	public void purchaseBook(Seltatec book, MainActivity activity) {
		// A priced book goes through the store until it is paid; free and paid books download.
		if (book.getPrice() > 0 && !book.isPurchased()) {
			// A priced, unbought book without a configured store is left as it is: no purchase and
			// no download.
			if (application.storeProvider != null) {
				application.storeProvider.purchase(book);
			}
		} else {
			this.startDownload(book, activity);
		}
	}

	public void openReader(Seltatec book, MainActivity activity) {
		// Intent für die ReaderActivity generieren
		Intent openReaderIntent = new Intent(activity, ReaderActivity.class);
		// Die SeltatecID mit übergeben
		openReaderIntent.putExtra("SELTATEC_ID", book.getId());
		// The book is kept on the application as well as passed by id in the SELTATEC_ID extra.
		application.currentSeltatec = book;
		// Start !
		activity.startActivity(openReaderIntent);
	}

	private void showExpiredDialog(Seltatec book, MainActivity activity) {
		activity.showAlertDialog(activity.getResources().getString(R.string.lvb_library_expired_title), activity.getResources().getString(R.string.lvb_library_expired_body, book.getTitle()), activity.getResources().getString(R.string.lvb_library_expired_button_cancel), activity.getResources().getString(R.string.lvb_library_expired_button_ok), new LibraryConfirmListener(this, book));
	}

	@Override
	public NewsChannelDataSource setup(NewsChannel channel, String category, DatabaseManager db) {
		// Unlike loadStoredBooks, this loads the stored books into the map on the calling thread
		// and does not refilter.
		application.databaseManager.loadBooks(this.books);
		this.setChannelLoaded(true);
		this.newsChannel = channel;
		this.newsCategory = category;
		return this;
	}

	@Override
	public void sync() {

		// Collects the books of the news category, or all books for a blank category, then orders
		// them with the publication date comparator.
		List<Seltatec> books = new ArrayList<Seltatec>();
		for (Seltatec book : this.books.values()) {
			if (org.apache.commons.lang3.StringUtils.isBlank(this.newsCategory) || book.getCategoryName().equals(this.newsCategory)) {
				books.add(book);
			}
		}

		Collections.sort(books, new SeltatecPublicationDateComparator());

		// Only the first 8 after sorting become news; with 12 matching books, the last 4 are
		// dropped.
		if (books.size() > 8) {
			books = books.subList(0, 8);
		}

		// The channel's items are replaced, not appended; each book becomes a publication news
		// item with its cover, valid-from date and id, and empty text fields.
		this.newsChannel.getItems().clear();
		for (Seltatec book : books) {
			News news = new News();
			news.setTitle(book.getTitle());
			news.setSubtitle("");
			news.setDescription("");
			news.setImageUrl(book.getCoverImage());
			news.setLongText("");
			news.setSmallImageUrl("");
			news.setDate(book.getValidFrom());
			news.setPublicationId(book.getId());
			news.setType(News.NewsType.NewsTypePublication);
			news.setChannel(this.newsChannel);
			this.newsChannel.getItems().add(news);
		}
	}

	/**
	 * Called by EventBus for store transactions; both success types mark the book purchased in
	 * memory and as paid in the database.
	 */
	public void onEvent(StoreTransactionEvent event) {

		Seltatec book = event.getBook();
		if (event.getEventType() == StoreTransactionEvent.StoreEventType.PURCHASE_SUBSCRIPTION_SUCCESS || event.getEventType() == StoreTransactionEvent.StoreEventType.PURCHASE_SINGLE_ISSUE_SUCCESS) {

			book.setPurchased(true);
			application.databaseManager.setPaid(book.getId());
		} else if (event.getEventType() == StoreTransactionEvent.StoreEventType.PURCHASE_SUBSCRIPTION_ERROR) {
			// A subscription error shows the event's product id as the toast text.
			application.showToast(event.getProductId(), Toast.LENGTH_LONG);
		} else if (event.getEventType() == StoreTransactionEvent.StoreEventType.PURCHASE_SINGLE_ISSUE_ERROR) {
			application.showToast("Der Kauf konnte nicht abgeschlossen werden.", Toast.LENGTH_LONG);
		}

		// Observers are notified after every transaction event, including errors and types not
		// handled above.
		this.setChanged();
		this.notifyObservers();
	}

	public void onEvent(StorePurchasesUpdatedEvent event) {

		// Every purchase id is written as paid, also ids with no book in the map; only books
		// present in the map are flagged in memory.
		for (String uuid : event.getPurchases()) {
			application.databaseManager.setPaid(uuid);
		}

		for (Seltatec book : this.books.values()) {
			if (event.getPurchases().contains(book.getId())) {
				book.setPurchased(true);
			}
		}

		this.setChanged();
		this.notifyObservers();
	}

}
