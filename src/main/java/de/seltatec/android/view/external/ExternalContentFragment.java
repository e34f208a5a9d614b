/*
 * Shows a web page inside an app component: onResume reads the ContentUrl string from the
 * component's JSON settings and loads it into a WebView configured in onCreateView. The options
 * menu holds back and forward arrows whose colour reflects whether the WebView history allows each
 * move, and selecting one steps through that history. ExternalContentWebViewClient, created with
 * this fragment, shows and hides progressBar as pages load and calls refreshOptionsMenu so the
 * arrow colours are rebuilt after each navigation.
 */
package de.seltatec.android.view.external;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment for html app content (HTML app component)
 */
public class ExternalContentFragment extends AppComponentFragment {

	protected WebView webView;
	/**
	 * Package-private so ExternalContentWebViewClient can toggle its visibility when loading
	 * starts, finishes or fails.
	 */
	ProgressBar progressBar;
	protected boolean menuEnabled;
	
	public static ExternalContentFragment newInstance(int appComponentId) {
		ExternalContentFragment fragment = new ExternalContentFragment();
		Bundle args = new Bundle();
		args.putInt("appComponentId", appComponentId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onCreateOptionsMenu builds the arrow items only while this is true.
		this.menuEnabled = true;
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(this.menuEnabled) {
			int iconColorGreen = getResources().getColor(R.color.LVBColorHeaderIcons);
			int iconColorGray = getResources().getColor(R.color.LVBColorHeaderBackground);
			// Green when a move is possible, gray otherwise; onOptionsItemSelected identifies the
			// items by comparing their titles with these asset paths, so the strings in both
			// places must match.
			ImageUtils.createMenuItem(menu, "menu/icon_arrow_back.svg", this.webView.canGoBack() ? iconColorGreen : iconColorGray, this.getActivity());
			ImageUtils.createMenuItem(menu, "menu/icon_arrow.svg", this.webView.canGoForward() ? iconColorGreen : iconColorGray, this.getActivity());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//the back arrow goes back in the web view history
		if (item.getTitle().equals("menu/icon_arrow_back.svg")) {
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
		// Every item counts as handled, including ones that match neither arrow.
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.external_webview, container, false);

		//init the progress bar
		this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_webview_loading);
		
		//init the view to load html
		this.webView = (WebView) view.findViewById(R.id.webview_html);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setWebViewClient(new ExternalContentWebViewClient(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			//read the URL to load
			JSONObject settings = this.component.getSettings();
			// getString throws JSONException when ContentUrl is absent; it is logged and the
			// WebView is left as it was. The URL is loaded again on every resume.
			String url = settings.getString("ContentUrl");
			
			//load the content
			this.webView.loadUrl(url);
		} catch (JSONException e) {
			Log.e("SELTATEC", "could not read the content url: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * Invalidating the menu makes the activity call onCreateOptionsMenu again, so the arrow
	 * colours follow the new history state.
	 */
	final void refreshOptionsMenu() {
		this.getActivity().invalidateOptionsMenu();
	}

}
