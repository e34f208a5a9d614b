/*
 * Passes every font size seek bar position to the activity as a fontSizes index. Programmatic
 * changes count too, since fromUser is ignored; touch start and stop do nothing.
 */
package de.seltatec.android.view.epubreader;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

  final EpubReaderActivity activity;

  FontSizeSeekListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.setFontSize(progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
