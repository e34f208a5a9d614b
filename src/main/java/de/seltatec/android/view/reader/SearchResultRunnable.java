/*
 * Runnable that passes its one stored search result to the search task's publishResult when run.
 */
package de.seltatec.android.view.reader;

import de.seltatec.android.model.book.SearchResult;

class SearchResultRunnable implements Runnable {

	private final ReaderActivity.SearchTask task;
	private final SearchResult result;

	SearchResultRunnable(ReaderActivity.SearchTask task, SearchResult result) {
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void run() {
		task.publishResult(result);
	}

}
