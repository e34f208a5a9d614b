/*
 * Orders Office objects by name through the names' own compareTo, after casting the raw Object
 * arguments.
 */
package de.seltatec.android.view.locationfinder;

import de.seltatec.android.model.locationfinder.Office;

import java.util.Comparator;

class OfficeNameComparator implements Comparator {
	final LocationFinderFragment.SearchTask searchTask;

	OfficeNameComparator(LocationFinderFragment.SearchTask searchTask) {
		this.searchTask = searchTask;
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		 
    	// A non-Office argument throws ClassCastException, because the raw Comparator accepts any
    	// Object.
    	Office o1 = (Office)lhs;
    	Office o2 = (Office)rhs;
    	
	    return compareByName(o1, o2);
	}
	
    /**
     * Compares an office by its name
     * @param o1
     * @param o2
     * @return
     */
	public int compareByName(Office o1, Office o2) {
		// A null name on the first office throws NullPointerException; the result keeps
		// compareTo's sign convention.
		return o1.getName().compareTo(o2.getName());
	}

}
