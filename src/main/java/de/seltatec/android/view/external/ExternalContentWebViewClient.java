package de.seltatec.android.view.external;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.seltatec.android.view.html.ExternalWebViewActivity;

/**
 * Keeps the fragment's progress bar and menu in step with page loading.
 */
class ExternalContentWebViewClient extends WebViewClient {

	final ExternalContentFragment fragment;
	
	/**
	 * initializes the webview client
	 * 
	 * @param fragment The fragment showing the web view
	 */
	ExternalContentWebViewClient(ExternalContentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Always returning true stops the web view from handling the URL itself. http and https
		// load in this view, mailto goes to another activity, and any other scheme is ignored.
		if(ExternalWebViewActivity.isWebUrl(url))
        	view.loadUrl(url);
		else if(url.startsWith("mailto:"))
		{
			//mailto links are handed to the system
			Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		this.fragment.startActivity(mailIntent);
		}
        return true;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Callbacks can arrive after the fragment has lost its activity. A failure here must not
		// interrupt loading, so it is dropped.
		try {
        	this.fragment.progressBar.setVisibility(View.VISIBLE);
        	this.fragment.refreshOptionsMenu();
		} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
		try {
        	this.fragment.progressBar.setVisibility(View.GONE);
        	this.fragment.refreshOptionsMenu();
		} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	try {
    		this.fragment.progressBar.setVisibility(View.GONE);
    		this.fragment.refreshOptionsMenu();
    	} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }
}
