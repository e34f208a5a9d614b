/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.seltatec.android.view.library;

class LibraryEmptyPlaceholder {
}
