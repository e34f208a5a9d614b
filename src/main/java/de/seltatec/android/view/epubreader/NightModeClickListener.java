/*
 * Switches the reader to night mode by passing index 1 to applyMode, which stores and saves it.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class NightModeClickListener implements View.OnClickListener {

  final EpubReaderActivity activity;

  NightModeClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.applyMode(1);
  }
}
