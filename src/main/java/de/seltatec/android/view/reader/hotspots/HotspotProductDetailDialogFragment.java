/*
 * Shows a product hotspot as a dialog with title, description, image, price, stock text and an
 * order button. onCreateView reads the product from app.currentHotspot and the product detail URL
 * template from the search provider settings, then wires up the image layout listener and the
 * order button. displayProduct decides what the price area shows from login state, connectivity,
 * the price display type and the product's stock state. An unknown stock state starts a background
 * ProductSearchTask, and the task feeds its first result back into displayProduct. onPause cancels
 * a running task, so AsyncTask calls onCancelled instead of applying the result.
 */
package de.seltatec.android.view.reader.hotspots;

import static de.seltatec.android.login.LoginProvider.PriceDisplayType.PriceDisplayBrutto;
import static de.seltatec.android.login.LoginProvider.PriceDisplayType.PriceDisplayNetto;
import static de.seltatec.android.login.LoginProvider.PriceDisplayType.PriceDisplayNone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.login.LoginProvider;
import de.seltatec.android.login.LoginProvider.PriceDisplayType;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.hotspots.HotspotProductDetail;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;

public class HotspotProductDetailDialogFragment extends DefaultDialogFragment
{
	private TextView productTitleView;
	private TextView productLongTextView;
	private TextView priceLabelView;
	private TextView priceView;
	private TextView priceUnitView;

	private TextView stockDescriptionView;

	/**
	 * Package-private so ProductDetailLayoutListener and loadProductImage can reach it once the
	 * view has been laid out.
	 */
	ImageView productImageView;
	/**
	 * Product currently shown; displayProduct replaces it with the server's product when the
	 * search returns, and AddToCartClickListener and the image loader read it.
	 */
	Product product;

	/**
	 * Template with bracketed placeholders filled in by ProductSearchTask; stays null if the
	 * settings lookup throws.
	 */
	private String productDetailUrl;
	/**
	 * Running price lookup, kept only so onPause can cancel it.
	 */
	private ProductSearchTask searchTask;

	/**
	 * Creates the dialog with an empty argument bundle; everything it shows is read from app state
	 * in onCreateView.
	 */
	public static HotspotProductDetailDialogFragment newInstance()
	{
		HotspotProductDetailDialogFragment fragment = new HotspotProductDetailDialogFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires the current hotspot to be a product detail hotspot, so it must be set
		// before this dialog is shown.
		HotspotProductDetail hotspot = (HotspotProductDetail) app.currentHotspot;
		product = hotspot.getProduct();
		try
		{
			// A JSONException is only logged, which leaves productDetailUrl null for any later
			// search.
			productDetailUrl = app.searchProvider.getSettings().getString("UrlProductDetail");
		}
		catch (JSONException e)
		{
			Log.e("SELTATEC", "could not get product detail url from search provider: " + Log.getStackTraceString(e));
		}

		View view = createDialogView(inflater, container, savedInstanceState, R.layout.reader_popup_dialog, "Produktdetails Artikel-Nr.: " + hotspot.getProduct().getArticleNumber());

		productTitleView = (TextView) view.findViewById(R.id.textview_product_title);
		productLongTextView = (TextView) view.findViewById(R.id.textview_product_longtext);

		priceLabelView = (TextView) view.findViewById(R.id.textview_product_price_label);
		priceView = (TextView) view.findViewById(R.id.textview_product_price);
		priceUnitView = (TextView) view.findViewById(R.id.textview_product_price_unit);

		stockDescriptionView = (TextView) view.findViewById(R.id.textview_product_stock_description);

		productImageView = (ImageView) view.findViewById(R.id.image_product);
		// The image view has no size until layout, so the image load waits for the first global
		// layout pass.
		productImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ProductDetailLayoutListener(this));

		Button orderButton = (Button) view.findViewById(R.id.button_productdetail_order);
		orderButton.setOnClickListener(new AddToCartClickListener(this));

