/*
 * Handles a tap on a chapter row: it takes the entry at that position from the activity's adapter,
 * closes the chapter panel on small screens, and then asks the activity to jump to that entry.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.view.R;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {

  final EpubReaderActivity activity;

  ChapterItemClickListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    ToCEntry entry = activity.chaptersAdapter.getChapter(position);

    // On any size other than "SMALL" the panel stays open after the jump.
    boolean smallScreen =
        activity.getResources().getString(R.string.device_size).equals("SMALL");

    if (smallScreen) {
      activity.hideChapters();
    }

    activity.gotoChapter(entry);
  }
}
