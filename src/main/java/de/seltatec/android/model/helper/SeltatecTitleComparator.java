package de.seltatec.android.model.helper;

import de.seltatec.android.model.book.Seltatec;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to Seltatec; titles compare case-sensitively by
 * String.compareTo.
 */
public class SeltatecTitleComparator implements Comparator{

    @Override
    public int compare(Object object1, Object object2) {
        return compareByTitle((Seltatec) object1, (Seltatec)object2);
    }

    // books without a title are sorted to the end
    public int compareByTitle(Seltatec seltatec1, Seltatec seltatec2){
        // Two untitled books count as equal, so a stable sort keeps their original order.
        if(seltatec1.getTitle() == null && seltatec2.getTitle() == null){
            return 0;
        } else if(seltatec1.getTitle() == null){
            return 1;
        } else if(seltatec2.getTitle() == null){
            return -1;
        }
        // Uppercase letters sort before lowercase, e.g. "Zoo" before "apple".
        return seltatec1.getTitle().compareTo(seltatec2.getTitle());
    }

}
