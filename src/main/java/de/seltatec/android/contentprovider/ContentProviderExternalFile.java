/*
 * Declares an empty class with no fields or methods.
 */
package de.seltatec.android.contentprovider;

public class ContentProviderExternalFile {
}
