package de.seltatec.android.view.basket;

/**
 * Handles the bridge's logout request: the user is logged out and the notepad is shown.
 */
class LogoutRunnable implements Runnable {
    final BasketFragment.JavascriptBridge owner;

    LogoutRunnable(BasketFragment.JavascriptBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the fragment through the bridge's fragment field, not a reference of its own.
        owner.fragment.onUserLoggedOut();
    }
}
