package de.seltatec.android.view.news;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.seltatec.android.view.html.ExternalWebViewActivity;

/**
* This Client is used to open every page that is not the intended start/news
* page in a separate Activity so it is treated as external content and not as
* part of the Seltatec WebView.
* 
*/
class NewsWebViewClient extends WebViewClient {
	
	NewsWebViewClient(NewsFragment fragment) {
		this.fragment = fragment;
	}
	
	final NewsFragment fragment;

	@Override
	public void onPageFinished(WebView view, String url) {
		
		 // Runs after every page load, including pages kept in this WebView.
		 float webViewWidth = fragment.teaserWebView.getWidth();
		 float webViewHeight = fragment.teaserWebView.getHeight();
		
		 // scale the 728x220 teaser content to the height of the web view
		 float zoom = 728 * webViewHeight / 220f / webViewWidth;
		
		 // Zoom = 728·height/220/width. Example: a view 364 wide and 220 high gives
		 // 728·220/220/364 = 2. A width of 0 before layout yields Infinity or NaN.
		 fragment.teaserWebView.loadUrl("javascript:document.body.style.zoom = " +
		 zoom + ";");
		 
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
		// The teaser URL itself and schemes other than http, https and mailto stay in this WebView
		// (false). All other web links open in ExternalWebViewActivity.
		if (!url.equals(fragment.teaserUrl)
				&& (url.startsWith("http://") || url.startsWith("https://"))) {
			
			Intent intent = new Intent(fragment.getActivity(),
					ExternalWebViewActivity.class);
			intent.putExtra("URL_TO_LOAD", url);
			fragment.startActivity(intent);
			return true;
		}
		
		else if(url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			intent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
		
			fragment.startActivity(Intent.createChooser(intent, "E-Mail versenden..."));
			return true;
		}
		
		return false;
	}
}
