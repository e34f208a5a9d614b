/*
 * Opens or closes the settings panel through the activity each time the footer's settings button
 * is clicked.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

  final EpubReaderActivity activity;

  SettingsClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleSettings();
  }
}
