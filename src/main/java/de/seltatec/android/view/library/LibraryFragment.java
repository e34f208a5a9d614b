/*
 * Hosts the library screen: a book grid, an optional category list with new and downloaded
 * filters, a search field, an optional teaser and menu actions for sorting, syncing and toggling
 * the filter panel. Views are injected by annotation in onCreateView, after which the component is
 * cast to LibraryProvider and adapters and listeners are attached; those listener classes receive
 * this fragment. The sort order is stored in shared preferences as '0' for alphabetical and any
 * other value for date; it is read in onCreate, pushed to the provider in onResume, written by the
 * sort menu item and re-applied from onSharedPreferenceChanged. While resumed the fragment also
 * observes the news channel source, and refreshUi copies search text, filter flags and sorting
 * from the provider into the widgets before loading stored books or the channel index.
 */
package de.seltatec.android.view.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.core.utils.UIUtils;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.library.LibraryProvider;
import de.seltatec.android.model.book.Category;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.util.Observable;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;

public class LibraryFragment extends AppComponentFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * listViewCategories and viewCategories are injected from the same id; onCreateView reassigns
	 * listViewCategories from viewCategories when it is present.
	 */
	@InjectView(id=R.id.library_listview_categories)
	private ListView listViewCategories;
	@InjectView(id=R.id.library_listview_books)
	private GridView listViewLibrary;

	/**
	 * Checked for null before use in onCreateView, as are editTextSearch and viewCategories.
	 */
	@InjectView(id=R.id.library_filter_overlay)
	private View viewFilterOverlay;

	@InjectView(id=R.id.checkbox_filter_new)
	CheckBox checkBoxFilterNew;
	@InjectView(id=R.id.checkbox_filter_downloaded)
	CheckBox checkBoxFilterDownloaded;

	@InjectView(id=R.id.view_library_teaser)
	View teaser;

	@InjectView(id=R.id.library_listview_categories)
	View viewCategories;
	@InjectView(id=R.id.library_filter_container)
	View viewFilter;

	@InjectView(id=R.id.textview_library_reset_filter)
	TextView textViewResetFilter;

	@InjectView(id=R.id.textfield_library_search)
	EditText editTextSearch;

	/**
	 * Same object as component, set in onCreateView; onResume, refreshUi and the menu handlers
	 * rely on it being set.
	 */
	LibraryProvider provider;

	private SharedPreferences preferences;

	// current sorting order
	private LibraryProvider.Sorting sortOrder = LibraryProvider.Sorting.SORTING_DATE;

	LibraryAdapter bookAdapter;
	public LibraryCategoryAdapter<Category> categoryAdapter;

	// create the fragment for the given app component
	public static LibraryFragment newInstance(int componentId) {
		LibraryFragment fragment = new LibraryFragment();

		Bundle arguments = new Bundle();
		arguments.putInt("appComponentId", componentId);
		fragment.setArguments(arguments);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		// load and apply current sorting order (default: 0/title)
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Any stored value other than '0' selects date order; the field's date initializer is
		// overwritten here either way.
		String sorting = preferences.getString("lvb_preferences_library_sorting", "0");

		if (sorting.equals("0")) {
			sortOrder = LibraryProvider.Sorting.SORTING_ALPHABETICAL;
		} else {
			sortOrder = LibraryProvider.Sorting.SORTING_DATE;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// sorting items
		if (sortOrder == LibraryProvider.Sorting.SORTING_DATE) {
			// Item titles carry these asset paths, and onOptionsItemSelected matches on the same
			// strings, so the literals must stay identical.
			ImageUtils.createMenuItem(menu, "menu/icon_sorting_date.svg", getActivity());
		} else {
			ImageUtils.createMenuItem(menu, "menu/icon_sorting_title.svg", getActivity());
		}
		
		// synchronize action
		ImageUtils.createMenuItem(menu, "menu/icon_sync.svg", getActivity());

		// filter toggle for non-XLARGE devices only
		if (!getResources().getString(R.string.device_size).equals("XLARGE")) {
			ImageUtils.createMenuItem(menu, "menu/icon_filter.svg", getActivity());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item that is neither sync nor filter is treated as the sort toggle, whichever sort
		// icon it shows.
		if (item.getTitle().equals("menu/icon_sync.svg")) {
			// user has requested sync action
			if (WebUtils.isOnline(getActivity())) {
				// When offline the sync request is dropped without any toast.
				String infoMessage = getResources ().getString(R.string.lvb_library_sync_server);
				app.showToast(infoMessage, Toast.LENGTH_LONG);
	
				// Passes true, while refreshUi passes false once the channel is loaded.
				provider.loadChannelIndex(true);
			}
		} else if (item.getTitle().equals("menu/icon_filter.svg")) {
			// Toggles only between VISIBLE and INVISIBLE, so the panel keeps its layout space when
			// hidden.
			viewFilter.setVisibility(viewFilter.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		} else {
			// sort by creation date
			if (provider.getSorting() == LibraryProvider.Sorting.SORTING_ALPHABETICAL) {

				// The provider is changed before the preference is committed, so the change
				// listener registered in onResume finds the sorting already equal and skips a
				// second changeSorting; '1' stands for date, '0' for title.
				provider.changeSorting(LibraryProvider.Sorting.SORTING_DATE);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("lvb_preferences_library_sorting", "1");
				editor.commit();

				String orderToast = app.getResources().getString(R.string.lvb_library_catalog_ordered_by_publication_date);
				app.showToast(orderToast, Toast.LENGTH_SHORT);
			} else {
				// sort by title
				provider.changeSorting(LibraryProvider.Sorting.SORTING_ALPHABETICAL);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("lvb_preferences_library_sorting", "0");
				editor.commit();

				String orderToast = app.getResources().getString(R.string.lvb_library_catalog_ordered_by_title);
				app.showToast(orderToast, Toast.LENGTH_SHORT);
			}
		}

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View root = inflater.inflate(R.layout.library, container, false);
		
		// inject the annotated views of this fragment
		org.droidparts.Injector.inject(root, this);

		// show the library teaser if enabled
		boolean teaserEnabled = false;

		try {
			// getBoolean throws JSONException when the key is missing or not a boolean, which
			// leaves the teaser hidden.
			teaserEnabled = component.getSettings().getBoolean("TeaserImage");
		} catch (JSONException e) {
			Log.e("SELTATEC", "could not read library teaser setting from configuration: " + Log.getStackTraceString(e));
		}

		// The teaser needs both the configuration flag and a portrait screen.
		if (teaserEnabled && me.dm7.barcodescanner.core.DisplayUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
			teaser.setVisibility(View.VISIBLE);
		} else {
			teaser.setVisibility(View.GONE);
		}

		provider = (LibraryProvider)component;
		// Gives the provider the localized label for the all-categories entry.
		provider.setAllCategoryValue(getResources().getString(R.string.lvb_library_categories_all));

		// register overlay for optional hiding of the filter section
		if (viewFilterOverlay != null) {
			viewFilterOverlay.setOnClickListener(new FilterHideClickListener(this));
		}

		if (editTextSearch != null) {
			hideKeyboard();

			// Cleared before the listeners are attached, so this setText never reaches the search
			// watcher; refreshUi later fills in the provider's query.
			editTextSearch.setText("");
			editTextSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
			editTextSearch.addTextChangedListener(new SearchTextWatcher(this));

			try {
				// load and rescale the drawable
				BitmapDrawable drawable = com.c.a.e.a(getActivity().getAssets(), "icon_search_textfield.svg").a(getActivity());
				// Bounds the search icon to a 30 by 30 dp square in pixels; any failure while
				// loading leaves the field without an icon.
				drawable.setBounds(ImageUtils.dipToPx(getActivity(), 0), ImageUtils.dipToPx(getActivity(), 0), ImageUtils.dipToPx(getActivity(), 30), ImageUtils.dipToPx(getActivity(), 30));
				editTextSearch.setCompoundDrawables(drawable, null, null, null);
			} catch (Exception e) {

			}
		}

		// prepare category browsing if the category list is present
		if (viewCategories != null) {
			// The cast requires the categories view to be a ListView, matching the
			// listViewCategories injection on the same id.
			listViewCategories = (ListView)viewCategories;
			categoryAdapter = new LibraryCategoryAdapter<Category>(getActivity(), provider.getCategories());
			listViewCategories.setAdapter(categoryAdapter);
			listViewCategories.setOnItemClickListener(new CategoryItemClickListener(this));

			// setup filtering options
			checkBoxFilterDownloaded.setOnClickListener(new DownloadedFilterClickListener(this));
			checkBoxFilterNew.setOnClickListener(new NewFilterClickListener(this));
			textViewResetFilter.setOnClickListener(new ClearFilterClickListener(this));

			UIUtils.addCheckBoxPadding(checkBoxFilterNew, getActivity());
			UIUtils.addCheckBoxPadding(checkBoxFilterDownloaded, getActivity());
		}
		
		// setup the grid view
		String cellClass = "library_book_list_item_extended";

		try {
			// A missing or non-string CollectionCellClass key logs the error and keeps the
			// extended default.
			cellClass = component.getSettings().getString("CollectionCellClass");
		} catch (JSONException e) {
			Log.e("SELTATEC", "could not parse library collection class from configuration: " + Log.getStackTraceString(e));
		}

		bookAdapter = new LibraryAdapter((MainActivity)getActivity(), (LibraryProvider)component, cellClass, app.authenticator);

		// The extended cell layout gets one column; any other cell class lets the grid fit as many
		// columns as its width allows.
		listViewLibrary.setNumColumns(cellClass.equals("library_book_list_item_extended")?1:GridView.AUTO_FIT);
		listViewLibrary.setAdapter(bookAdapter);

		listViewLibrary.setOnItemClickListener(new SeltatecItemClickListener(this));
		
		// register long click of the items
		registerForContextMenu(listViewLibrary);

		return root;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Only long presses on the book grid build a menu, with one item of id 0 for deleting.
		if (view.getId()==R.id.library_listview_books) {
			// we have issued a long press
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final Seltatec book = (Seltatec)bookAdapter.getItem(info.position);

			// create custom header for forcing word wrap in the header
			View layout = getActivity().getLayoutInflater().inflate(R.layout.contextmenu_header, null);
			TextView menuTitle = (TextView)layout.findViewById(R.id.textview_contextmenu_title);
			menuTitle.setText(book.getTitle());
			menu.setHeaderView(layout);

			// offer to delete the book
			menu.add(Menu.NONE, 0, 0, getResources ().getString(R.string.lvb_library_delete_title));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Every context item is handled as delete, since only one is ever added; info.position
        // indexes the book adapter.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Seltatec book = (Seltatec)bookAdapter.getItem(info.position);

        confirmDelete(book);

        return true;
	}

	private void confirmDelete(final Seltatec book) {
		// request confirmation before deleting the book
		String title = getResources().getString(R.string.lvb_common_message);
		// The book title fills the placeholder in the delete message.
		String description = getResources().getString(R.string.lvb_library_delete, book.getTitle());
		String cancelText = getResources().getString(R.string.cancel);
		String okText = getResources().getString(R.string.lvb_library_delete_title);

		((MainActivity) getActivity()).showAlertDialog(title, description, cancelText, okText, new DeleteConfirmDialogListener(this, book));
	}

	/**
	 * Does nothing when no view in the activity has focus; otherwise clears that focus and hides
	 * the soft keyboard for its window.
	 */
	final void hideKeyboard() {
		View focusedView = this.getActivity().getCurrentFocus();

		if (focusedView != null) {
			focusedView.clearFocus ();

			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			// hide keyboard
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	@Override
	public void onResume () {
		super.onResume ();

		// register listener for preference changes
		SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Registered here and removed in onPause, so preference and news callbacks only arrive
		// while the fragment is resumed.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		
		if (app.newsChannelDataSource != null) {
			app.newsChannelDataSource.addObserver(this);
		}

		// Uses setSorting rather than changeSorting; refreshUi below then rebuilds the menu if the
		// icon's sort order no longer matches.
		String sorting = preferences.getString("lvb_preferences_library_sorting", "0");
		if (sorting.equals("0")) {
			provider.setSorting(LibraryProvider.Sorting.SORTING_ALPHABETICAL);
		} else {
			provider.setSorting(LibraryProvider.Sorting.SORTING_DATE);
		}

		refreshUi();
	}

	@Override
	public void onPause () {
		super.onPause ();
		
		// unregister listener for preference changes
		SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getActivity());
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		
		if (app.newsChannelDataSource != null) {
			app.newsChannelDataSource.deleteObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Provider notifications redraw the screen, news source notifications reload the channel
		// index, and any other observable is ignored.
		if (observable == provider) {
			refreshUi();
		} else if (observable == app.newsChannelDataSource) {
			// reload the channel index
			provider.loadChannelIndex(true);
		}
	}

	private void refreshUi() {
		// Writes only when the text differs, because setText fires the search text watcher and
		// would feed the same query back.
		if (editTextSearch != null && !editTextSearch.getText().toString().equals(provider.getSearchQuery())) {
			editTextSearch.setText(provider.getSearchQuery());
		}

		if (checkBoxFilterNew != null) {
			checkBoxFilterNew.setChecked(provider.isNewOnly());
		}

		if (checkBoxFilterDownloaded != null) {
			checkBoxFilterDownloaded.setChecked(provider.isDownloadedOnly());
		}

		if (categoryAdapter != null) {
			categoryAdapter.notifyDataSetChanged();
		}

		// sortOrder records which sort icon the menu was built with. Example: sortOrder DATE,
		// provider ALPHABETICAL: the menu is invalidated and sortOrder becomes ALPHABETICAL, and
		// the rebuilt menu then shows the title icon.
		if (sortOrder != provider.getSorting()) {
			// re-create the menu items
			getActivity().invalidateOptionsMenu();

			sortOrder = provider.getSorting();
		}

		bookAdapter.notifyDataSetChanged();

		try {
			// Forces every visible grid cell to rebind; exceptions here are ignored.
			listViewLibrary.invalidateViews();
		} catch (Exception e) {}

		// Until the channel is loaded only stored books are loaded; afterwards the index is
		// requested with false, unlike the true passed by the sync and news paths.
		if (!provider.isChannelLoaded()) {
			provider.loadStoredBooks();
		} else {
			provider.loadChannelIndex(false);
		}
	}

	// apply sorting changes made in the preferences
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The listener fires for any preference; only the sorting key is handled.
		if (key.equals("lvb_preferences_library_sorting")) {
			// load current setting from preference manager
			String sorting = sharedPreferences.getString("lvb_preferences_library_sorting", "0");
			LibraryProvider.Sorting sort;
			
			if (sorting.equals("0")) {
				sort = LibraryProvider.Sorting.SORTING_ALPHABETICAL;
			} else {
				sort = LibraryProvider.Sorting.SORTING_DATE;
			}
			
			// apply change to library provider
			if (sort != provider.getSorting()) {
				provider.changeSorting(sort);
			}
		}
	}
}
