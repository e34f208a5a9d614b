package de.seltatec.android.model.helper;

import de.seltatec.android.model.book.Seltatec;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to Seltatec, so any other element type throws
 * ClassCastException during sorting.
 */
public class SeltatecPublicationDateComparator implements Comparator{

    @Override
    public int compare(Object object1, Object object2) {
        return compareByPublicationDate((Seltatec)object1, (Seltatec)object2);
    }

    // negated so that the newest publication comes first
    public int compareByPublicationDate(Seltatec seltatec1, Seltatec seltatec2){
        // A null publication date on either book throws NullPointerException here.
        return -(seltatec1.getValidFrom().compareTo(seltatec2.getValidFrom()));
    }

}
