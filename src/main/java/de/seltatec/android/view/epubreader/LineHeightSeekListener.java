/*
 * Passes every line height seek bar position to the activity as a lineHeights index. Programmatic
 * changes count too, since fromUser is ignored; touch start and stop do nothing.
 */
package de.seltatec.android.view.epubreader;

import android.widget.SeekBar;

class LineHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

  final EpubReaderActivity activity;

  LineHeightSeekListener(EpubReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.setLineHeight(progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
