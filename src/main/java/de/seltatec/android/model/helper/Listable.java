package de.seltatec.android.model.helper;

/**
 * Marks model objects that are shown as entries of a simple list (e.g. library categories).
 */
public interface Listable {
}
