/*
 * Applies the font at its page position when that page of the font pager is clicked, reaching the
 * activity through the adapter's activity field.
 */
package de.seltatec.android.view.epubreader;

import android.view.View;

class FontClickListener implements View.OnClickListener {

  final EpubReaderActivity.FontPagerAdapter adapter;
  final int index;

  FontClickListener(EpubReaderActivity.FontPagerAdapter adapter, int index) {
    this.adapter = adapter;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    adapter.activity.setFontFamily(index);
  }
}
