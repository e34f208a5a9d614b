/*
 * Toggles the navigation menu open or closed on each tap of the header's menu button.
 */
package de.seltatec.android.view;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    MenuButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View buttonView) {
        activity.toggleActionsContent();
    }
}
