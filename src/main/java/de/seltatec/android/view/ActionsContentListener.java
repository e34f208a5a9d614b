/*
 * Forwards the navigation menu's open, close and scroll callbacks to
 * MainActivity.updateHeaderAnimation. The header, divider and logo thus track the menu's current
 * slide position, and the byAnimation flag is ignored.
 */
package de.seltatec.android.view;

import de.seltatec.android.view.navigationmenu.ActionsContentView;

class ActionsContentListener implements ActionsContentView.OnActionsContentListener {

    final MainActivity activity;

    ActionsContentListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionsContentOpened(ActionsContentView view, boolean byAnimation) {
        activity.updateHeaderAnimation(view);
    }

    @Override
    public void onActionsContentClosed(ActionsContentView view, boolean byAnimation) {
        activity.updateHeaderAnimation(view);
    }

    @Override
    public void onActionsContentScrolled(ActionsContentView view) {
        activity.updateHeaderAnimation(view);
    }
}
