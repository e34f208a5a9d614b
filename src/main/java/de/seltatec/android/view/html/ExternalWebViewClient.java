package de.seltatec.android.view.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes links and drives the progress bar and menu the same way as ExternalContentWebViewClient,
 * but for the activity.
 */
class ExternalWebViewClient extends WebViewClient {

	final ExternalWebViewActivity activity;
	
	/**
	 * initializes the webview client
	 * 
	 * @param activity The current activity
	 */
	ExternalWebViewClient(ExternalWebViewActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Always returning true stops the web view from handling the URL itself. Web URLs load
		// here, mailto goes to another activity, and other schemes are ignored.
		if(ExternalWebViewActivity.isWebUrl(url))
        	view.loadUrl(url);
		else if(url.startsWith("mailto:"))
		{
			//mailto links are handed to the system
			Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(mailIntent);
		}
        return true;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Callbacks can come after the activity is finishing. A failure while updating the UI is
		// dropped so that loading goes on.
		try {
        	this.activity.progressBar.setVisibility(View.VISIBLE);
        	this.activity.refreshOptionsMenu();
		} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
		try {
        	this.activity.progressBar.setVisibility(View.GONE);
        	this.activity.refreshOptionsMenu();
		} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	try {
    		this.activity.progressBar.setVisibility(View.GONE);
    		this.activity.refreshOptionsMenu();
    	} catch(Exception ex) { /*errors while updating the ui are ignored*/ }
    }
}
