/*
 * Shows one library book in detail: title, publication date, description, optional cover and the
 * single and subscription purchase controls. onCreateView takes the book from the component cast
 * to LibraryProvider, wires both buy buttons to listeners that call back into buySingle and
 * buySubscription, and binds the controls once. The same static updateControls runs again on every
 * observer update and on resume, so button labels, section visibility, pending spinners and the
 * download progress bar follow the book's current state. updateControls depends only on its
 * arguments, and bindBookState skips the single section or subscription section when its view is
 * null.
 */
package de.seltatec.android.view.library;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.seltatec.android.library.LibraryProvider;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.store.StoreProvider;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.text.SimpleDateFormat;
import java.util.Observable;

public class LibraryDetailFragment extends AppComponentFragment {
	/**
	 * Formats the book's validFrom as day, full month name and four-digit year in the default
	 * locale; one instance is shared by all fragments.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy");

	// the held book object
	private Seltatec book;
	// optional auth credentials for accessing the cover file
	private com.androidquery.auth.BasicHandle authCredentials = null;

	/**
	 * Shown or hidden together with buttonSpacer in bindBookState, depending on whether the book
	 * is purchasable with the current store provider.
	 */
	private View subscriptionLayout;
	private View buttonSpacer;

	// progress bars
	private ProgressBar progressBar;
	/**
	 * Each of these spinners takes its buy button's place while a purchase of that kind is
	 * pending.
	 */
	private ProgressBar buySingleProgressBar;
	private ProgressBar buySubscriptionProgressBar;
	// ui elements for buy single
	private TextView buySingleText;
	/**
	 * Passed to updateControls as priceText and receives the book's price or the free-of-charge
	 * label.
	 */
	private TextView buySingleInfoText;
	private Button buySingleButton;
	// ui elements for buy subscription
	private TextView buySubscriptionText;
	private TextView subscriptionInfoText;
	private Button buySubscriptionButton;

	// create the fragment for the given app component
	public static LibraryDetailFragment newInstance(int componentId) {
		// The component id is stored in the arguments bundle under appComponentId, which the
		// framework keeps when it re-creates the fragment.
		LibraryDetailFragment fragment = new LibraryDetailFragment();

		Bundle arguments = new Bundle();
		arguments.putInt("appComponentId", componentId);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.library_detail, container, false);

		// fetch the selected book to be visualized
		book = ((LibraryProvider)component).getCurrentBook();

		// copy auth credentials
		if (app.authenticator != null) {
			// Builds a basic-auth handle from the app authenticator's user name and password
			// characters so the cover request below is sent with them; with no authenticator the
			// handle stays null.
			this.authCredentials = new com.androidquery.auth.BasicHandle(app.authenticator.getPasswordAuthentication().getUserName(), String.valueOf(app.authenticator.getPasswordAuthentication().getPassword()));
		}

		subscriptionLayout = root.findViewById(R.id.layout_library_subscription);
		buttonSpacer = root.findViewById(R.id.view_library_button_spacer);

		((TextView)root.findViewById(R.id.textview_library_detail_title)).setText(book.getTitle());
		((TextView)root.findViewById(R.id.textview_library_detail_publication_date)).setText(String.format(getResources().getString(R.string.lvb_library_catalog_date_of_publication), dateFormat.format(book.getValidFrom())));
		((TextView)root.findViewById(R.id.textview_library_detail_description)).setText(book.getDescription());

		// buy this volume sections
		buySingleText = (TextView)root.findViewById(R.id.textview_library_buy_single);
		buySingleInfoText = (TextView)root.findViewById(R.id.textview_library_info_single);
		buySingleButton = (Button)root.findViewById(R.id.button_library_buy_single);
		// The listener calls back into buySingle on this fragment.
		buySingleButton.setOnClickListener(new BuySingleClickListener(this));

		// buy a subscription section
		buySubscriptionText = (TextView)root.findViewById(R.id.textview_library_buy_subscription);
		subscriptionInfoText = (TextView)root.findViewById(R.id.textview_library_info_subscription);
		buySubscriptionButton = (Button)root.findViewById(R.id.button_library_buy_subscription);
		// The listener calls back into buySubscription on this fragment.
		buySubscriptionButton.setOnClickListener(new BuySubscriptionClickListener(this));

		// progress activity controls
		progressBar = (ProgressBar)root.findViewById(R.id.library_detail_progress_bar);
		buySingleProgressBar = (ProgressBar)root.findViewById(R.id.progress_library_buy_single);
		buySubscriptionProgressBar = (ProgressBar)root.findViewById(R.id.progress_library_buy_subscription);

		ImageView coverView = (ImageView)root.findViewById(R.id.image_cover);

		// load cover if available
		if (org.apache.commons.lang3.StringUtils.isBlank(book.getCoverImage())) {
			// A null or blank cover string hides the image view entirely, so no request is made.
			coverView.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
			// covers are loaded from the url given by the book
			String coverUrl = book.getCoverImage();
			// AQuery arguments in order: no memory cache, file cache on, target width taken from
			// the view, the blank drawable as fallback, and a callback that sets FIT_START
			// scaling.
			new com.androidquery.AQuery(coverView).
			id(coverView).
			auth(this.authCredentials).
			image(coverUrl,
					false,
					true,
					coverView.getWidth(),
					R.drawable.blank,
					new CoverFitStartCallback(this));
		}

