/*
 * Shows an EPUB book in a WebView that loads a bundled HTML reader page and drives it with
 * javascript: URLs for paging, chapters, fonts, font size, line height and day or night mode.
 * onCreate wires the footer, settings and chapter views to small listener classes and restores the
 * saved reading settings. Each onResume reloads the page, and PageLoadClient then sends the book
 * path and current settings once per load. Calls from the page arrive through JsInterface on a
 * WebView background thread and are posted to the main-thread handler as ReadyRunnable or
 * InitChaptersRunnable. The four setting indexes are shared by the setters, PageLoadClient and
 * SharedPreferences, and every setter writes all four back.
 */
package de.seltatec.android.view.epubreader;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.view.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubReaderActivity extends FragmentActivity {

	/**
	 * Book id taken from the intent or the saved state; it names the book's folder under the
	 * application's books directory.
	 */
	private String seltatecId;
	/**
	 * Folder of the unpacked book, built in onCreate; PageLoadClient appends /epub/ to it to form
	 * the page's base URL.
	 */
	String bookPath;

	/**
	 * Target handed to the page's gotoPage once the page reports ready; null leaves the page where
	 * it opens.
	 */
	String initialChapter;
	/**
	 * Set to 1 on a fresh launch and carried through the saved instance state.
	 */
	private int currentPageNumber;

	private SharedPreferences preferences;

	
	private Seltatec seltatec;
	
	public enum ViewMode { SINGLEPAGE, DOUBLEPAGE };
	/**
	 * Set in onResume from the orientation: landscape gives DOUBLEPAGE, anything else gives
	 * SINGLEPAGE.
	 */
	public ViewMode viewMode;

	private FrameLayout contentLayout;

	WebView webView;
	/**
	 * Created on the main thread in onCreate, so runnables posted from JsInterface run on the UI
	 * thread.
	 */
	private Handler handler;
	
	private View chaptersPanel;
	private Button chaptersButton;
	private View settingsPanel;
	private Button settingsButton;

	private Button dayModeButton;
	private Button nightModeButton;
	
	/**
	 * Each footer icon exists in an active and an inactive colour; the show and hide methods swap
	 * them together with the button's text colour.
	 */
	private BitmapDrawable settingsIconActive;
	private BitmapDrawable chaptersIconActive;
	private BitmapDrawable settingsIconInactive;
	private BitmapDrawable chaptersIconInactive;

	
	private ActionBar actionBar;
	private View footerLayout;
	
	private ListView chaptersList;
	/**
	 * Package-private so ChapterItemClickListener can look up the tapped entry.
	 */
	EpubChaptersAdapter chaptersAdapter;
	/**
	 * Backing list of chaptersAdapter. It stays empty until the chapter panel is first opened and
	 * loadToc fills it.
	 */
	private List<ToCEntry> tocEntries = new ArrayList<ToCEntry>();
	
	private SeekBar fontSizeSeekBar;
	private SeekBar lineHeightSeekBar;
	
	private ViewPager fontPager;
	private FontPagerAdapter fontAdapter;

	private GestureDetector gestureDetector;
	
	/**
	 * Shows fontOptions as a horizontal strip of pages, one per font, with the selected font drawn
	 * in red; clicking a page applies that font.
	 */
	public class FontPagerAdapter extends PagerAdapter {

		private Context context;

		// outer activity, used by the font click listeners
		final EpubReaderActivity activity = EpubReaderActivity.this;

		public FontPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					android.R.layout.simple_list_item_1, null);
			// The position doubles as the index into fontOptions and the stored font preference.
			view.setOnClickListener(new FontClickListener(this,position));
			

			FontOption fontOption = fontOptions.get(position);

			TextView fontSelection = (TextView) view
					.findViewById(android.R.id.text1);
			fontSelection.setText(fontOption.getName());

			fontSelection.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			fontSelection.setTextColor(fontOption.isSelected() ? Color.RED : Color.BLACK);

			container.addView(view);
			return view;
		}

		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild every page on
			// notifyDataSetChanged, so the new selection colour from setFontFamily is drawn.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return fontOptions.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check is enough.
			return view == object;
		}
		
		@Override
		public float getPageWidth(int position) {
			// Fraction of the pager width per page: 0.4 on small screens shows two and a half
			// fonts, and 0.2 elsewhere shows five.
			boolean smallScreen = getResources().getString(R.string.device_size).equals("SMALL");
			
			// tweak size of pagers...
			// for phones: big
			// for tablet: small
			return smallScreen ? .4f: .2f;
		}

	}
	
	/**
	 * Registered under the name JSInterface. WebView calls these methods on its own background
	 * thread, so each one only posts work to the UI handler and never touches views directly.
	 */
	class JsInterface {

		// outer activity, used by the posted runnables
		final EpubReaderActivity activity = EpubReaderActivity.this;

		private JsInterface() {
		}
		
		@JavascriptInterface
		public void ready(){
			handler.post(new ReadyRunnable(this));
		}
		
		@JavascriptInterface
		public void initializeChapters(String tocEntryString) {
			// The table of contents arrives as a JSON array string and is parsed later, in
			// loadToc.
			handler.post(new InitChaptersRunnable(this,tocEntryString));
		}
		
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			try {
				// A fling that travels more than 200 px vertically counts as a scroll and is
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 200) {
					return false;
				}
				// Example: a fling from x=500 to x=300 at 400 px/s moves 200 px left, which is
				// more than 120, so the next page is shown. The mirrored fling goes back a page.
				if (e1.getX() - e2.getX() > 120
						&& Math.abs(velocityX) > 200) {
					swipeToNextPage();
				} else if (e2.getX() - e1.getX() > 120
						&& Math.abs(velocityX) > 200) {
					swipeToPreviousPage();
				}

			} catch (Exception e) {
				// Any exception while reading the events is only logged, and the fling is treated
				// as unhandled.
				Log.e("SELTATEC", "error on gestures");

			}
			// Returning false lets touch handling continue even after a page turn.
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// we get notified when an action from the tap group does happen ... 
	
			handleTap(e.getX());
			// This fires only after the detector rules out a double tap, so a double tap does not
			// also turn a page.
			return true;
		}

	}
	
	/**
	 * Keeps the book id, opening chapter and page number so onCreate can rebuild the reader after
	 * the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putString("SELTATEC_ID", seltatecId);
		outState.putString("INITIAL_CHAPTER", initialChapter);
		outState.putInt("currentPageNumber", currentPageNumber);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView. Overlay mode lets the action
		// bar float over the content, so hiding the bar does not shift the text.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Retrieve the values from the bundle as we are likely being restored
		// after being destroyed
		if (savedInstanceState != null) {
			seltatecId = savedInstanceState.getString("SELTATEC_ID");
			currentPageNumber = savedInstanceState.getInt("currentPageNumber");
			initialChapter = savedInstanceState.getString("INITIAL_CHAPTER");
		} else {
			// A fresh launch reads the book id and the optional chapter from the intent extras and
			// starts at page 1.
			seltatecId = getIntent().getExtras().getString("SELTATEC_ID", null);
			currentPageNumber = 1;
			initialChapter  = getIntent().getExtras().getString("INITIAL_CHAPTER", null);
			
		}

		setContentView(R.layout.epubreader);

		handler = new Handler();
		
		// Fed from onTouchEvent; GestureListener turns the detected gestures into page turns and
		// footer toggles.
		gestureDetector = new GestureDetector(new GestureListener());

		// retrieve book from the application ...
		SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
		// On larger screens this book's title is read below, so currentSeltatec must be set before
		// this activity starts.
		seltatec = app.currentSeltatec;
		// Example: booksDirectory /data/books and id 42 give /data/books/42.
		bookPath = app.booksDirectory + File.separator + seltatecId;

		LayoutInflater inflater = LayoutInflater.from(this);
		View actionBarCustomView = inflater.inflate(
				R.layout.actionbar_header_back, null);

		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarCustomView);

		TextView titleHeader = (TextView) findViewById(R.id.textview_main_title);

		if (getResources().getString(R.string.device_size).equals("SMALL"))
			titleHeader.setText("");
		else
			titleHeader.setText(seltatec.getTitle());
		
		contentLayout = (FrameLayout) findViewById(R.id.layout_epubreader_content);
		
		
		ImageButton backButton = (ImageButton) actionBarCustomView.findViewById(R.id.image_button_reader_back);

		try {

			Drawable d = com.c.a.e.a(getAssets(), "icon_arrow_back.svg", -14540255, getResources().getColor(R.color.LVBColorHeaderIcons)).a(EpubReaderActivity.this);
			backButton.setImageDrawable(d);
			
		} catch (IOException e) {
		}
		backButton.setOnClickListener(new CloseClickListener(EpubReaderActivity.this));

		fontSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_epubreader_font_size);
		// Progress 1 matches the default fontSizeIndex. The maximum is the last index of
		// fontSizes, so any progress indexes the array (0 to 5). The listener is attached after
		// these calls, so they do not trigger setFontSize.
		fontSizeSeekBar.setProgress(1);
		fontSizeSeekBar.setMax(fontSizes.length - 1);
		fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(EpubReaderActivity.this));
		
		lineHeightSeekBar = (SeekBar) findViewById(R.id.seekbar_epubreader_line_height);
		// Same scheme for lineHeights: default index 1, range 0 to 5, with the listener added
		// last.
		lineHeightSeekBar.setProgress(1);
		lineHeightSeekBar.setMax(lineHeights.length - 1);
		lineHeightSeekBar.setOnSeekBarChangeListener(new LineHeightSeekListener(EpubReaderActivity.this));
		
		// find viewpage ...
		fontPager = (ViewPager) findViewById(R.id.viewpage_epubreader_font);
		
		fontAdapter = new FontPagerAdapter(this);
		fontPager.setAdapter(fontAdapter);
		
		/* ----------------- BOX AND FOOTER/HEADER ------------------------------- */

		webView = (WebView) findViewById(R.id.webview_epub);

		webView.setWebChromeClient(new WebChromeClient());
		// This plain client is replaced by PageLoadClient at the end of onCreate.
		webView.setWebViewClient(new WebViewClient());

		// JavaScript must be on both for the reader page and for every javascript: URL this class
		// sends.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(	new JsInterface(), "JSInterface");
		webView.clearCache(true);
		webView.clearHistory();
		
		// From API 16, pages loaded from file URLs need explicit permission to read other file
		// URLs, such as the book under bookPath. Access from file pages to other origins stays
		// off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		
		footerLayout = findViewById(R.id.layout_reader_footer);
		
		chaptersPanel = findViewById(R.id.layout_reader_chapters);
		settingsPanel = findViewById(R.id.layout_epubreader_settings);
		
		// get icon drawable here ...
		loadIcons();
		
		settingsButton = (Button) findViewById(R.id.button_reader_settings);
		settingsButton.setOnClickListener(new SettingsClickListener(EpubReaderActivity.this));
		
		
		chaptersButton = (Button) findViewById(R.id.button_reader_chapters);
		
		chaptersButton.setOnClickListener(new ChaptersClickListener(EpubReaderActivity.this));
		
		chaptersList = (ListView) findViewById(R.id.listview_reader_chapters);
		chaptersList.setOnItemClickListener(new ChapterItemClickListener(EpubReaderActivity.this));
		chaptersAdapter = new EpubChaptersAdapter(EpubReaderActivity.this,tocEntries);
		// The adapter is given tocEntries itself, which is the list loadToc appends to.
		chaptersList.setAdapter(chaptersAdapter);
		
		dayModeButton = (Button) findViewById(R.id.button_epubreader_mode_day);
		dayModeButton.setOnClickListener(new DayModeClickListener(EpubReaderActivity.this));
		nightModeButton = (Button) findViewById(R.id.button_epubreader_mode_night);
		nightModeButton.setOnClickListener(new NightModeClickListener(EpubReaderActivity.this));
		
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Loading the preferences applies them at once, so the seek bars, font pager and mode
		// buttons must all be set up before this call.
		loadPreferences();
		
		// Installed last. The reader page is loaded only in onResume, after onCreate, so this
		// client sees that load finish and sends loadEpub.
		webView.setWebViewClient(new PageLoadClient(EpubReaderActivity.this));
	}


	/**
	 * Current reading settings as indexes. Mode 0 is day and any other value is night; fontIndex
	 * indexes fontOptions (0 to 3); the other two index fontSizes and lineHeights (0 to 5). These
	 * initial values are the defaults when no preference is stored.
	 */
	int modeIndex = 0;
	int fontIndex = 0;
	int fontSizeIndex = 1;
	int lineHeightIndex = 1;
	
	
	@Override
	protected void onResume() {
		super.onResume();

		ViewMode mode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewMode.DOUBLEPAGE: ViewMode.SINGLEPAGE;
		
		if (mode != viewMode) {
			viewMode = mode;
		}
		

		// Reloading on every resume also re-sends the book and the settings through
		// PageLoadClient.
		loadReader();

	}

	

	private void loadReader()  {
		// the page is loaded anew on every resume, so it needs the book again
		pageLoaded = false;
		webView.loadUrl("file:///android_asset/epubreader/index.html");
		// Returns both footer buttons to enabled, inactive and fully opaque; the panels keep their
		// current visibility.
		resetFooterButtons();
	}
	
	
	

	
	/**
	 * The first opening asks the page for its table of contents instead of showing an empty panel,
	 * and loadToc shows the panel once the list arrives. Opening one footer panel always closes
	 * the other.
	 */
	final void toggleChapters() {
		
		if (chaptersPanel.getVisibility() == View.GONE) {
			hideFooterPanels();
			
			// load toc ...
			if (tocEntries.size() == 0) {
				
				webView.loadUrl("javascript:getToc();");
				
			} else {
				showChapters();
			}
			
			
		} else {
			hideChapters();
		}
	}
	
	final void toggleSettings() {
		if (settingsPanel.getVisibility() == View.GONE) {
			hideFooterPanels();
			
			showSettings();
			
		} else {
			hideSettings();
		}
	}
	
	

	/**
	 * Parses the JSON array and appends one ToCEntry per item, using its label, cfi and href. An
	 * item whose href contains '#' keeps that href as its label. Any other item stores the cut cfi
	 * as its href, which gotoChapter then prefers. If the JSON is malformed, entries parsed so far
	 * are kept and the panel is still shown.
	 */
	void loadToc(String toc) {
		
		
		try {
			JSONArray tocChapters = new JSONArray(toc); 
			if (tocChapters != null) { 
			   for (int i=0;i<tocChapters.length();i++){ 
				   String title = org.apache.commons.lang3.StringUtils.trim(tocChapters.getJSONObject(i).getString("label"));
				   // Drops the first eight characters and the last one, so a 14-character cfi
				   // keeps characters 8 to 12. StringUtils.substring returns an empty string
				   // instead of throwing when the value has nine characters or fewer.
				   String cfi = org.apache.commons.lang3.StringUtils.substring(tocChapters.getJSONObject(i).getString("cfi"), 8, tocChapters.getJSONObject(i).getString("cfi").length()-1);
				   String href = tocChapters.getJSONObject(i).getString("href");
				   
				 
				   ToCEntry entry = new ToCEntry();
				   entry.setTitle(title);
				   
				   // use the entry's href when it has an anchor, otherwise its cfi
				   if (org.apache.commons.lang3.StringUtils.isNotBlank(href) && href.contains("#")) {
					   entry.setLabel(href);
				   } else {
					   entry.setHref(cfi);
				   }
				  
				   // Entries are only appended, never replaced.
				   tocEntries.add(entry);
			  }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// data is available now, show ...
		showChapters();
	}
	
	private void showChapters() {

		chaptersPanel.setVisibility(View.VISIBLE);
		setFooterIcon(chaptersButton, chaptersIconActive);	
		chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
	}
	
	private void showSettings() {
		settingsPanel.setVisibility(View.VISIBLE);
		setFooterIcon(settingsButton, settingsIconActive);	
		settingsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
		
	}
	
	

	/**
	 * size is the edge of the square icons, taken from resources. On an IOException the error is
	 * logged, and any icon not yet created stays null.
	 */
	private void loadIcons() {
		int size = getResources().getInteger(R.integer.reader_menu_buttons_size);
		
		try {
			chaptersIconActive =  ImageUtils.createIconDrawable("tabbar/reader/icon_chapters.svg",getResources().getColor(R.color.LVBColorReaderFooterIconsActive),new Rect(0, 0, size, size),this);
			settingsIconActive =  ImageUtils.createIconDrawable("tabbar/reader/icon_epubsettings.svg",getResources().getColor(R.color.LVBColorReaderFooterIconsActive),new Rect(0, 0, size, size),this);
			
			chaptersIconInactive =  ImageUtils.createIconDrawable("tabbar/reader/icon_chapters.svg",getResources().getColor(R.color.LVBColorReaderFooterIconsInactive),new Rect(0, 0, size, size),this);
			settingsIconInactive =  ImageUtils.createIconDrawable("tabbar/reader/icon_epubsettings.svg",getResources().getColor(R.color.LVBColorReaderFooterIconsInactive),new Rect(0, 0, size, size),this);
		} catch (IOException e) {
			Log.e("SELTATEC","could not set reader icon: " + Log.getStackTraceString(e));
		}

	}

	/** HEADER AND FOOTER MANAGEMENT **/

	private void setFooterIcon(Button button, BitmapDrawable image) {
		
		// Small layouts put the icon above the label; larger ones put it to the left.
		boolean smallScreen = getResources().getString(R.string.device_size).equals("SMALL");
		if (smallScreen)
			button.setCompoundDrawables(null,image,null,null);
		else
			button.setCompoundDrawables(image, null, null, null);
	}
	
	
	private void hideFooterPanels() {
		hideChapters(); 
		hideSettings();
	}
	
	/**
	 * Does nothing unless the panel is visible, so hideFooterPanels and ChapterItemClickListener
	 * can call it without checking first.
	 */
	final void hideChapters() {

		if (chaptersPanel.getVisibility() == View.VISIBLE) {
			chaptersPanel.setVisibility(View.GONE);
			setFooterIcon(chaptersButton, chaptersIconInactive);	
			chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
		}
	}
	
	private void hideSettings() {

		if (settingsPanel.getVisibility() == View.VISIBLE) {
			settingsPanel.setVisibility(View.GONE);
			setFooterIcon(settingsButton, settingsIconInactive);	
			settingsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
		}
	}
	
	private void resetFooterButtons() {
		
		chaptersButton.setEnabled(true);
		setFooterIcon(chaptersButton, chaptersIconInactive);	
		chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
		chaptersButton.setAlpha(1.0f);
		
		settingsButton.setEnabled(true);
		setFooterIcon(settingsButton, settingsIconInactive);	
		settingsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
		settingsButton.setAlpha(1.0f);
		
	

	}

	/**
	 * Open panels are closed before the footer goes away, so none is left showing without its
	 * buttons. INVISIBLE keeps the footer's layout space, so the content does not reflow.
	 */
	private void toggleFooter() {
		
		boolean visible = footerLayout.getVisibility() == View.VISIBLE;
		
		if (visible) {
			hideFooterPanels();
			actionBar.hide();
			footerLayout.setVisibility(View.INVISIBLE);	
		} else {
			actionBar.show();
			footerLayout.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Index 0 is day and every other value falls to night. The page is told through setModeDay or
	 * setModeNight, and the native background and button colours follow. Then the index is stored
	 * and saved.
	 */
	void applyMode(int index) {

		switch (index) {
		case 0:
			contentLayout.setBackgroundColor(Color.WHITE);
			webView.loadUrl("javascript:setModeDay();");
			dayModeButton.setTextColor(Color.RED);
			nightModeButton.setTextColor(Color.BLACK);
			break;
		default:
			contentLayout.setBackgroundColor(Color.BLACK);
			webView.loadUrl("javascript:setModeNight();");
			dayModeButton.setTextColor(Color.BLACK);
			nightModeButton.setTextColor(Color.RED);
			break;
		}

		modeIndex = index;
		savePreferences();
	}
	
	
	/** GESTURES AND MOVES **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every touch first; when it reports the touch as handled, the
		// activity's default processing is skipped.
		if (gestureDetector.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}
	
	
	
	private void swipeToNextPage() {
		nextPage();
	}


	private void swipeToPreviousPage() {
		previousPage();
	}

	/**
	 * Navigate the book to previous page
	 */
	private void previousPage() {
		webView.loadUrl("javascript:gotoPreviousPage();");
	}
	/**
	 * Navigate the book to next page
	 */
	private void nextPage() {
		webView.loadUrl("javascript:gotoNextPage();");
	}
	
	
	void gotoChapter(ToCEntry entry)  {
		
		// A non-blank href (the cut cfi from loadToc) goes to displayChapter; otherwise the label,
		// which holds the anchored href, goes to gotoPage.
		if (org.apache.commons.lang3.StringUtils.isNotBlank(entry.getHref()))
			webView.loadUrl("javascript:displayChapter(" + jsString(entry.getHref()) + ");");
		else
			webView.loadUrl("javascript:gotoPage(" + jsString(entry.getLabel()) + ");");
		
		
	}

	private static String jsString(String value) {
		return JSONObject.quote(value == null ? "" : value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
	// page left = left 1/3
	// page right = right 1/3
	// the middle toggles the footer
	private void handleTap(float x) {
		
		int width = contentLayout.getWidth();

		// The thirds use integer division. With width 900, a tap below x=300 goes back, a tap
		// above 600 goes forward, and a tap from 300 to 600 toggles the bars.
		if (x < (width / 3)) {
			previousPage();
		} else if (x > (width - width/3)) {
			nextPage();
		} else {
			   toggleFooter();
		}
	}
	
	/** preferences **/
	private void loadPreferences() {
		
		// A stored value replaces a field default only when it is present; applyPreferences then
		// pushes all four values to the page and the views.
		modeIndex = preferences.getInt("lvb_preferences_epubreader_mode", modeIndex);
		fontIndex = preferences.getInt("lvb_preferences_epubreader_font", fontIndex);
		fontSizeIndex = preferences.getInt("lvb_preferences_epubreader_font_size", fontSizeIndex);
		lineHeightIndex = preferences.getInt("lvb_preferences_epubreader_line_height", lineHeightIndex);
				
		applyPreferences();
	}
	// save all current settings ...
	private void savePreferences() {
		
		// All four indexes are written together, whichever one changed; commit writes
		// synchronously.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("lvb_preferences_epubreader_mode",modeIndex);
		edit.putInt("lvb_preferences_epubreader_font",fontIndex);
		edit.putInt("lvb_preferences_epubreader_font_size",fontSizeIndex);
		edit.putInt("lvb_preferences_epubreader_line_height",lineHeightIndex);
		
		edit.commit();
		
	}
	
	
	private void applyPreferences() {
		
		// Each setter called here saves the preferences again, so the loaded values are written
		// back unchanged.
		applyMode(modeIndex);
		setFontFamily(fontIndex);
		setFontSize(fontSizeIndex);
		setLineHeight(lineHeightIndex);
		
	}
	
	
	/**
	 * index must be 0 to 5, the seek bar's range. The Float is concatenated as text, so index 1
	 * sends setFontSize(0.0). FontSizeSeekListener calls back here for every progress change.
	 */
	final void setFontSize(int index) {
		
		fontSizeIndex = index;
		
		Float fontSize = fontSizes[index];
		webView.loadUrl("javascript:setFontSize(" + fontSize + ")");
		
		fontSizeSeekBar.setProgress(index);
		
		savePreferences();
	}
	
	/**
	 * Same contract as setFontSize: index 1 sends setLineHeight(2.0).
	 */
	final void setLineHeight(int index) {
		
		lineHeightIndex = index;
		
		Float lineHeight = lineHeights[index];
		webView.loadUrl("javascript:setLineHeight(" + lineHeight + ")");
		
		lineHeightSeekBar.setProgress(index);
		
		savePreferences();
	}
	
	
	/**
	 * Built while the activity is constructed so that each FontOption can be an inner instance.
	 * List positions are the stored font indexes.
	 */
	List<EpubReaderActivity.FontOption> fontOptions = new FontList(this);
	
	Float fontSizes[] = { -1f, 0f, 1f, 2f, 3f, 4f };
	Float lineHeights[] = { 1f, 2f, 4f, 6f, 8f, 10f };
	
	/**
	 * Cleared by loadReader and set by PageLoadClient, so loadEpub is sent once per page load.
	 */
	boolean pageLoaded = false;
	
	/**
	 * index must be 0 to 3. Afterwards exactly one option is selected. Original has an empty
	 * family, so setFont receives "".
	 */
	void setFontFamily(int index) {
		
		fontIndex = index;
		
		// clear selection
		for (FontOption fo: fontOptions)
			fo.setSelected(false);

		// set this selected ...
		FontOption fo = fontOptions.get(index);
		fo.setSelected(true);
		
		webView.loadUrl("javascript:setFont(" + jsString(fo.getCssFamily()) + ")");
		
		// Rebuilds the font pages (see getItemPosition) so the red highlight moves to the new
		// choice.
		fontAdapter.notifyDataSetChanged();
		savePreferences();
	}
	
	/**
	 * A font choice: name labels the pager page, cssFamily is what setFont and loadEpub receive,
	 * and selected drives the red highlight.
	 */
	class FontOption {
		private String name, cssFamily;
		private boolean selected;
		
		
		public String getName() {
			return name;
		}

		public String getCssFamily() {
			return cssFamily;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public FontOption(String name, String cssFamily, boolean selected) {
			this.name = name;
			this.cssFamily = cssFamily;
			this.selected = selected;
		}
	}
	
}
