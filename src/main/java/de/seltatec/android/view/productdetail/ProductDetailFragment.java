/*
 * Shows one product's title, description, price and stock, taking the product from the owning
 * component: product search, scanner or otherwise the basket. showProduct is the single rendering
 * path. It runs when the view is created, on each user manager notification, on changes to the
 * price preference and with the product returned by ProductLookupTask. A lookup starts only for a
 * current user with network access and a product whose stock state is unknown, and its URL embeds
 * the user's credentials and a checksum. onResume registers the preference and user observers, and
 * onPause removes them and cancels the lookup; how prices appear comes from the stored price
 * preference limited by the user's permission flags.
 */
package de.seltatec.android.view.productdetail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.login.LoginProvider.PriceDisplayType;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.product.Product.ProductStockState;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.scanner.AppComponentScanner;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

public class ProductDetailFragment extends AppComponentFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Observer
{
	/**
	 * Product currently displayed; showProduct replaces it with the looked-up product when the
	 * lookup returns one.
	 */
	Product product;
	ImageView imageView;
	/**
	 * Set when a lookup starts and cleared only in onPause, so once a lookup has run, showProduct
	 * starts no other until the fragment has paused and resumed.
	 */
	private ProductLookupTask productTask;

	private ProductDetailShareActionProvider shareProvider;

	/**
	 * Template for the lookup request; it stays null when the search provider settings lack
	 * UrlProductDetail.
	 */
	private String productUrl;

	private TextView titleView;
	private TextView longTextView;
	private TextView priceLabelView;
	private TextView priceView;
	private TextView priceUnitView;
	private TextView stockView;

