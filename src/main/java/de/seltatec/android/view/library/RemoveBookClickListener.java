/*
 * Holds one adapter and one book; a click passes that book and the adapter's ui to the library
 * provider's syncBook.
 */
package de.seltatec.android.view.library;

import android.view.View;

import de.seltatec.android.model.book.Seltatec;

class RemoveBookClickListener implements View.OnClickListener {
	final LibraryAdapter adapter;
	final Seltatec book;

	RemoveBookClickListener(LibraryAdapter libraryAdapter, Seltatec libraryBook) {
		this.adapter = libraryAdapter;
		this.book = libraryBook;
	}

	@Override
	public void onClick(View view) {
		adapter.libraryProvider.syncBook(book, adapter.ui);
	}
}
