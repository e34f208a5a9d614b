package de.seltatec.android.view.basket;

import java.nio.charset.StandardCharsets;

/**
 * Posts the form data (the user's shop credentials) to a URL in the shop WebView. It is posted as
 * a Runnable so the call can run on the thread it is posted to.
 */
class LoadUrlRunnable implements Runnable {
    final BasketFragment fragment;
    final String url;
    final String postData;

    LoadUrlRunnable(BasketFragment fragment, String url, String postData) {
        this.fragment = fragment;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void run() {
        fragment.shopWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
    }
}
