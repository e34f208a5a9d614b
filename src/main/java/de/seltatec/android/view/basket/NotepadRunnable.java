/*
 * Switches the basket fragment to the notepad: it dismisses the page dialog, resets cookies, then
 * selects the notepad tab, passing false as the second argument.
 */
package de.seltatec.android.view.basket;

class NotepadRunnable implements Runnable {
    final BasketFragment.JavascriptBridge owner;

    NotepadRunnable(BasketFragment.JavascriptBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.pageDialog.dismiss();
        owner.fragment.resetCookies();
        owner.fragment.selectTab(BasketFragment.BasketTab.LVBSoneparBasketContentNotepad, false);
    }
}