		// First binding of all controls; update and onResume repeat this exact call.
		updateControls(getActivity(), book, app.storeProvider, progressBar, buySingleInfoText, buySingleButton, buySubscriptionButton, subscriptionLayout, buttonSpacer, buySingleProgressBar, buySubscriptionProgressBar);

		return root;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Ignores which observable fired and its data; any notification re-binds every control
		// from the held book.
		updateControls(getActivity(), book, app.storeProvider, progressBar, buySingleInfoText, buySingleButton, buySubscriptionButton, subscriptionLayout, buttonSpacer, buySingleProgressBar, buySubscriptionProgressBar);
	}

	/**
	 * Binds labels and buttons first, then shows the download bar only while the book is
	 * downloading, with its value from getDownloadProgress. Any exception, such as a null view or
	 * a detached fragment whose getActivity returns null, is logged and swallowed, so changes made
	 * before it stay and the rest are skipped.
	 */
	public static void updateControls(Context context, Seltatec book, StoreProvider storeProvider, ProgressBar progressBar, TextView priceText, View singleButton, View subscriptionButton, View subscriptionLayout, View subscriptionSpacer, View singleProgressBar, View subscriptionProgressBar) {
		try {
			bindBookState(context, book, storeProvider, priceText, singleButton, subscriptionButton, subscriptionLayout, subscriptionSpacer, singleProgressBar, subscriptionProgressBar);

			if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloading) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(book.getDownloadProgress());
			} else {
				// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
				// when a download starts.
				progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log.e("SELTATEC", "error in update controls: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * priceText is set without a null check, so it must exist; the single block runs only for a
	 * non-null singleButton and the subscription block only for a non-null subscriptionLayout, in
	 * which subscriptionSpacer and subscriptionButton are then used unchecked.
	 */
	private static void bindBookState(Context context, Seltatec book, StoreProvider storeProvider, TextView priceText, View singleButton, View subscriptionButton, View subscriptionLayout, View subscriptionSpacer, View singleProgressBar, View subscriptionProgressBar) {
		// The first argument tells getDisplayText whether a store provider exists; the second is
		// the localized free-of-charge label.
		priceText.setText(book.getDisplayText(storeProvider != null, context.getResources().getString(R.string.lvb_library_catalog_free_of_charge)));

		if (singleButton != null) {
			// Label precedence: downloaded or unzipped gives read, downloading gives downloading,
			// and only otherwise, with a store present, does purchase state count. Example: store
			// present, not purchased, price 2 gives buy; price 0 or no store keeps this download
			// default.
			String actionTitle = context.getResources().getString(R.string.lvb_library_button_catalog_download);

			if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded || book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationUnzipped) {
				actionTitle = context.getResources().getString(R.string.lvb_library_button_catalog_read);
			} else if (book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloading) {
				actionTitle = context.getResources().getString(R.string.lvb_library_button_catalog_downloading);
			} else if (storeProvider != null) {
				if (book.isPurchased()) {
					actionTitle = context.getResources().getString(R.string.lvb_library_button_catalog_download);
				} else if (book.getPrice() > 0) {
					actionTitle = context.getResources().getString(R.string.lvb_library_button_catalog_buy);
				}
			}

			// Button extends TextView, so both branches set the same text; a view that is no
			// TextView fails the cast and lands in updateControls' catch.
			if (singleButton instanceof Button) {
				((Button)singleButton).setText(actionTitle);
			} else {
				((TextView)singleButton).setText(actionTitle);
			}

			// synchronization: set the progress indicator for pending purchase operation
			if (book.isSinglePurchasePending()) {
				// The spinner is optional; the button is hidden regardless while a single purchase
				// is pending.
				if (singleProgressBar != null) {
					singleProgressBar.setVisibility(View.VISIBLE);
				}
				singleButton.setVisibility(View.GONE);
			} else {
				if (singleProgressBar != null) {
					singleProgressBar.setVisibility(View.GONE);
				}
				singleButton.setVisibility(View.VISIBLE);
			}
		}

		if (subscriptionLayout != null) {
			// isPurchasable receives the store provider even when it is null.
			if (!book.isPurchasable(storeProvider)) {
				subscriptionLayout.setVisibility(View.GONE);
				subscriptionSpacer.setVisibility(View.GONE);
			} else {
				subscriptionLayout.setVisibility(View.VISIBLE);
				subscriptionSpacer.setVisibility(View.VISIBLE);
			}

			// synchronization: set the progress indicator for pending purchase operation
			if (book.isSubscriptionPurchasePending()) {
				if (subscriptionProgressBar != null) {
					subscriptionProgressBar.setVisibility(View.VISIBLE);
				}
				subscriptionButton.setVisibility(View.GONE);
			} else {
				if (subscriptionProgressBar != null) {
					subscriptionProgressBar.setVisibility(View.GONE);
				}
				subscriptionButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses app.libraryProvider rather than the component cast in onCreateView, and needs the
	 * activity to be a MainActivity or the cast throws; the call matches the list's download and
	 * read listeners.
	 */
	final void buySingle() {
		LibraryProvider provider = app.libraryProvider;
		
		provider.handleBookAction(book, false, (MainActivity)getActivity());
	}

	/**
	 * Calls syncBook with the held book, the same call the list's delete and remove listeners
	 * make.
	 */
	final void buySubscription() {
		LibraryProvider provider = app.libraryProvider;
		
		provider.syncBook(book, (MainActivity)getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the library provider as observable, but update ignores it, so this simply
		// re-binds everything after the fragment returns to the foreground.
		update(app.libraryProvider, null);
	}
}
