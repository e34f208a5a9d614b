/*
 * Opens or closes the chapter panel through the activity each time the footer's chapters button is
 * clicked.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class ChaptersClickListener implements View.OnClickListener {

  final EpubReaderActivity activity;

  ChaptersClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleChapters();
  }
}
