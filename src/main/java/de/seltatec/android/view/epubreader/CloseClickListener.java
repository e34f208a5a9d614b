/*
 * Ends the reader by finishing its activity when the action bar's back button is pressed.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final EpubReaderActivity activity;

  CloseClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
