/*
 * WebViewClient that keeps a reference to the reader's page adapter. Its onPageFinished has an
 * empty body, so a finished page load triggers nothing here.
 */
package de.seltatec.android.view.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ReaderWebViewClient extends WebViewClient {

	private final ReaderActivity.PageAdapter pageAdapter;

	ReaderWebViewClient(ReaderActivity.PageAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

}
