/*
 * Watches the WebView's page loads. On the first finish after loadReader clears pageLoaded, it
 * starts the book in the page with loadEpub, passing the book's base URL and the activity's
 * current mode, font, font size and line height.
 */
package de.seltatec.android.view.epubreader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

class PageLoadClient extends WebViewClient {

  final EpubReaderActivity activity;

  PageLoadClient(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (!activity.pageLoaded) {
      String bookBaseUrl =
          "file://" + activity.bookPath + "/epub/";

      EpubReaderActivity.FontOption option =
          activity.fontOptions.get(activity.fontIndex);

      activity.webView.loadUrl("javascript:loadEpub(" + jsString(bookBaseUrl) + ", " + activity.modeIndex +
          ", " + jsString(option.getCssFamily()) + ", " + activity.fontSizes[activity.fontSizeIndex] +
          ", " + activity.lineHeights[activity.lineHeightIndex] + ");");

      // Later finishes are ignored until loadReader reloads the page and clears the flag.
      activity.pageLoaded = true;
    }
  }

  /**
   * Quotes the same way as the activity's jsString, so paths with quotes or % reach the page
   * literally.
   */
  private static String jsString(String value) {
    return JSONObject.quote(value == null ? "" : value)
        .replace("%", "\\u0025")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029");
  }
}
