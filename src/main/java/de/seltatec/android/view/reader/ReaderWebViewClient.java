package de.seltatec.android.view.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for reader pages; onPageFinished is overridden but does nothing.
 */
class ReaderWebViewClient extends WebViewClient {

	private final ReaderActivity.PageAdapter webHost;

	ReaderWebViewClient(ReaderActivity.PageAdapter webHost) {
		this.webHost = webHost;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

}
