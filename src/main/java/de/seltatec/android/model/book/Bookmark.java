package de.seltatec.android.model.book;

/**
 * A bookmark or note of a book; the lists of a book hold these (table "bookmark").
 */
public class Bookmark {
}
