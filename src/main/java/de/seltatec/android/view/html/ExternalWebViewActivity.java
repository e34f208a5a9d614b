/*
 * A standalone activity shows the http or https page passed in the URL_TO_LOAD intent extra.
 * onCreate replaces the action bar with a custom header whose back button finishes the activity,
 * then configures the WebView with ExternalWebViewClient, which toggles progressBar and calls
 * refreshOptionsMenu as pages load. Back and forward arrows in the options menu are coloured by,
 * and navigate, the WebView history, while the home item and the header button both close the
 * activity.
 */
package de.seltatec.android.view.html;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.a.e;

import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.view.R;

import java.io.IOException;

/**
 * activity for external html app content
 */
public class ExternalWebViewActivity extends Activity {

	private WebView webView;
	/**
	 * Package-private so ExternalWebViewClient can show it while loading and hide it on finish or
	 * error.
	 */
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//init activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.external_webview);
		
		//initialize the action bar
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because setCustomView attaches it to the action bar.
        View actionBarView = inflater.inflate(R.layout.actionbar_header_back, null);
	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setDisplayShowHomeEnabled(false);
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setCustomView(actionBarView);

	    //initialize title
		TextView title = (TextView) findViewById(R.id.textview_main_title);
		title.setText("Externer Webinhalt");

	    //create back button
	    ImageButton backButton = (ImageButton) actionBarView.findViewById(R.id.image_button_reader_back);
	    try {
    		backButton.setImageDrawable(e.a(getAssets(), "icon_arrow_back.svg", 0xff222221, getResources().getColor(R.color.LVBColorHeaderIcons)).a(this));
		} catch (IOException ex) {
		}
        backButton.setOnClickListener(new BackButtonListener(this));

        //init the progress bar
		this.progressBar = (ProgressBar) findViewById(R.id.progressbar_webview_loading);
		
		//init the view to load html
		this.webView = (WebView) findViewById(R.id.webview_html);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setWebViewClient(new ExternalWebViewClient(this));
		String urlToLoad = getIntent().getStringExtra("URL_TO_LOAD");
		// A missing extra or any non-web scheme leaves the WebView empty instead of loading.
		if (isWebUrl(urlToLoad)) {
			this.webView.loadUrl(urlToLoad);
		}
	}

	public static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int iconColorGreen = getResources().getColor(R.color.LVBColorHeaderIcons);
		int iconColorGray = getResources().getColor(R.color.LVBColorHeaderBackground);
		ImageUtils.createMenuItem(menu, "menu/icon_arrow_back.svg", this.webView.canGoBack() ? iconColorGreen : iconColorGray, this);
		ImageUtils.createMenuItem(menu, "menu/icon_arrow.svg", this.webView.canGoForward() ? iconColorGreen : iconColorGray, this);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so every branch but the last reports the item as handled.
		boolean handled = true;
		//the home button finishes the activity
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		//the back arrow goes back in the web view history
		else if (item.getTitle().equals("menu/icon_arrow_back.svg")) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			}
		}
		//the arrow button does a forward
		else if (item.getTitle().equals("menu/icon_arrow.svg")) {
			if (this.webView.canGoForward()) {
				this.webView.goForward();
			}
		}
		else {
			// Items that are neither home nor an arrow are left to the base Activity.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void onDetachedFromWindow() {
		//hide the web view
		this.webView.setVisibility(View.INVISIBLE);
		super.onDetachedFromWindow();
	}

	/**
	 * Invalidating the menu makes the system call onCreateOptionsMenu again, recomputing the arrow
	 * colours from the current history.
	 */
	final void refreshOptionsMenu() {
		invalidateOptionsMenu();
	}
}
