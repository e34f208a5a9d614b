/*
 * Drives a basket screen with four tabs: a local notepad list of basket positions, plus three shop
 * pages shown in one web view. selectTab is the gate for tab changes. Every tab except the notepad
 * needs a network connection and a logged-in user, and a tab asked for while logged out is kept in
 * pendingTab until the user manager's observer callback reports a login. The order button sends
 * the notepad to the shop through an asynchronous transfer task; onTransferFinished removes the
 * accepted positions and reports the rest. Device cookies are set for the shop host on each
 * resume, and observers on the user and basket managers are live only between onResume and
 * onPause.
 */
package de.seltatec.android.view.basket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.basket.SoneparBasketTransferTask;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.User;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketFragment extends AppComponentFragment implements SoneparBasketTransferTask.SoneparBasketTransferTaskListener,
		Observer {

	/**
	 * Tab whose content is shown. Apart from the start value set in onCreateView, selectTab
	 * assigns it only after its network and login checks pass.
	 */
	private BasketTab currentTab;

	ProgressDialog pageDialog;
	WebView shopWebView;

	private ListView basketList;

	BasketAdapter basketAdapter;

	private TextView contentTitle;

	private View emptyView;
	private TextView emptyTextView;

	private SoneparBasketTransferTask transferTask;
	private ProgressDialog transferDialog;

	/**
	 * Settings of the basket manager's component; its "MobileShopBaseUrlLive" value is the base
	 * for cookies, tab pages and the basket transfer.
	 */
	private JSONObject shopConfig;

	/**
	 * Tab to open once a login completes. A null value means the login came from the order button,
	 * so update() resumes the order instead of switching tabs.
	 */
	private BasketTab pendingTab = null;

	/**
	 * The current tab's button gets the active background and the others get the inactive one; the
	 * disabled background is only for parked orders without permission.
	 */
	private int activeButtonBackground = R.drawable.rounded_corners_button;
	private int inactiveButtonBackground = R.drawable.rounded_corners_button_grey;
	private int disabledButtonBackground = R.drawable.rounded_corners_button_black;

	Button notepadButton;
	Button basketButton;
	Button favoritesButton;
	Button parkedOrdersButton;
	Button orderButton;

	/**
	 * Registered on the page as "jsBridge". Its methods run on a web view thread rather than the
	 * UI thread, so every UI change is posted through runOnUiThread.
	 */
	class JavascriptBridge {

		Activity activity;
		/**
		 * Lets the posted runnables reach the enclosing fragment through the bridge.
		 */
		final BasketFragment fragment = BasketFragment.this;

		public JavascriptBridge(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void setCurrentServicepoint(String input) {
			// The value is upper-cased before the runnable receives it.
			String upper = input.toUpperCase();

			// run in ui thread
			this.activity.runOnUiThread(new ServicePointRunnable(this, upper));
		}

		@JavascriptInterface
		public void handleError(String input, String message) {
			String upper = input.toUpperCase();

			Log.i("CATALOGAPP", "error of type: " + upper + " with message:" + message);

			// Only errors of type "LOGIN", in any letter case, trigger an action; every other type
			// is only logged.
			if (upper.equals("LOGIN")) {
				// run in ui thread
				this.activity.runOnUiThread(new NotepadRunnable(this));
			} else {
				Log.d("CATALOGAPP", "unknown error of type: " + upper + " with message:" + message);
			}
		}

		@JavascriptInterface
		public void doLogout() {
			this.activity.runOnUiThread(new LogoutRunnable(this));
		}

		@JavascriptInterface
		public void loginSuccess() {
			// when logged into webview
			Log.i("CATALOGAPP", "loginSuccess");
		}
	}

	/**
	 * Obtains a new instance of this fragment.
	 * 
	 * @return the fragment
	 */
	public static BasketFragment newInstance(int index) {

		// Stores the component id under "appComponentId", where the base fragment can read it
		// after the fragment is recreated.
		BasketFragment f = new BasketFragment();
		Bundle args = new Bundle();
		args.putInt("appComponentId", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance() below needs the instance created once per process
		CookieSyncManager.createInstance(getActivity());

		// Read here because onCreateView and onResume already need the shop base url.
		this.shopConfig = this.app.basketManager.getComponent().getSettings();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View basketView = inflater.inflate(R.layout.basket, container, false);

		// TextView
		this.contentTitle = (TextView) basketView.findViewById(R.id.textview_basket_content_title);

		// Empty view
		this.emptyView = basketView.findViewById(R.id.textview_basket_empty);
		// The same view is held twice: emptyView controls visibility, and emptyTextView takes the
		// text set by onActivityResult.
		this.emptyTextView = (TextView) basketView.findViewById(R.id.textview_basket_empty);

		// Order button
		this.orderButton = (Button) basketView.findViewById(R.id.button_order);
		this.orderButton.setOnClickListener(new OrderButtonClickListener(this));

		// Notepad button
		this.notepadButton = (Button) basketView.findViewById(R.id.button_notepad);
		this.notepadButton.setOnClickListener(new NotepadTabClickListener(this));

		// Basket button
		this.basketButton = (Button) basketView.findViewById(R.id.button_basket);
		this.basketButton.setOnClickListener(new BasketTabClickListener(this));

		// Favorites button
		this.favoritesButton = (Button) basketView.findViewById(R.id.button_favorites);
		this.favoritesButton.setOnClickListener(new FavoritesTabClickListener(this));

		// Parked orders button
		this.parkedOrdersButton = (Button) basketView.findViewById(R.id.button_parked_orders);
		this.parkedOrdersButton.setOnClickListener(new ParkedOrdersTabClickListener(this));

		// Basket adapter and list
		this.basketAdapter = new BasketAdapter(this.app.basketManager.getBasket().getPositions(), inflater, this);
		this.basketList = (ListView) basketView.findViewById(R.id.listview_basket);
		this.basketList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.basketList.setOnItemClickListener(new BasketItemClickListener(this));
		this.basketList.setAdapter(this.basketAdapter);

		// Left unconfigured here; sendBasket sets its message and modality before each transfer.
		this.transferDialog = new ProgressDialog(getActivity());

		this.pageDialog = new ProgressDialog(getActivity());
		this.pageDialog.setIndeterminate(true);
		this.pageDialog.setMessage("Seite wird geladen...");

		// WebView
		this.shopWebView = (WebView) basketView.findViewById(R.id.webview_mobile_shop);
		this.shopWebView.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be enabled, as on the line before, for the page's scripts to call this
		// bridge.
		this.shopWebView.addJavascriptInterface(new JavascriptBridge(getActivity()), "jsBridge");
		this.shopWebView.setWebViewClient(new BasketWebViewClient(this));

		// Select start view and set cursor
		this.currentTab = BasketTab.LVBSoneparBasketContentNotepad;
		this.selectTab(this.currentTab, true);

		return basketView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Observers are added here and removed in onPause, so update() only runs while the
		// fragment is in the foreground.
		this.app.userManager.addObserver(this);
		this.app.basketManager.addObserver(this);
		// getInstance relies on the createInstance call made in onCreate.
		CookieSyncManager.getInstance().startSync();

		// Clears every cookie, including any shop session, and then sets the device cookies again.
		this.resetCookies();
		this.updateCookies();

		// Observers were detached while paused, so basket changes made meanwhile are picked up
		// here.
		this.basketAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();

		this.app.userManager.deleteObserver(this);
		this.app.basketManager.deleteObserver(this);
		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * Shows the number picker dialog.
	 */
	public void showNumberPicker(BasketPosition position) {
		// The cast requires the component to be an AppComponentBasket. The position is parked on
		// the component because the dialog receives only the component id.
		AppComponentBasket basketComponent = (AppComponentBasket) this.component;
		basketComponent.setBasketPosition(position);

		BasketNumberPickerDialogFragment dialog = BasketNumberPickerDialogFragment.newInstance(this.componentId);
		dialog.show(getActivity().getSupportFragmentManager(), "numberPicker");
	}

	@Override
	public void onTransferFinished(JSONObject response) {
		this.transferDialog.dismiss();

		Log.i("CATALOGAPP", "response: " + response);

		String errorMessage = null;

		// A null response means the transfer failed as a whole, and every position stays in the
		// notepad.
		if (response == null) {
			errorMessage = "Der Warenkorb konnte nicht übertragen werden.";
		} else {
			// Counted before any removal so the number of positions left behind can be worked out
			// afterwards.
			int positionsCount = this.app.basketManager.getBasket().getPositions().size();
			List<BasketPosition> cleanBasketPositions = new ArrayList<BasketPosition>();
			JSONArray articles;

			try {
				// The inner try handles a response whose "articles" is a single object rather than
				// an array by wrapping it in a one-element array.
				try {
					articles = response.getJSONArray("articles");
				} catch (JSONException e) {
					// sometimes the response is a single object and not an
					// array
					articles = new JSONArray();
					JSONObject singleArticle = response.getJSONObject("articles");
					articles.put(singleArticle);
				}

				for (int index = 0, ibound = articles.length(); index < ibound; index++) {
					JSONObject article = articles.getJSONObject(index);
					// The successcode is compared as the string "1". Position numbers are 1-based,
					// so position 1 maps to index 0.
					boolean success = article.getString("successcode").equals("1");
					int positionNumber = article.getInt("position");

					if (success) {
						cleanBasketPositions.add(this.app.basketManager.getBasket().getPositions()
								.get(positionNumber - 1));
					}
				}
			} catch (JSONException e) {
				// A JSON error ends the scan. Positions collected so far are still removed, and
				// the rest count as not transferred.
				e.printStackTrace();
			}

			// Removal waits until the scan is done, so the 1-based position numbers still match
			// list indices while articles are read.
			for (BasketPosition position : cleanBasketPositions) {
				this.app.basketManager.removePosition(position);
			}

			// Example: 3 positions with 2 accepted gives 1, and the message names 1 position if
			// "success" is true. If it is not, the server's "errortext" is used. When all 3 are
			// accepted the result is 0 and the basket tab opens.
			int transferCount = positionsCount - cleanBasketPositions.size();
			if (transferCount > 0) {
				errorMessage = "Es ist ein unbekannter Fehler aufgetreten.";
				// The generic message remains if "success" or "errortext" is missing from the
				// response.
				try {
					if (response.getBoolean("success")) {
						errorMessage = transferCount
								+ " Position(en) aus Ihrem Merkzettel konnten leider nicht in den Warenkorb übertragen werden. Bitte überprüfen Sie diese und ändern oder löschen Sie sie gegebenenfalls. Bei Fragen wenden Sie sich bitte an den Acme Support.";
					} else {
						errorMessage = response.getString("errortext")
								+ "\nEs konnten leider nicht alle Artikel in den Warenkorb übertragen werden. Die nicht übertragenen Positionen bleiben in Ihrem Merkzettel gespeichert. Bitte versuchen Sie es zu einem späteren Zeitpunkt noch einmal. Sollte das Problem weiterhin bestehen, wenden Sie sich bitte an den Acme Support.";
					}
				} catch (JSONException e) {
				}
			} else {
				this.selectTab(BasketTab.LVBSoneparBasketContentBasket, true);
			}

		}

		// All error outcomes end in one dialog with a single OK button.
		if (errorMessage != null) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

			alertDialog.setTitle("Hinweis");
			alertDialog.setMessage(errorMessage);

			// Positive option
			alertDialog.setPositiveButton("OK", new BasketCancelDialogListener(this));

			AlertDialog dialog = alertDialog.create();
			dialog.show();
		}

		// Accepted positions were removed from the list the adapter reads, so the rows are
		// redrawn.
		this.basketAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 620 is handled; an extra "message" replaces
		// the empty-notepad text.
		if (requestCode == 620 && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra("message")) {
				String msg = data.getStringExtra("message");

				this.emptyTextView.setText(msg);
			}
		}
	}

	private void updateCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		try {
			String baseUrl = this.shopConfig.getString("MobileShopBaseUrlLive");
			// The scheme is stripped so the cookies are set for the remaining host-and-path
			// string; each replace affects only the first match.
			baseUrl = baseUrl.replaceFirst("http://", "");
			baseUrl = baseUrl.replaceFirst("https://", "");

			// Tells the shop whether the device has a large or extra large screen, plus the OS and
			// the app version.
			cookieManager.setCookie(baseUrl, "appdevice=" + (isTablet(getActivity()) ? "tablet" : "handheld"));
			cookieManager.setCookie(baseUrl, "appos=android");
			cookieManager.setCookie(baseUrl, "apprelease=" + this.app.getAppVersion());

			// Asks the sync manager to persist the new cookies instead of waiting for its next
			// periodic sync.
			CookieSyncManager.getInstance().sync();
		} catch (JSONException e) {
			Log.e("CATALOGAPP", "could not initialize mobile shop url: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Removes session cookies and then all cookies, which also ends any shop login held in the web
	 * view, before the device cookies are set again.
	 */
	final void resetCookies() {
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		CookieSyncManager.getInstance().sync();

		this.updateCookies();
	}

	/**
	 * Picks the title string resource for the current tab; every enum constant has a case, so the
	 * empty default is never shown.
	 */
	private void updateTitle() {

		String contentTitle = "";

		switch (this.currentTab) {
		case LVBSoneparBasketContentNotepad:
			contentTitle = this.getResources().getString(R.string.lvb_basket_button_notepad);
			break;
		case LVBSoneparBasketContentBasket:
			contentTitle = this.getResources().getString(R.string.lvb_basket_button_basket);
			break;
		case LVBSoneparBasketContentFavorites:
			contentTitle = this.getResources().getString(R.string.lvb_basket_button_favorites);
			break;
		case LVBSoneparBasketContentParkedOrders:
			contentTitle = this.getResources().getString(R.string.lvb_basket_button_parked_orders);
			break;
		}

		this.contentTitle.setText(contentTitle);

	}

	/**
	 * Checks run in this order: network, then login, and only then does the tab change. A refused
	 * change returns early and leaves the previous tab fully in place.
	 */
	void selectTab(BasketTab newTab, boolean loadWebView) {

		// internet connection check
		if (newTab != BasketTab.LVBSoneparBasketContentNotepad && !WebUtils.isOnline(getActivity())) {
			this.app.showToast("Für diese Aktion ist eine Internetverbindung erforderlich.", Toast.LENGTH_LONG);
			return;
		}

		// login check
		if (newTab != BasketTab.LVBSoneparBasketContentNotepad && this.app.userManager.getCurrentUser() == null) {
			// Remembered so update() can open this tab once the login dialog reports a user.
			this.pendingTab = newTab;

			this.app.userManager.showLogin(getActivity().getSupportFragmentManager(), null);

			return;
		}

		if (newTab != BasketTab.LVBSoneparBasketContentNotepad) {
			this.shopWebView.setVisibility(View.VISIBLE);
		} else {
			this.shopWebView.setVisibility(View.GONE);
		}

		// Assigned after the checks and before the UI updates, which all read currentTab.
		this.currentTab = newTab;

		// Update UI
		this.updateListVisibility();

		// update title
		this.updateTitle();

		// Select button
		this.updateTabButtons();

		// Reload web view
		if (this.shopWebView.getVisibility() == View.VISIBLE && loadWebView) {
			this.loadTabUrl();
		}

	}

	private void updateTabButtons() {
		// Default selection

		this.notepadButton.setBackgroundResource(this.currentTab == BasketTab.LVBSoneparBasketContentNotepad ? this.activeButtonBackground
				: this.inactiveButtonBackground);
		this.basketButton
				.setBackgroundResource(this.currentTab == BasketTab.LVBSoneparBasketContentBasket ? this.activeButtonBackground
						: this.inactiveButtonBackground);
		this.favoritesButton
				.setBackgroundResource(this.currentTab == BasketTab.LVBSoneparBasketContentFavorites ? this.activeButtonBackground
						: this.inactiveButtonBackground);

		// Parked orders are disabled only for a logged-in user without permission. While logged
		// out the button stays enabled, so a tap leads to the login.
		if (this.app.userManager.getCurrentUser() != null && !this.hasOrderStatusPermission()) {
			this.parkedOrdersButton.setEnabled(false);
			this.parkedOrdersButton.setBackgroundResource(this.disabledButtonBackground);
		} else {
			this.parkedOrdersButton.setEnabled(true);
			this.parkedOrdersButton
					.setBackgroundResource(this.currentTab == BasketTab.LVBSoneparBasketContentParkedOrders ? this.activeButtonBackground
							: this.inactiveButtonBackground);
		}
	}

	/**
	 * Builds the page url from the base url and the tab. The notepad falls to the default and
	 * leaves an empty url, but selectTab never calls this for the notepad.
	 */
	private void loadTabUrl() {

		try {
			String baseUrl = this.shopConfig.getString("MobileShopBaseUrlLive");
			String urlString = "";

			switch (this.currentTab) {
			case LVBSoneparBasketContentBasket:
				urlString = baseUrl + "/showBasket";
				break;

			case LVBSoneparBasketContentFavorites:
				urlString = baseUrl + "/showFavorite";
				break;
			case LVBSoneparBasketContentParkedOrders:
				urlString = baseUrl + "/showPendingOrders";
				break;
			default:

				break;
			}

			// fill in the user parameters, posted as a form so that the password stays out of the url

			String postData = this.resolveUrl("organization=[ORGANISATION]&customerid=[CUSTOMERNUMBER]&userid=[USERID]&password=[PASSWORD]");

			// Posted to the UI thread together with the page url and the filled form data.
			this.getActivity().runOnUiThread(new LoadUrlRunnable(this, urlString, postData));

		} catch (JSONException e) {
			Log.e("CATALOGAPP", "could not initialize mobile shop url: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Selects the tab that belongs to the pressed button.
	 * 
	 * The notepad shows the list, all other tabs show a shop page in the web
	 * view.
	 * 
	 * @param view
	 *            the pressed button
	 */
	public void onTabClick(View view) {

		// Any view other than the three shop buttons, the notepad button included, selects the
		// notepad.
		BasketTab newTab = BasketTab.LVBSoneparBasketContentNotepad;

		// Basket
		if (view == this.basketButton) {
			newTab = BasketTab.LVBSoneparBasketContentBasket;
		} else
		// Favorites
		if (view == this.favoritesButton) {
			newTab = BasketTab.LVBSoneparBasketContentFavorites;
		} else
		// Parked orders
		if (view == this.parkedOrdersButton) {
			newTab = BasketTab.LVBSoneparBasketContentParkedOrders;

		}

		this.selectTab(newTab, true);
	}

	/**
	 * Checks run in this order: network, then login, then a non-empty notepad. An empty notepad
	 * sends nothing and shows no message.
	 */
	public void onOrderClick(View view) {

		// internet connection check
		if (!WebUtils.isOnline(getActivity())) {
			this.app.showToast("Für diese Aktion ist eine Internetverbindung erforderlich.", Toast.LENGTH_LONG);
			return;
		}

		// login check
		if (this.app.userManager.getCurrentUser() == null) {
			// A null pendingTab makes update() retry the order after the login.
			this.pendingTab = null;

			this.app.userManager.showLogin(getActivity().getSupportFragmentManager(), null);

			return;
		}

		if (this.app.basketManager.getBasket().getPositions().size() > 0) {
			this.sendBasket();
		}
	}

	/**
	 * The dialog cannot be cancelled, so it blocks the screen until onTransferFinished dismisses
	 * it.
	 */
	private void sendBasket() {
		this.transferDialog.setMessage("Onlinezugriff läuft...");
		this.transferDialog.setIndeterminate(true);
		this.transferDialog.setCancelable(false);
		this.transferDialog.show();

		try {
			String urlString = this.shopConfig.getString("MobileShopBaseUrlLive") + "/sendBasket";

			// The cast requires the current user to be a SoneparUser. The task reports back
			// through onTransferFinished, since this fragment is passed as its listener.
			this.transferTask = new SoneparBasketTransferTask((SoneparUser) this.app.userManager.getCurrentUser(),
					this.app.basketManager.getBasket(), urlString, this);
			this.transferTask.execute();
		} catch (JSONException e) {
			Log.e("CATALOGAPP", "could not initialize mobile shop url: " + Log.getStackTraceString(e));
		}

	}

	private String resolveUrl(String url) {

		return this.fillUrlPlaceholders(url);

	}

	/**
	 * Replaces the basket placeholders in the url or form data with the actual
	 * values that are obtained from the user object.
	 * 
	 * @param url
	 *            the url or form data
	 * @return the filled and encoded url or form data
	 */
	private String fillUrlPlaceholders(String url) {

		// Requires a logged-in SoneparUser. String.replace swaps every occurrence of each
		// placeholder. The values are encoded as UTF-8 form data, so a user id "a b" becomes
		// "a+b".
		SoneparUser currentUser = (SoneparUser) this.app.userManager.getCurrentUser();

		String customerNumber = currentUser.getCustomerNumber();
		String userId = currentUser.getUserNumber();
		String password = currentUser.getPassword();
		String organization = currentUser.getOrganization();

		String outUrl = url;
		try {
			outUrl = outUrl.replace("[CUSTOMERNUMBER]", URLEncoder.encode(customerNumber, "utf-8"));
			outUrl = outUrl.replace("[ORGANISATION]", organization);
			outUrl = outUrl.replace("[USERID]", URLEncoder.encode(userId, "utf-8"));
			outUrl = outUrl.replace("[PASSWORD]", URLEncoder.encode(password, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return outUrl;
	}

	/**
	 * Requires a logged-in user. Without the "menue.order.status" key the result is false.
	 * Otherwise the value is parsed as an int: "11" grants access and "6" does not.
	 */
	private boolean hasOrderStatusPermission() {
		User currentUser = this.app.userManager.getCurrentUser();

		if (currentUser.getPermissions().containsKey("menue.order.status")) {
			int orderStatusPermission = Integer.parseInt(currentUser.getPermissions().get("menue.order.status"));

			return orderStatusPermission == 1 || orderStatusPermission == 2 || orderStatusPermission == 3
					|| orderStatusPermission == 4 || orderStatusPermission == 5 || orderStatusPermission == 11
					|| orderStatusPermission == 12 || orderStatusPermission == 21 || orderStatusPermission == 22;
		}

		return false;
	}

	/**
	 * Shows either the list with the order button or the empty view,
	 * depending on the current tab and the content of the notepad.
	 * 
	 * Note that the caller is responsible to update the buttons.
	 */
	public void updateListVisibility() {
		// Shop tabs hide the list, empty view and order button. The notepad shows the empty view
		// when it has no positions and the list with the order button otherwise. Any exception
		// thrown here is swallowed.
		try {

			if (this.currentTab != BasketTab.LVBSoneparBasketContentNotepad) {
				this.emptyView.setVisibility(View.GONE);
				this.basketList.setVisibility(View.GONE);
				this.orderButton.setVisibility(View.GONE);
			}
			else if (this.app.basketManager.getBasket().getPositions().size() == 0) {
				this.basketList.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
				this.orderButton.setVisibility(View.GONE);
			} else {
				this.basketList.setVisibility(View.VISIBLE);
				this.emptyView.setVisibility(View.GONE);
				this.orderButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Gets whether this device has a large or extra large screen.
	 * 
	 * @param context
	 *            the context
	 * @return whether the device is a tablet
	 */
	public boolean isTablet(Context context) {
		// The size bits are masked out of screenLayout; a large or extra large screen counts as a
		// tablet.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		return (xlarge || large);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The list is refreshed for changes from both managers, but only user manager changes lead
		// to navigation below.
		this.basketAdapter.notifyDataSetChanged();

		if (observable == this.app.userManager) {
			if (this.app.userManager.getCurrentUser() == null) {
				// logged out
				this.onUserLoggedOut();
			} else {
				// logged in
				if (this.pendingTab == null) {
					// A login started by the order button resumes the order. The null view is
					// never read by onOrderClick.
					this.onOrderClick(null);
				} else {

					// A pending parked-orders tab falls back to the basket tab when the user who
					// logged in lacks the permission.
					if (this.pendingTab == BasketTab.LVBSoneparBasketContentParkedOrders
							&& !this.hasOrderStatusPermission()) {
						this.selectTab(BasketTab.LVBSoneparBasketContentBasket, true);
					} else {
						this.selectTab(this.pendingTab, true);
					}
				}
			}
		}
	}

	/**
	 * Logs out only while a user is still set. When update() calls this after a logout, the user
	 * is already null, so only the cookies and the tab are reset.
	 */
	final void onUserLoggedOut() {
		if (this.app.userManager.getCurrentUser() != null) {
			this.app.userManager.logout();
		}

		this.resetCookies();

		// Returns to the notepad without loading, because the web view is hidden for that tab.
		this.selectTab(BasketTab.LVBSoneparBasketContentNotepad, false);
	}

	/**
	 * Constant names are used as they stand; one constant per tab, with the notepad as the start
	 * and fallback tab.
	 */
	enum BasketTab {
		LVBSoneparBasketContentNotepad, LVBSoneparBasketContentBasket, LVBSoneparBasketContentFavorites, LVBSoneparBasketContentParkedOrders;
	}

}
