/*
 * A click hands the held book to the library provider's handleBookAction, with false as second
 * argument and the adapter's ui.
 */
package de.seltatec.android.view.library;

import android.view.View;

import de.seltatec.android.model.book.Seltatec;

class ReadBookClickListener implements View.OnClickListener {
	final LibraryAdapter adapter;
	final Seltatec book;

	ReadBookClickListener(LibraryAdapter libraryAdapter, Seltatec libraryBook) {
		this.adapter = libraryAdapter;
		this.book = libraryBook;
	}

	@Override
	public void onClick(View view) {
		adapter.libraryProvider.handleBookAction(book, false, adapter.ui);
	}
}