		// Fills the views synchronously and may start the price search.
		displayProduct(product);

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (searchTask != null)
		{
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	/**
	 * With a blank image URL the view is removed from layout. Otherwise AQuery loads the URL with
	 * the memory cache off, the file cache on, the laid-out width as target width and
	 * R.drawable.blank as fallback. ScaledImageListener then fits the bitmap to the width and
	 * measured height captured here.
	 */
	void loadProductImage()
	{
		if (org.apache.commons.lang3.StringUtils.isBlank(product.getImageUrl()))
		{
			productImageView.setVisibility(View.GONE);
		}
		else
		{
			productImageView.setVisibility(View.VISIBLE);
			int width = productImageView.getWidth();
			int height = productImageView.getMeasuredHeight();
			com.androidquery.AQuery imageLoader = new com.androidquery.AQuery(productImageView);
			imageLoader.id(productImageView);
			imageLoader.image(product.getImageUrl(), false, true, width, R.drawable.blank, new ScaledImageListener(this, width, height));
		}
	}

	/**
	 * Works in two stages: first visibility and label from the price display type, then the text
	 * by case. The cases are no user, offline, unknown stock state (search started, early return)
	 * or known data formatted for the price type. The no-user and offline branches set label and
	 * price visible even when the type hid them, so their messages always appear.
	 */
	private void displayProduct(Product product)
	{
		this.product = product;
		// Rebuilds the host activity's options menu for the new product.
		getActivity().invalidateOptionsMenu();

		productTitleView.setText(product.getName());
		productLongTextView.setText(product.getDescription());

		LoginProvider.PriceDisplayType priceDisplayType = getPriceDisplayType();

		if (priceDisplayType == LoginProvider.PriceDisplayType.PriceDisplayNetto)
		{
			priceLabelView.setVisibility(View.VISIBLE);
			priceLabelView.setText("Ihr Preis:");
			priceView.setVisibility(View.VISIBLE);
			priceUnitView.setVisibility(View.VISIBLE);
		}
		else if (priceDisplayType == LoginProvider.PriceDisplayType.PriceDisplayBrutto)
		{
			priceLabelView.setVisibility(View.VISIBLE);
			priceLabelView.setText("Ihr Brutto-Preis:");
			priceView.setVisibility(View.VISIBLE);
			priceUnitView.setVisibility(View.VISIBLE);
		}
		else
		{
			// PriceDisplayNone hides the price views with INVISIBLE, so they keep their space in
			// the layout.
			priceLabelView.setVisibility(View.INVISIBLE);
			priceView.setVisibility(View.INVISIBLE);
			priceUnitView.setVisibility(View.INVISIBLE);
		}

		// no user is logged in
		if (app.userManager.getCurrentUser() == null)
		{
			priceLabelView.setText("Ihr Preis:");
			priceView.setText("Anzeige nach Login");
			priceUnitView.setText("");
			stockDescriptionView.setText("");
			priceLabelView.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.VISIBLE);
		}
		else if (!WebUtils.isOnline(getActivity()))
		{
			priceLabelView.setText("Ihr Preis:");
			priceView.setText("Derzeit nicht ermittelbar");
			priceUnitView.setText("");
			stockDescriptionView.setText("");
			priceLabelView.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.VISIBLE);
		}
		else
		{
			// Cleared first so unit and stock text from an earlier product don't remain while the
			// price is fetched or replaced.
			priceUnitView.setText("");
			stockDescriptionView.setText("");

			// An unknown stock state triggers a lookup; the task calls displayProduct again with
			// the first returned product, which reaches the else branch once its stock state is
			// known.
			if (product.getStockState() == Product.ProductStockState.ProductStockStateUnknown)
			{
				priceLabelView.setText("Ihr Preis:");
				priceView.setText("wird ermittelt...");
				priceLabelView.setVisibility(View.VISIBLE);
				priceView.setVisibility(View.VISIBLE);

				// The current user is cast to the type the task reads customer number,
				// organization, user number and password from.
				searchTask = new ProductSearchTask(getActivity(), productDetailUrl, (SoneparUser) app.userManager.getCurrentUser(), product.getArticleNumber(), this);
				searchTask.execute();

				// return here, we will set the missing fields when the server returns
				return;
			}
			else
			{
				if (priceDisplayType == LoginProvider.PriceDisplayType.PriceDisplayNetto)
				{
					// German currency format, e.g. 12.5 becomes "12,50 €".
					priceView.setText(NumberFormat.getCurrencyInstance(Locale.GERMANY).format(product.getPrice()));
				}
				else if (priceDisplayType == LoginProvider.PriceDisplayType.PriceDisplayBrutto)
				{
					priceView.setText(NumberFormat.getCurrencyInstance(Locale.GERMANY).format(product.getGrossPrice()));
				}

				if (priceDisplayType != LoginProvider.PriceDisplayType.PriceDisplayNone)
				{
					// The unit text is left empty only for a step of 1 with unit "Stück"; e.g.
					// step 10 with unit "m" gives "pro 10 m".
					if (product.getQuantityStep() == 1 && product.getUnit().equals("Stück"))
					{
						priceUnitView.setText("");
					}
					else
					{
						priceUnitView.setText("pro " + product.getQuantityStep() + " " + product.getUnit());
					}
				}

				stockDescriptionView.setText(product.getDeliveryTime());

				// Red for a not-available stock state, the parsed hex color for every other state.
				stockDescriptionView.setTextColor(
						(product.getStockState() == Product.ProductStockState.ProductStockStateNotAvailable) ? Color.RED : Color.parseColor("#077433"));
			}
		}
	}

	/**
	 * Combines the app-wide preference with the user's permissions. The preference
	 * "lvb_preferences_price" maps "0" (also the default) to netto, "1" to brutto and anything
	 * else to none, and no user or a none preference returns none at once. The permission loop
	 * then runs in map order: "price.show.no" = 1 returns none and "price.show.all" = 1 returns
	 * the preference, both immediately. "price.show.brutto" or "price.show.netto" = 1 yield the
	 * preference only if it matches, else none, and a later entry overwrites an earlier one.
	 * Example: preference "1" with only price.show.netto = 1 gives none.
	 */
	private PriceDisplayType getPriceDisplayType()
	{
		PriceDisplayType type = PriceDisplayNone;

		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		PriceDisplayType globalPriceType = PriceDisplayNone;
		if (appPreferences.getString("lvb_preferences_price", "0").equals("0"))
		{
			globalPriceType = PriceDisplayNetto;
		}
		else if (appPreferences.getString("lvb_preferences_price", "0").equals("1"))
		{
			globalPriceType = PriceDisplayBrutto;
		}
		else
		{
			globalPriceType = PriceDisplayNone;
		}

		if (null == app.userManager.getCurrentUser() || globalPriceType == PriceDisplayNone)
		{
			return type;
		}

		Iterator<String> it = app.userManager.getCurrentUser().getPermissions().keySet().iterator();
		while (it.hasNext())
		{
			String permission = it.next();
			// Each value is parsed as an integer, and only 1 counts as granted; other values skip
			// to the next permission.
			int result = Integer.parseInt(app.userManager.getCurrentUser().getPermissions().get(permission));

			if (permission.equals("price.show.no"))
			{
				if (result == 1)
					// EXIT EARLY!!
					return PriceDisplayNone;
				else
					continue;
			}
			else if (permission.equals("price.show.all"))
			{
				if (result == 1)
					// EXIT EARLY!!
					return globalPriceType;
				else
					continue;
			}
			else if (permission.equals("price.show.brutto"))
			{
				if (result == 1)
					type = (globalPriceType == PriceDisplayBrutto) ? PriceDisplayBrutto : PriceDisplayNone;
				else
					continue;
			}
			else if (permission.equals("price.show.netto"))
			{
				if (result == 1)
				{
					type = (globalPriceType == PriceDisplayNetto) ? PriceDisplayNetto : PriceDisplayNone;
				}
				else
				{
					continue;
				}
			}
		}

		return type;
	}

	/**
	 * Static nested class, so it reaches the fragment only through its explicit field. It builds
	 * the lookup URL and parses the response off the main thread, then hands the product list to
	 * handleResult on the main thread.
	 */
	private static class ProductSearchTask extends AsyncTask<Void, Void, ArrayList<Product>>
	{
		private Activity activity;
		private String searchUrlTemplate;
		private SoneparUser user;
		private String productNumber;
		HotspotProductDetailDialogFragment fragment;

		private ProductSearchTask(Activity activity, String searchUrlTemplate, SoneparUser user, String productNumber, HotspotProductDetailDialogFragment fragment)
		{
			this.activity = activity;
			this.searchUrlTemplate = searchUrlTemplate;
			this.user = user;
			this.productNumber = productNumber;
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute()
		{
			// Shows the window's indeterminate progress indicator; handleResult or onCancelled
			// hides it again.
			activity.setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected ArrayList<Product> doInBackground(Void... params)
		{
			// Starts empty, so a request skipped by cancellation returns an empty list; any
			// exception replaces it with null.
			ArrayList<Product> products = new ArrayList<Product>();

			try
			{
				// Spaces are stripped before both the URL encoding and the checksum, so both use
				// the same number.
				productNumber = productNumber.replaceAll(" ", "");

				// Every bracketed placeholder is replaced: user fields are URL-encoded as UTF-8,
				// the number type is fixed to "articlenumber" and the quantity to 1. The checksum
				// is computed over the unencoded user fields and the stripped product number.
				String url = searchUrlTemplate.replace("[PRODUCTNUMBER]", URLEncoder.encode(productNumber, "utf-8")).replace("[PRODUCTNUMBERTYPE]", "articlenumber")
						.replace("[QUANTITY]", "1").replace("[CUSTOMERNUMBER]", URLEncoder.encode(user.getCustomerNumber(), "utf-8"))
						.replace("[ORGANISATION]", URLEncoder.encode(user.getOrganization(), "utf-8")).replace("[USERID]", URLEncoder.encode(user.getUserNumber(), "utf-8"))
						.replace("[PASSWORD]", URLEncoder.encode(user.getPassword(), "utf-8"))
						.replace("[CHECKSUM]", WebserviceAccessValidator.checksumOf(user.getCustomerNumber(), user.getOrganization(), user.getUserNumber(), user.getPassword(),
								productNumber));

				// The casts here and below need an HTTP or HTTPS URL.
				URLConnection conn = new URL(url).openConnection();
				((HttpURLConnection) conn).setUseCaches(false);
				// Timeouts are in milliseconds, so connecting and reading are limited to 30
				// seconds each.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);

				// Skips the request if the task was cancelled while the URL was being built.
				if (!isCancelled())
				{
					InputStream is = conn.getInputStream();

					try
					{
						ProductSearchParser parser = new ProductSearchParser(null, is);
						products = parser.parseProducts();
					}
					finally
					{
						// Runs even when parsing throws; that exception then reaches the outer
						// catch and yields null.
						is.close();
						((HttpURLConnection) conn).disconnect();
					}
				}
			}
			catch (Exception e)
			{
				// Logged at debug level only; the null result is what tells handleResult the
				// lookup failed.
				Log.d("SELTATEC", Log.getStackTraceString(e));
				products = null;
			}

			return products;
		}

		@Override
		protected void onPostExecute(ArrayList<Product> result)
		{
			handleResult(result);
		}

		/**
		 * Hides the progress indicator, then shows only the first product. An empty list leaves
		 * the "wird ermittelt..." text in place, and a null fragment leaves the views untouched.
		 */
		protected void handleResult(ArrayList<Product> result)
		{
			activity.setProgressBarIndeterminateVisibility(false);
			// a failed lookup says so instead of leaving the price being determined
			if (result == null && fragment != null)
			{
				fragment.priceView.setText("Derzeit nicht ermittelbar");
			}
			if (result == null || result.size() == 0 || fragment == null)
			{
				return;
			}

			// Runs on the main thread, so displayProduct may touch the views; it also replaces the
			// fragment's product.
			fragment.displayProduct(result.get(0));
		}

		@Override
		protected void onCancelled()
		{
			// Reached instead of onPostExecute after onPause cancels the task, so the progress
			// indicator still has to be hidden here.
			Log.i("SELTATEC", "in cancelled!");
			activity.setProgressBarIndeterminateVisibility(false);
			super.onCancelled();
		}
	}
}
