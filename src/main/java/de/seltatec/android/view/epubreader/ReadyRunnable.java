/*
 * Runs on the UI thread after the page reports ready. When an opening chapter was passed to the
 * activity, it asks the page to go there with gotoPage; with no chapter it does nothing.
 */
package de.seltatec.android.view.epubreader;

import org.json.JSONObject;

class ReadyRunnable implements Runnable {

  final EpubReaderActivity.JsInterface bridge;

  ReadyRunnable(EpubReaderActivity.JsInterface bridge) {
    this.bridge = bridge;
  }

  @Override
  public void run() {

    if (bridge.activity.initialChapter != null) {
      // jsString quotes the value, so its quotes and % signs reach gotoPage unchanged.
      bridge.activity.webView.loadUrl("javascript:gotoPage(" + jsString(bridge.activity.initialChapter) + ");");
    }
  }

  private static String jsString(String value) {
    return JSONObject.quote(value == null ? "" : value)
        .replace("%", "\\u0025")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029");
  }
}
