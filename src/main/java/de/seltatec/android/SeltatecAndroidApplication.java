/*
 * Builds the app's shared objects once at process start and relays a Bluetooth barcode scanner to
 * the registered scanner screen. onCreate reads the bundled JSON settings and creates the
 * database. It then picks the language entry and installs the HTTP authenticator. Next it creates
 * the login, basket and store providers by reflection and finally the app components, which are
 * linked back to this object. A provider or component that fails to build is logged and left out;
 * unreadable settings throw and abort start-up. Toasts and scanned codes reach the main thread
 * through one Handler.
 */
package de.seltatec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.basket.BasketProvider;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.configuration.ApplicationConfiguration;
import de.seltatec.android.core.configuration.ApplicationConfigurationJson;
import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.core.security.HttpAuthenticator;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.library.LibraryProvider;
import de.seltatec.android.login.LoginProvider;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.hotspots.Hotspot;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.store.StoreProvider;
import de.seltatec.android.view.R;
import de.seltatec.android.view.html.ExternalWebViewActivity;
import de.seltatec.android.view.scanner.ScannerFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application: reads the settings (res/raw/appsettings.json) and builds the database, the
 * login, basket and store providers and the app components the screens work with.
 */
public class SeltatecAndroidApplication extends Application {

	public ApplicationConfiguration configuration;
	public DatabaseManager databaseManager;
	/**
	 * Filled in settings order, and only with the components whose construction and setup did not
	 * throw.
	 */
	public List<AppComponent> appComponents = new ArrayList<AppComponent>();
	public LoginProvider userManager;
	public BasketProvider basketManager;
	public StoreProvider storeProvider;
	public LibraryProvider libraryProvider;
	public AppComponent searchProvider;
	public HttpAuthenticator authenticator;
	public Observable newsChannelDataSource;
	/**
	 * The language entry of LVBApplicationLanguages whose channel index is shown.
	 */
	public JSONObject channelConfig;
	/**
	 * Folder holding the downloaded catalogs (zip files, unzipped folders, cover images).
	 */
	public String booksDirectory;
	public Seltatec currentSeltatec;
	public Hotspot currentHotspot;

