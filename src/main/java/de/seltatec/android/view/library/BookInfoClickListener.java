package de.seltatec.android.view.library;

import android.view.View;

import de.seltatec.android.model.book.Seltatec;

/**
 * The click starts a download of the book through the provider, through its access and purchase
 * checks.
 */
class BookInfoClickListener implements View.OnClickListener {
	final LibraryAdapter adapter;
	final Seltatec book;

	BookInfoClickListener(LibraryAdapter libraryAdapter, Seltatec libraryBook) {
		this.adapter = libraryAdapter;
		this.book = libraryBook;
	}

	@Override
	public void onClick(View view) {
		adapter.libraryProvider.handleBookAction(book, false, adapter.ui);
	}
}
