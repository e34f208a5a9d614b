package de.seltatec.android.view.basket;

/**
 * Loads a URL into the shop WebView. It is posted as a Runnable so the call can run on the thread
 * it is posted to.
 */
class LoadUrlRunnable implements Runnable {
    final BasketFragment fragment;
    final String url;

    LoadUrlRunnable(BasketFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.shopWebView.loadUrl(url);
    }
}