	private String appVersion;
	/**
	 * Bound to the main looper so that runnables posted from the scanner thread or other workers
	 * run on the UI thread.
	 */
	private Handler handler;
	/**
	 * Holds the scanner screen that is currently registered, or null; only one is held at a time.
	 */
	private ScannerFragment scannerFragment;
	/**
	 * Non-null only while a scanner link is up. The scanner thread sets it in onScannerConnected
	 * and disconnect clears it.
	 */
	private BluetoothSocket scannerSocket;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("SELTATEC", "app version not found");
		}
		File books = new File(getFilesDir(), "books");
		books.mkdirs();
		booksDirectory = books.getAbsolutePath();

		try {
			InputStream in = getResources().openRawResource(R.raw.appsettings);
			configuration = new ApplicationConfigurationJson(IOUtils.toString(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			// None of the later steps can run without settings, so this failure aborts application
			// start.
			throw new RuntimeException("could not read the app settings", e);
		}

		// the database migration reads booksDirectory and the app version, both are set above
		databaseManager = new DatabaseManager(this);
		databaseManager.resetDownloadingStates(false);

		// Order matters here. The basket provider needs databaseManager, and initAppComponents
		// hands the basket component to basketManager, so the providers are built before the
		// components.
		initLanguage();
		initAuthenticator();
		initLoginProvider();
		initBasketProvider();
		initStoreProvider();
		initAppComponents();
	}

	private void initLanguage() {
		JSONArray languages = configuration.getApplicationLanguages();
		if (languages == null || languages.length() == 0) {
			return;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String language = preferences.getString("lvb_preferences_library_language", null);
		// The first entry is the fallback when no language is stored or none matches. For example,
		// with a stored "de" and entries for "en" and "de", the "de" entry is chosen. The loop
		// does not stop at a match, so with duplicate languages the last one wins.
		channelConfig = languages.optJSONObject(0);
		for (int i = 0; i < languages.length(); i++) {
			JSONObject entry = languages.optJSONObject(i);
			if (entry != null && entry.optString("Language").equals(language)) {
				channelConfig = entry;
			}
		}
	}

	private void initAuthenticator() {
		JSONObject auth = configuration.getContentAuthentication();
		// The authenticator is installed only when the settings name a user. A missing "Password"
		// becomes the empty string through optString.
		if (auth != null && auth.has("Username")) {
			authenticator = new HttpAuthenticator(auth.optString("Username"), auth.optString("Password"));
			// the system's DownloadManager does not use it, the app's own connections do
			Authenticator.setDefault(authenticator);
		}
	}

	private void initLoginProvider() {
		JSONObject loginConfig = configuration.getLoginProvider();
		if (loginConfig == null) {
			return;
		}
		try {
			// The class needs a public no-argument constructor. A missing class or a failed cast
			// lands in the catch below.
			userManager = (LoginProvider) Class.forName(loginConfig.getString("ProviderClass")).newInstance();
			userManager.setConfig(loginConfig);
			userManager.setDialogClassName(loginConfig.getString("DialogClass"));
			userManager.initialize(configuration.getDefaultUser());
		} catch (Exception e) {
			Log.e("SELTATEC", "could not create login provider: " + Log.getStackTraceString(e));
			// Any failure during creation or in the three setup calls discards the provider, so
			// screens see null rather than a half-set-up one.
			userManager = null;
		}
	}

	private void initBasketProvider() {
		JSONObject basketConfig = configuration.getBasketProvider();
		if (basketConfig == null) {
			return;
		}
		try {
			Class<?> providerClass = Class.forName(basketConfig.getString("ProviderClass"));
			try {
				// A provider with a DatabaseManager constructor gets the shared database; others
				// fall back to their no-argument constructor.
				basketManager = (BasketProvider) providerClass.getConstructor(DatabaseManager.class).newInstance(databaseManager);
			} catch (NoSuchMethodException e) {
				basketManager = (BasketProvider) providerClass.newInstance();
			}
		} catch (Exception e) {
			Log.e("SELTATEC", "could not create basket provider: " + Log.getStackTraceString(e));
		}
	}

	private void initStoreProvider() {
		JSONObject storeConfig = configuration.getStoreProvider();
		if (storeConfig == null) {
			return;
		}
		try {
			storeProvider = (StoreProvider) Class.forName(storeConfig.getString("ProviderClass")).newInstance();
			storeProvider.setConfig(storeConfig);
		} catch (Exception e) {
			Log.e("SELTATEC", "could not create store provider: " + Log.getStackTraceString(e));
		}
	}

	private void initAppComponents() {
		JSONArray components = configuration.getAppComponents();
		if (components == null) {
			return;
		}
		for (int i = 0; i < components.length(); i++) {
			// optJSONObject gives null for a non-object entry. The calls below then throw, and the
			// entry is logged and skipped.
			JSONObject json = components.optJSONObject(i);
			try {
				String className = json.optString("ComponentClass", AppComponent.class.getName());
				AppComponent component;
				if (className.equals(LibraryProvider.class.getName())) {
					// "0" is the alphabetical sorting of the preferences
					String sorting = PreferenceManager.getDefaultSharedPreferences(this).getString("lvb_preferences_library_sorting", "0");
					// Any stored value other than "0", for example "1", selects date sorting.
					component = new LibraryProvider(sorting.equals("0") ? LibraryProvider.Sorting.SORTING_ALPHABETICAL : LibraryProvider.Sorting.SORTING_DATE);
				} else {
					component = (AppComponent) Class.forName(className).newInstance();
				}
				component.application = this;
				// "Order" and "Subtitle" are required. getInt and getString throw when they are
				// missing, and the component is then skipped before it is added. The other keys
				// have defaults, with Enabled false and Visible true.
				component.setOrder(json.getInt("Order"));
				component.setName(json.optString("Name"));
				component.setSubtitle(json.getString("Subtitle"));
				component.setLabel(json.optString("Label"));
				component.setDetail(json.optString("Detail"));
				component.setEnabled(json.optBoolean("Enabled"));
				component.setVisible(json.optBoolean("Visible", true));
				component.setSettings(json.optJSONObject("Settings") != null ? json.optJSONObject("Settings") : new JSONObject());
				component.setReference(json.optString("Reference"));
				appComponents.add(component);

				// The checks are exclusive and run in this order. The last library or search
				// component in the settings replaces earlier ones in these fields.
				if (component instanceof LibraryProvider) {
					libraryProvider = (LibraryProvider) component;
				} else if (component instanceof AppComponentProductSearch) {
					searchProvider = component;
				} else if (component instanceof AppComponentBasket && basketManager != null) {
					basketManager.setComponent(component);
				}
			} catch (Exception e) {
				Log.e("SELTATEC", "could not create app component " + json + ": " + Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * The component with the given id (its order), or null.
	 */
	public AppComponent getAppComponent(int id) {
		// Searches linearly in settings order. With duplicate Order values the first component
		// wins, and an unknown id gives null.
		for (AppComponent component : appComponents) {
			if (component.getOrder() == id) {
				return component;
			}
		}
		return null;
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * Shows a toast; may be called from any thread.
	 */
	public void showToast(String text, int duration) {
		// Toast views must be built on the UI thread, so the work is posted to the main-looper
		// handler even when the caller is already on it.
		handler.post(new ToastRunnable(this, text, duration));
	}

	void makeToast(String text, int duration) {
		Toast toast = Toast.makeText(this, text, duration);
		View layout = LayoutInflater.from(this).inflate(R.layout.toast, null);
		((TextView) layout.findViewById(R.id.text)).setText(text);
		toast.setView(layout);
		toast.show();
	}

	public void showAlert(Activity activity, String message) {
		// Uses the language-change download alert title for any message. The OK button has no
		// listener, so tapping it just dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.lvb_application_language_change_downloads_alert_title)
				.setMessage(message)
				.setPositiveButton(R.string.lvb_application_language_change_downloads_alert_button_ok, null)
				.show();
	}

	public void showNoConnectionAlert(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.lvb_common_message)
				.setMessage(R.string.lvb_common_error_no_internet_connection)
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * A download needs a connection; without one the user is told so.
	 */
	public boolean canStartDownload(Activity activity) {
		// Returns false and shows the no-connection dialog when the device is offline, so callers
		// only need to check the result.
		if (!WebUtils.isOnline(activity)) {
			showNoConnectionAlert(activity);
			return false;
		}
		return true;
	}

	/**
	 * Web pages open in the app's web view, mail and other links go to the system.
	 */
	public void openUrl(Activity activity, String url) {
		if (url.toLowerCase().startsWith("http")) {
			Intent intent = new Intent(activity, ExternalWebViewActivity.class);
			intent.putExtra("URL_TO_LOAD", url);
			activity.startActivity(intent);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public void sendEmail(Activity activity, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(intent);
	}

	/*
	 * Bluetooth barcode scanner: the scanner screen registers while it is shown and gets the
	 * scanned codes and the link's state changes.
	 */

	public void register(ScannerFragment fragment) {
		scannerFragment = fragment;
	}

	public void unregister(ScannerFragment fragment) {
		// Clears the field only when the same fragment asks. An old screen that unregisters after
		// a new one registered therefore does not drop the new one.
		if (scannerFragment == fragment) {
			scannerFragment = null;
		}
	}

	public boolean isConnected() {
		return scannerSocket != null;
	}

	public void connect(BluetoothDevice device) {
		// Each call starts a new thread that connects and reads in the background. The outcome
		// arrives through onScannerConnected and onScannerDisconnected.
		new BluetoothScannerThread(this, device).start();
	}

	public void disconnect() {
		BluetoothSocket socket = scannerSocket;
		// The field is cleared before the socket is closed. Closing makes the reading thread's
		// readLine fail, and its onScannerDisconnected call then finds a different socket and does
		// nothing.
		scannerSocket = null;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.d("SELTATEC", "could not close bluetooth scanner link");
		}
		if (scannerFragment != null) {
			scannerFragment.postUiUpdate();
		}
	}

	void onScannerConnected(BluetoothSocket socket) {
		scannerSocket = socket;
		if (scannerFragment != null) {
			scannerFragment.postUiUpdate();
		}
	}

	void onScannerDisconnected(BluetoothSocket socket) {
		// The null check covers a failed socket creation. The identity check ignores a thread
		// whose link was already closed or replaced by a newer one.
		if (scannerSocket == socket && socket != null) {
			disconnect();
		}
	}

	void onBarcodeScanned(String barcode) {
		if (scannerFragment != null) {
			// Called on the scanner thread. The fragment is captured at this point, so a code
			// posted just before unregister still reaches that fragment.
			handler.post(new BarcodeRunnable(scannerFragment, barcode));
		}
	}
}
