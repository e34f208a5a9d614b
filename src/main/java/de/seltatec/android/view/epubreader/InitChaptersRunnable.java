/*
 * Carries the table-of-contents JSON from the page's background call onto the UI thread and hands
 * it to loadToc.
 */
package de.seltatec.android.view.epubreader;

class InitChaptersRunnable implements Runnable {
  final EpubReaderActivity.JsInterface bridge;
  final String chapters;

  InitChaptersRunnable(EpubReaderActivity.JsInterface bridge, String chapters) {
    this.bridge = bridge;
    this.chapters = chapters;
  }

  @Override
  public void run() {
    bridge.activity.loadToc(chapters);
  }
}
