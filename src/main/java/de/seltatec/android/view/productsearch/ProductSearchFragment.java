/*
 * Shows the product search screen: a search field, a result list fed by the shared search model,
 * and a filter panel hosted as a child fragment. Searches run in a background task that posts the
 * query, the user's account data, the page and the chosen filters to the configured URL. The task
 * parses the response into products, appends them to the model and notifies its observers. The
 * fragment observes the model while resumed; when the model is flagged modified it restarts at
 * page 1, otherwise it only refreshes the list, and a scroll listener requests the next page near
 * the end.
 */
package de.seltatec.android.view.productsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Observes both the search model and the user manager; update tells them apart by comparing the
 * observable with productSearch.
 */
public class ProductSearchFragment extends AppComponentFragment implements Observer {

	EditText searchField;
	ProductSearchAdapter adapter;
	ListView listView;

	private View filterContainer;
	private View filterOverlay;

	private String searchUrl;
	private ProductSearch productSearch;

	/**
	 * Created in onCreateView and used by update; observers are only registered in onResume, which
	 * comes after the view exists.
	 */
	private ProductSearchFragment.InfiniteScrollListener scrollListener;

	// list position that is restored when the view is created
	Integer scrollPosition;

	/**
	 * The id goes into the arguments under appComponentId, so it is kept when Android recreates
	 * the fragment.
	 */
	public static ProductSearchFragment newInstance(int id) {
		ProductSearchFragment f = new ProductSearchFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// component must be an AppComponentProductSearch or the cast fails; the adapter and this
		// fragment share its search model.
		productSearch = ((AppComponentProductSearch) component).getSearch();
		adapter = new ProductSearchAdapter(getActivity(), productSearch);

		// If the setting cannot be read, searchUrl stays null and the error is logged; new
		// URL(null) in the task then throws, is caught, and the search adds nothing.
		try {
			searchUrl = component.getSettings().getString(
					"UrlProductSearch");
		} catch (JSONException ex) {
			Log.e("SELTATEC", "could not set search url from settings: "
					+ Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// only add the filter menu item when the device is not extra large
		if (!getResources().getString(R.string.device_size).equals("XLARGE")) {
			ImageUtils.createMenuItem(menu, "menu/icon_filter.svg", getActivity());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// filterOverlay is null when the inflated layout has no such view, so the tap then changes
		// nothing; every item is reported as handled.
		if (this.filterOverlay != null)
			this.toggleFilter();

		return true;
	}

	final void toggleFilter() {
		// Only the exact INVISIBLE state counts as hidden; VISIBLE or GONE both lead to hiding.
		if (this.filterOverlay.getVisibility() == View.INVISIBLE)
			showFilter();
		else
			hideFilter();
	}

	private void showFilter() {
		this.filterOverlay.setVisibility(View.VISIBLE);
		this.filterContainer.setVisibility(View.VISIBLE);

		// The activity window may hold a separate productsearch_filter view; it is shown with the
		// overlay only when it is present.
		if (getActivity().getWindow().findViewById(R.id.productsearch_filter) != null)
			getActivity().getWindow().findViewById(R.id.productsearch_filter)
					.setVisibility(View.VISIBLE);

	}

	private void hideFilter() {
		this.filterOverlay.setVisibility(View.INVISIBLE);
		this.filterContainer.setVisibility(View.INVISIBLE);

		if (getActivity().getWindow().findViewById(R.id.productsearch_filter) != null)
			getActivity().getWindow().findViewById(R.id.productsearch_filter)
					.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager attaches the returned view.
		View layout = inflater.inflate(R.layout.productsearch, container, false);
		searchField = (EditText) layout
				.findViewById(R.id.textfield_product_search);
		hideKeyboard();
		// Restores the model's query so the field matches the results the model still holds.
		searchField.setText(productSearch.getQuery());
		searchField.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		// set compound icon in search field
		try {
			BitmapDrawable svgBitmap = com.c.a.e.a(getActivity()
					.getAssets(), "icon_search_textfield.svg").a(getActivity());
			int size = ImageUtils.dipToPx(getActivity(), 30);
			svgBitmap.setBounds(ImageUtils.dipToPx(getActivity(), 0),
					ImageUtils.dipToPx(getActivity(), 0), size, size);
			searchField.setCompoundDrawables(svgBitmap, null, null, null);
		} catch (IOException ex) {
			// the search field stays without icon
		}

		// set up the list view with the search results
		listView = (ListView) layout
				.findViewById(R.id.productsearch_listview_products);
		// The adapter was built in onCreate on the shared model, so results kept in the model show
		// again after the view is recreated.
		listView.setAdapter(adapter);

		// set empty view, if there are no products to display
		listView.setEmptyView(layout
				.findViewById(R.id.textview_productsearch_empty));

		// make the list items selectable
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setOnItemClickListener(new ProductClickListener(this));
		// A fresh listener starts with loading true and previousTotal 0, so no page load fires
		// until the list holds at least one row.
		this.scrollListener = new InfiniteScrollListener();
		listView.setOnScrollListener(this.scrollListener);

		// Posting delays setSelection until the message queue reaches it, after onCreateView has
		// returned.
		if (this.scrollPosition != null) {
			// restore list position
			listView.post(new ScrollToSelectionRunnable(this));
		}

		// add the filter fragment to its container
		ProductSearchFilterFragment f = ProductSearchFilterFragment.newInstance(this.componentId);
		// The filter fragment replaces whatever is in the container, so repeated view creation
		// doesn't stack copies. It is a child of this fragment, so it leaves with this fragment's
		// view instead of staying behind without its container.
		getChildFragmentManager().beginTransaction().replace(R.id.productsearch_filter_container, f).commit();

		// The overlay may be missing from the inflated layout; every use of filterOverlay checks
		// for null, and showFilter and hideFilter are reached only when it is set.
		this.filterContainer = layout.findViewById(R.id.productsearch_filter_container);
		this.filterOverlay = layout.findViewById(R.id.productsearch_filter_overlay);

		if (this.filterOverlay != null)
			this.filterOverlay.setOnClickListener(new FilterOverlayClickListener(this));

		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with onResume, so the fragment reacts to model and user changes only between
		// onResume and onPause.
		this.productSearch.deleteObserver(this);
		app.userManager.deleteObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// observe the search model and the user
		this.productSearch.addObserver(this);
		app.userManager.addObserver(this);
	}

	final void hideKeyboard() {
		// hide the keyboard if an edit text has focus
		View view = getActivity().getCurrentFocus();
		// Nothing to do when no view has focus.
		if (view != null) {
			view.clearFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Starts a fresh search from page 1; existing results are cleared first, so the task's
	 * products replace rather than extend them. With clearSearch true the term becomes the stored
	 * query and the model's clearSearch runs before the request; with false the stored query stays
	 * while the term is still sent. When offline nothing happens and the old results stay.
	 */
	void performSearch(String term, boolean clearSearch) {
		// only do something if an internet connections is available
		if (WebUtils.isOnline(getActivity())) {
			productSearch.getProducts().clear();
			productSearch.setPageSize(0);
			productSearch.setPage(1);

			if (clearSearch == true) {
				productSearch.setQuery(term);
				productSearch.clearSearch();
			}

			new ProductSearchTask(getActivity(), searchUrl, (SoneparUser) app.userManager
					.getActiveUser(), productSearch, term).execute();
		}
	}

	/**
	 * Moves one page forward and reuses the stored query.
	 */
	private void loadNextPage() {

		if (WebUtils.isOnline(getActivity())) {
			// From page 1 this sends pagestart 2, with the page size fixed at 10 in the request.
			this.productSearch.setPage(this.productSearch.getPage() + 1);

			new ProductSearchTask(getActivity(), searchUrl, (SoneparUser) app.userManager
					.getActiveUser(), productSearch, this.productSearch.getQuery()).execute();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from the user manager, or from the model while isModified is false, only
		// refresh the list.
		if (observable == productSearch && productSearch.isModified()) {
			// the search model changed, so we have to do a net search
			if (this.filterOverlay != null)
				hideFilter();

			// Cleared before the request starts, so a repeated notification while it runs does not
			// start a second one.
			productSearch.setModified(false);

			// the search changed so we reset the scroll position and start again at page 1
			this.scrollListener.resetScroll();
			productSearch.getProducts().clear();
			productSearch.setPage(1);
			// Refreshes the list now so the cleared results disappear before the new page arrives.
			adapter.notifyDataSetChanged();

			new ProductSearchTask(getActivity(), searchUrl, (SoneparUser) app.userManager
					.getActiveUser(), productSearch, productSearch.getQuery()).execute();
		} else {
			// maybe observable got an update and adapter has
			// new products, so we have to reload the listview...
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static, so it holds no reference to the fragment and works only through the context and the
	 * search model passed in. The context must be an Activity for the progress indicator and a
	 * MainActivity for the empty-result toast.
	 */
	private static class ProductSearchTask extends
			AsyncTask<Void, Void, ArrayList<Product>> {

		private Context context;
		private String url;
		private SoneparUser user;
		private final ProductSearch productSearch;
		private String searchTerm;

		private ProductSearchTask(Context context, String url,
								  SoneparUser currentuser, ProductSearch productSearch,
								  String searchTerm) {
			this.context = context;
			this.url = url;
			this.user = currentuser;
			this.productSearch = productSearch;
			this.searchTerm = searchTerm;
		}

		@Override
		protected void onPreExecute() {
			((Activity) context).setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected ArrayList<Product> doInBackground(Void... unused) {
			// Runs off the UI thread; a null result marks failure.
			return fetchProducts(unused);
		}

		@Override
		protected void onPostExecute(ArrayList<Product> products) {
			// Runs on the UI thread, so it may update the model's observers and the list.
			showResults(products);
		}

		/**
		 * Builds a form-encoded POST from the user's account data, the search term, page size 10,
		 * the current page and a checksum, then parses the response into products. Any exception,
		 * including network, timeout or parse errors, is logged and turns the result into null.
		 */
		protected ArrayList<Product> fetchProducts(Void... unused) {
			ArrayList<Product> products = new ArrayList<Product>();

			try {
				URL phpurl = new URL(url);
				String customerNumber = user.getCustomerNumber();
				String userNumber = user.getUserNumber();
				String password = user.getPassword();
				String organization = user.getOrganization();
				// The checksum covers customer number, organization, user number, password and
				// term, in that order; filters and page are not part of it.
				String checksum = WebserviceAccessValidator.checksumOf(
						customerNumber, organization, userNumber, password,
						searchTerm);

				HttpURLConnection connector = (HttpURLConnection) phpurl
						.openConnection();

				connector.setRequestMethod("POST");
				connector.setUseCaches(false);
				connector.setDoInput(true);
				connector.setDoOutput(true);
				// Connecting and reading each give up after 30 seconds, which ends in the catch
				// below.
				connector.setConnectTimeout(30 * 1000);
				connector.setReadTimeout(30 * 1000);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("customernumber",
						customerNumber));
				nameValuePairs.add(new BasicNameValuePair("organization",
						organization));
				nameValuePairs
						.add(new BasicNameValuePair("username", userNumber));
				nameValuePairs
						.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("searchterm",
						searchTerm));
				// Always 10 here, independent of the model's pageSize, which performSearch sets to
				// 0.
				nameValuePairs.add(new BasicNameValuePair("pagesize", Integer
						.toString(10)));
				nameValuePairs.add(new BasicNameValuePair("pagestart", Integer
						.toString(productSearch.getPage())));
				nameValuePairs.add(new BasicNameValuePair("checksum", checksum));

				// add search parameters
				for (Map.Entry<String, String> entry : productSearch
						.getParameterValues().entrySet()) {
					// Blank values are skipped, so a cleared filter sends nothing; each kept entry
					// adds its name and value under filterName[] and filterValue[], in matching
					// order.
					if (org.apache.commons.lang3.StringUtils.isNotBlank(entry.getValue())) {
						nameValuePairs.add(new BasicNameValuePair(
								"filterName[]", entry.getKey()));
						nameValuePairs.add(new BasicNameValuePair(
								"filterValue[]", entry.getValue()));
					}
				}

				// add refinements
				for (Map.Entry<String, String> entry : productSearch
						.getRefinementValues().entrySet()) {
					// Refinements follow the same rule under etimName[] and etimValue[].
					if (org.apache.commons.lang3.StringUtils.isNotBlank(entry.getValue())) {
						nameValuePairs.add(new BasicNameValuePair("etimName[]",
								entry.getKey()));
						nameValuePairs.add(new BasicNameValuePair("etimValue[]",
								entry.getValue()));
					}
				}

				OutputStream os = connector.getOutputStream();

				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(encodeParams(nameValuePairs));
				writer.flush();
				writer.close();
				os.close();

				// Reading the input stream completes the request and waits for the response.
				InputStream input = connector.getInputStream();

				// The stream is closed and the connection dropped even when parsing throws; the
				// exception still reaches the outer catch.
				try {
					ProductSearchParser parser = new ProductSearchParser(
							productSearch, input);
					products = parser.parseProducts();
				} finally {
					input.close();
					connector.disconnect();
				}

			} catch (Exception e) {
				Log.d("SELTATEC", Log.getStackTraceString(e));

				// null rather than an empty list, so showResults leaves the model and its
				// observers untouched.
				products = null;
			}
			return products;
		}

		protected void showResults(ArrayList<Product> products) {
			((Activity) context).setProgressBarIndeterminateVisibility(false);

			// On failure only the progress indicator is hidden; the list and any earlier pages
			// stay as they were.
			if (products != null) {
				// New products are appended to those already held, which is how pages accumulate;
				// the empty-result toast below checks the whole list, so it appears only when
				// nothing at all has been found.
				productSearch.getProducts().addAll(products);

				// this search model is now up-to-date
				productSearch.setModifiedAndNotify(false);

				// notifies a new search was executed
				productSearch.notifyObservers();

				// show a message when no products were found for this search
				if (productSearch.getProducts().size() == 0) {
					((MainActivity) context).app
							.showToast("Zu Ihrer Produktanfrage konnten keine Artikel gefunden werden.",
									Toast.LENGTH_SHORT);
				}

			}
		}

		/**
		 * Joins the pairs as name=value with & between, URL-encoding both sides in UTF-8; for
		 * example searchterm "led lamp" and pagestart 2 give searchterm=led+lamp&pagestart=2.
		 */
		private String encodeParams(List<NameValuePair> params)
				throws UnsupportedEncodingException {

			StringBuilder sb = new StringBuilder();

			boolean isFirst = true;
			for (NameValuePair param : params) {
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append("&");
				}

				sb.append(URLEncoder.encode(param.getName(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			return sb.toString();
		}
	}

	/**
	 * Inner class, so loadNextPage runs on the enclosing fragment; loading blocks further page
	 * requests until the row count grows past the count seen last time.
	 */
	private class InfiniteScrollListener implements
			AbsListView.OnScrollListener {

		/**
		 * Number of rows before the end at which the next page is requested.
		 */
		private int visibleThreshold = 5;
		private int previousTotal = 0;
		private boolean loading = true;

		public InfiniteScrollListener() {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			if (loading) {
				// check if there are more items now that were not present when
				// the user requested
				// the next products.
				if (totalItemCount > previousTotal) {
					// Growth means the requested page arrived, so a new request is allowed again.
					loading = false;
					previousTotal = totalItemCount;
				}
			}

			// Example: with 20 rows, 8 visible and the first visible at 7, 20 - 8 = 12 <= 7 + 5 =
			// 12, so the next page is requested.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				loadNextPage();

				// Set after the request so later scroll events wait for the list to grow.
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Only the count is reset while loading keeps its value, so after update clears the list
		 * any rows arriving count as growth from 0.
		 */
		public void resetScroll() {
			this.previousTotal = 0;
		}
	}
}
