/*
 * Ties the shop WebView's page loading to the fragment's page dialog: the dialog is shown when a
 * page starts and dismissed when it finishes or fails. Each dialog call sits in a try block that
 * drops any exception, so a failing show or dismiss never stops loading. After each finished page,
 * cookies are synced.
 */
package de.seltatec.android.view.basket;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BasketWebViewClient extends WebViewClient {

    final BasketFragment fragment;

    BasketWebViewClient(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            fragment.pageDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // Checking isShowing first skips dismiss when the dialog is already closed.
            if (fragment.pageDialog.isShowing()) {
                fragment.pageDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (fragment.pageDialog.isShowing()) {
                fragment.pageDialog.dismiss();
            }
        } catch (Exception e) {
        }

        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().getCookie(url);
    }
}
