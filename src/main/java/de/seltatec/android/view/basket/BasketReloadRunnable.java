package de.seltatec.android.view.basket;

/**
 * Handles the bridge's reload request by treating the user as logged out.
 */
class BasketReloadRunnable implements Runnable {
    final BasketFragment.JavascriptBridge owner;

    BasketReloadRunnable(BasketFragment.JavascriptBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.onUserLoggedOut();
    }
}
