/*
 * A dialog shows the imprint from the application configuration in a WebView, with the two
 * powered-by texts and the logo wired to one ImprintClickListener. createDialogView from the base
 * class builds the frame around the imprint_dialog layout, and onResume fills the WebView each
 * time the dialog resumes.
 */
package de.seltatec.android.view.imprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

/**
 * a dialog that shows the imprint
 */
public class ImprintDialogFragment extends DefaultDialogFragment {
	
	private WebView webView;

	/**
	 * Stores the id under appComponentId in the arguments so it survives fragment recreation.
	 */
	public static ImprintDialogFragment newInstance(int appComponentId) {
		ImprintDialogFragment frag = new ImprintDialogFragment();
		Bundle b = new Bundle();
		b.putInt("appComponentId", appComponentId);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//initialize the dialog, then override the content
		View dialoglayout = this.createDialogView(inflater, container, savedInstanceState, R.layout.imprint_dialog, getString(R.string.lvb_info_imprint));
		this.webView = (WebView)dialoglayout.findViewById(R.id.webview_imprint);
		this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//render the web view in software
		
		//the powered-by texts and the logo share one click listener
		TextView appInfo = (TextView)dialoglayout.findViewById(R.id.textview_imprint_powered_by1);
		TextView versionInfo = (TextView)dialoglayout.findViewById(R.id.textview_imprint_powered_by2);
		ImageView logoView = (ImageView)dialoglayout.findViewById(R.id.image_imprint_logo);
		ImprintClickListener listener = new ImprintClickListener(this); 
		appInfo.setOnClickListener(listener);
		versionInfo.setOnClickListener(listener);
		logoView.setOnClickListener(listener);
		return dialoglayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String imprint = ((SeltatecAndroidApplication)this.getActivity().getApplication()).configuration.getImprintHtml();
		// Any value beginning with "http", including https, is loaded as a URL; anything else is
		// treated as an HTML fragment.
		if(imprint.startsWith("http")) {
			this.webView.loadUrl(imprint);
		}
		else {
			// The fragment is wrapped in a full document with inline styles for body, h3 and h4
			// and a trailing empty paragraph, then loaded as UTF-8 with an empty base URL.
			this.webView.loadDataWithBaseURL("", "<html><head><style type=\"text/css\">body { " +
					"font-size: 13px; padding: 0px; margin: 10px; line-height: 20px;} " +
					"h4 { font-size: 13px; margin-top: 2px; margin-bottom: 20px; } " +
					"h3 { margin-bottom: 5px; } \n" +
					"</style></head><body>" +
					imprint + "<p></p></body></html>", "text/html", "utf-8", null);
		}
	}
}