	public static ProductDetailFragment newInstance(int appComponentId)
	{
		ProductDetailFragment detailFragment = new ProductDetailFragment();
		Bundle args = new Bundle();
		args.putInt("appComponentId", appComponentId);
		detailFragment.setArguments(args);
		return detailFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.product_detail, container, false);
		// Any component that is neither product search nor scanner is taken to be the basket
		// component, and the cast fails for anything else.
		if (this.component instanceof AppComponentProductSearch)
			this.product = ((AppComponentProductSearch) this.component).getProduct();
		else if (this.component instanceof AppComponentScanner)
			this.product = ((AppComponentScanner) this.component).getProduct();
		else
			this.product = ((AppComponentBasket) this.component).getProduct();
		try
		{
			this.productUrl = this.app.searchProvider.getSettings().getString("UrlProductDetail");
		}
		catch (JSONException e)
		{
			Log.e("PRODUCTAPP", "could not get product detail url from search provider: " + Log.getStackTraceString(e));
		}
		this.titleView = (TextView) rootView.findViewById(R.id.textview_product_title);
		this.longTextView = (TextView) rootView.findViewById(R.id.textview_product_longtext);
		this.priceLabelView = (TextView) rootView.findViewById(R.id.textview_product_price_label);
		this.priceView = (TextView) rootView.findViewById(R.id.textview_product_price);
		this.priceUnitView = (TextView) rootView.findViewById(R.id.textview_product_price_unit);
		this.stockView = (TextView) rootView.findViewById(R.id.textview_product_stock_description);
	    this.imageView = (ImageView) rootView.findViewById(R.id.image_product);
	    this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ProductDetailLayoutListener(this));
        Button addToCartButton = (Button) rootView.findViewById(R.id.button_productdetail_order);
		addToCartButton.setOnClickListener(new ProductDetailAddToCartListener(this));
		// Rendering needs the views looked up above, so it comes last.
		this.showProduct(this.product);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu, and so the share item, is not invoked for this
		// fragment.
		this.setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
        if (this.app.userManager.getCurrentUser() != null)
        {
        	// the item may be visible only if there is a logged in user
            if (this.shareProvider == null)
            {
        	    // The provider is created once and updated on later menu rebuilds, which
        	    // showProduct triggers through invalidateOptionsMenu, so sharing follows the
        	    // product being shown.
        	    this.shareProvider = new ProductDetailShareActionProvider(this.getActivity(), this.product, this.imageView);
            }
            else
            {
          	  this.shareProvider.setProduct(this.product);
          	  this.shareProvider.setImageView(this.imageView);
            }
    	    MenuItem shareItem = ImageUtils.createMenuItem(menu, "menu/icon_share.svg", this.getActivity());
    	    shareItem.setActionProvider(this.shareProvider);
        }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// listen after price preference for the display type
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		preferences.registerOnSharedPreferenceChangeListener(this);
        // listen on user for price lookup
		this.app.userManager.addObserver(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// stop listening to preference changes
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		preferences.unregisterOnSharedPreferenceChangeListener(this);
        // stop listening on user for price lookup
		this.app.userManager.deleteObserver(this);
		// Cancelling interrupts a running lookup; clearing the field lets showProduct start a new
		// one after resume if the stock state is still unknown.
		if (this.productTask != null)
		{
			this.productTask.cancel(true);
			this.productTask = null;
		}
	}

	final void loadImage()
	{
		// A blank image URL hides the image instead of loading it.
		if (org.apache.commons.lang3.StringUtils.isBlank(this.product.getImageUrl()))
		{
			this.imageView.setVisibility(View.GONE);
		}
		else
		{
			this.imageView.setVisibility(View.VISIBLE);
	    	// Width and height come from the laid-out view and are zero before layout, so calling
	    	// this earlier passes zero sizes to the loader and callback.
	    	int width = this.imageView.getWidth();
	    	int height = this.imageView.getMeasuredHeight();
			com.androidquery.AQuery loader = new com.androidquery.AQuery(this.imageView);
		    loader = loader.id(this.imageView);
			loader.image(product.getImageUrl(), false, true, width, R.drawable.blank,
					new ProductDetailImageCallback(this, width, height));
		}
	}

	private void showProduct(Product aoProduct)
	{
		this.product = aoProduct;
		// Rebuilding the options menu hands the new product to the share provider.
		this.getActivity().invalidateOptionsMenu();
		this.titleView.setText(aoProduct.getName());
		this.longTextView.setText(aoProduct.getDescription());
		PriceDisplayType priceDisplayType = this.getPriceDisplayType();
		// Visibility of the price rows follows the display type; None hides the label, price and
		// unit but keeps their space.
		if (priceDisplayType == PriceDisplayType.PriceDisplayNetto)
		{
			this.priceLabelView.setVisibility(View.VISIBLE);
			this.priceLabelView.setText("Ihr Preis:");
			this.priceView.setVisibility(View.VISIBLE);
			this.priceUnitView.setVisibility(View.VISIBLE);
		}
		else if (priceDisplayType == PriceDisplayType.PriceDisplayBrutto)
		{
			this.priceLabelView.setVisibility(View.VISIBLE);
			this.priceLabelView.setText("Ihr Brutto-Preis:");
			this.priceView.setVisibility(View.VISIBLE);
			this.priceUnitView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.priceLabelView.setVisibility(View.INVISIBLE);
			this.priceView.setVisibility(View.INVISIBLE);
			this.priceUnitView.setVisibility(View.INVISIBLE);
		}
		// A missing user or missing network overrides the display type: the label and a notice are
		// shown in the price field, and unit and stock text are cleared.
		if (this.app.userManager.getCurrentUser() == null)
		{
			this.priceLabelView.setText("Ihr Preis:");
			this.priceView.setText("Anzeige nach Login");
			this.priceUnitView.setText("");
			this.stockView.setText("");
			this.priceLabelView.setVisibility(View.VISIBLE);
			this.priceView.setVisibility(View.VISIBLE);
		}
		else if (!WebUtils.isOnline(this.getActivity()))
		{
			this.priceLabelView.setText("Ihr Preis:");
			this.priceView.setText("Derzeit nicht ermittelbar");
			this.priceUnitView.setText("");
			this.stockView.setText("");
			this.priceLabelView.setVisibility(View.VISIBLE);
			this.priceView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.priceUnitView.setText("");
			this.stockView.setText("");
			// one lookup per product: a looked-up product whose stock is still unknown is shown as it is
			if (this.product.getStockState() == ProductStockState.ProductStockStateUnknown && this.productTask == null)
			{
				// While the lookup runs the price field shows a placeholder; the task later calls
				// showProduct with the parsed product, which takes the else branch because
				// productTask is still set.
				this.priceLabelView.setText("Ihr Preis:");
				this.priceView.setText("wird ermittelt...");
				this.priceLabelView.setVisibility(View.VISIBLE);
				this.priceView.setVisibility(View.VISIBLE);
				this.productTask = new ProductLookupTask(this.getActivity(), this.productUrl, (SoneparUser) this.app.userManager.getCurrentUser(), aoProduct
						.getArticleNumber(), this);
				this.productTask.execute();
			}
			else
			{
				if (priceDisplayType == PriceDisplayType.PriceDisplayNetto)
				{
					// Prices use the German currency format, so 12.5 is shown as 12,50 with the
					// euro sign.
					this.priceView.setText(NumberFormat.getCurrencyInstance(Locale.GERMANY).format(aoProduct.getPrice()));
				}
				else if (priceDisplayType == PriceDisplayType.PriceDisplayBrutto)
				{
					this.priceView.setText(NumberFormat.getCurrencyInstance(Locale.GERMANY).format(aoProduct.getGrossPrice()));
				}
				if (priceDisplayType != PriceDisplayType.PriceDisplayNone)
				{
					// The unit line is dropped only for a step of 1 in the piece unit; a step of
					// 10 in m gives "pro 10 m".
					if (aoProduct.getQuantityStep() == 1 && aoProduct.getUnit().equals("St\u00fcck"))
					{
						this.priceUnitView.setText("");
					}
					else
					{
						this.priceUnitView.setText("pro " + aoProduct.getQuantityStep() + " " + aoProduct.getUnit());
					}
				}
				// show stock status
				this.stockView.setText(aoProduct.getDeliveryTime());
				// Stock that is not available is shown in red, and every other state in the green
				// colour given here.
				this.stockView.setTextColor((aoProduct.getStockState() == ProductStockState.ProductStockStateNotAvailable) ? Color.RED
						: Color.parseColor("#077433"));
			}
		}
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Each notification from the user manager re-renders the product, so a user who has just
		// become current can start a lookup.
		this.showProduct(this.product);
	}

	/**
	 * The price display preference may have changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only the price preference affects this view; other keys are ignored.
		if (key.equals("lvb_preferences_price"))
		{
			this.showProduct(this.product);
		}
	}

	/**
	 * Maps the stored price preference ("0" netto, "1" brutto, anything else none) and limits it
	 * by the current user's permissions. A set price.show.no or price.show.all ends the scan at
	 * once. A set price.show.brutto or price.show.netto keeps the request only if it is that same
	 * type and otherwise sets none, and a later flag overwrites an earlier one. Example:
	 * preference "1" with only price.show.netto=1 gives none, and with no matching flag at all the
	 * result is also none.
	 */
	private PriceDisplayType getPriceDisplayType()
	{
		PriceDisplayType result = PriceDisplayType.PriceDisplayNone;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		PriceDisplayType requestedType;
		if (preferences.getString("lvb_preferences_price", "0").equals("0"))
		{
			requestedType = PriceDisplayType.PriceDisplayNetto;
		}
		else if (preferences.getString("lvb_preferences_price", "0").equals("1"))
		{
			requestedType = PriceDisplayType.PriceDisplayBrutto;
		}
		else
		{
			requestedType = PriceDisplayType.PriceDisplayNone;
		}
		if (this.app.userManager.getCurrentUser() == null || requestedType == PriceDisplayType.PriceDisplayNone) return result;

		Iterator<String> iterator = this.app.userManager.getCurrentUser().getPermissions().keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			// Permission values must be integer strings; anything else throws
			// NumberFormatException here.
			int perm = Integer.parseInt(this.app.userManager.getCurrentUser().getPermissions().get(key));
			if (key.equals("price.show.no") && perm == 1)
			{
				return PriceDisplayType.PriceDisplayNone;
			}
			if (key.equals("price.show.all") && perm == 1)
			{
				return requestedType;
			}
			if (key.equals("price.show.brutto") && perm == 1)
			{
				if (requestedType == PriceDisplayType.PriceDisplayBrutto)
				{
					result = PriceDisplayType.PriceDisplayBrutto;
				}
				else
				{
					result = PriceDisplayType.PriceDisplayNone;
				}
			}
			if (key.equals("price.show.netto") && perm == 1)
			{
				if (requestedType == PriceDisplayType.PriceDisplayNetto)
				{
					result = PriceDisplayType.PriceDisplayNetto;
				}
				else
				{
					result = PriceDisplayType.PriceDisplayNone;
				}
			}
		}
		return result;

	}

	/**
	 * Fetches the product again from the detail URL with the user's credentials off the UI thread,
	 * then hands the first parsed product back to the fragment.
	 */
	private static class ProductLookupTask extends AsyncTask<Void, Void, ArrayList<Product>>
	{
		private String productNumber;
		private String urlTemplate;
		private Activity activity;
		private SoneparUser user;
		ProductDetailFragment fragment;

		private ProductLookupTask(Activity activity, String aoUrlTemplate, SoneparUser user, String productNumber, ProductDetailFragment fragment)
		{
			super();
			this.activity = activity;
			this.urlTemplate = aoUrlTemplate;
			this.user = user;
			this.productNumber = productNumber;
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute()
		{
			// The activity's progress indicator stays on while the request runs; handleResult and
			// onCancelled turn it off again.
			this.activity.setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected ArrayList<Product> doInBackground(Void... aoParams)
		{
			ArrayList<Product> result;
			try
			{
				result = new ArrayList<Product>();
				// build url and open connection
				this.productNumber = this.productNumber.replaceAll(" ", "");
				// Placeholders in the template are filled with URL-encoded values, with quantity
				// and number type fixed. The checksum is computed from the same product number the
				// URL carries, with its spaces removed above.
				String urlSpec = this.urlTemplate.replace("[PRODUCTNUMBER]", URLEncoder.encode(this.productNumber, "utf-8")).replace("[PRODUCTNUMBERTYPE]",
						"articlenumber").replace("[QUANTITY]", "1").replace("[CUSTOMERNUMBER]", URLEncoder.encode(this.user.getCustomerNumber(), "utf-8"))
						.replace("[ORGANISATION]", URLEncoder.encode(this.user.getOrganization(), "utf-8")).replace("[USERID]",
								URLEncoder.encode(this.user.getUserNumber(), "utf-8")).replace("[PASSWORD]", URLEncoder.encode(this.user.getPassword(), "utf-8"))
						.replace("[CHECKSUM]",
								WebserviceAccessValidator.checksumOf(this.user.getCustomerNumber(), this.user.getOrganization(), this.user.getUserNumber(),
										this.user.getPassword(), this.productNumber));
				URL url = new URL(urlSpec);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setUseCaches(false);
				// Connecting and reading each time out after 30 seconds, which ends in the catch
				// below.
				urlConnection.setConnectTimeout(30000);
				urlConnection.setReadTimeout(30000);

				// A cancelled task stops before reading; AsyncTask then calls onCancelled instead
				// of onPostExecute, so this return value is not used.
				if (this.isCancelled()) return result;

				InputStream answer = urlConnection.getInputStream();
				try
				{
					ProductSearchParser parser = new ProductSearchParser(null, answer);
					result = parser.parseProducts();
				}
				finally
				{
					// The stream and connection are released even when parsing throws.
					answer.close();
					urlConnection.disconnect();
				}
			}
			catch (Exception e)
			{
				// the request url carries the user's credentials, so only the exception type is logged
				Log.d("PRODUCTAPP", "product lookup failed: " + e.getClass().getName());
				// Null marks a failure, as opposed to an empty list when the response holds no
				// product.
				result = null;
			}
			return result;
		}

		protected void handleResult(ArrayList<Product> result)
		{
			this.activity.setProgressBarIndeterminateVisibility(false);
			// a failed lookup says so instead of leaving the price being determined
			if (result == null && this.fragment != null) this.fragment.priceView.setText("Derzeit nicht ermittelbar");
			// An empty result leaves the view as it is; only the first product is shown.
			if (result == null || result.size() == 0) return;
			if (this.fragment != null)
			{
				this.fragment.showProduct(result.get(0));
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Product> aoResult)
		{
			handleResult(aoResult);
		}

		@Override
		protected void onCancelled()
		{
			Log.i("PRODUCTAPP", "in cancelled!");
			// onPostExecute does not run after cancellation, so the progress indicator is turned
			// off here.
			this.activity.setProgressBarIndeterminateVisibility(false);
			super.onCancelled();
		}

	}

}
