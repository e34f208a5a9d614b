/*
 * Holds the four fonts offered, in order; positions 0 to 3 are the stored font indexes. The first,
 * Original, has an empty CSS family. None starts selected, and setFontFamily marks one.
 */
package de.seltatec.android.view.epubreader;

import java.util.ArrayList;

class FontList extends ArrayList<EpubReaderActivity.FontOption> {

  final EpubReaderActivity activity;

  FontList(EpubReaderActivity activity) {
    this.activity = activity;

    add(this.activity.new FontOption("Original", "", false));
    add(this.activity.new FontOption("Georgia", "Georgia", false));
    add(this.activity.new FontOption("Helvetica", "HelveticaNeue", false));
    add(this.activity.new FontOption("Times", "Times New Roman", false));
  }
}
