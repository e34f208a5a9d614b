/*
 * Captures a page index and an article index, and opens the matching hotspot article when run.
 */
package de.seltatec.android.view.reader;

import de.seltatec.android.model.hotspots.HotspotArticle;

class JsHotspotArticleRunnable implements Runnable {

	private final ReaderActivity.JSInterface jsInterface;
	private final int pageIndex;
	private final int articleIndex;

	JsHotspotArticleRunnable(ReaderActivity.JSInterface jsInterface, int pageIndex, int articleIndex) {
		this.jsInterface = jsInterface;
		this.pageIndex = pageIndex;
		this.articleIndex = articleIndex;
	}

	@Override
	public void run() {
		// The page is looked up first, then that page's article list, both by position, so each
		// index must fit its own list at run time.
		HotspotArticle hotspotArticle = jsInterface.activity.seltatec.getPages().get(pageIndex).getHotspotArticles().get(articleIndex);
		jsInterface.activity.openArticle(hotspotArticle);
	} 
}
