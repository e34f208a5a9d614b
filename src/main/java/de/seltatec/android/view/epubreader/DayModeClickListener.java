/*
 * Switches the reader to day mode by passing index 0 to applyMode, which also saves the choice.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class DayModeClickListener implements View.OnClickListener {

  final EpubReaderActivity activity;

  DayModeClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.applyMode(0);
  }
}
