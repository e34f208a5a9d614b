/*
 * Orders Office objects by their distance values, in ascending order, for the search task.
 */
package de.seltatec.android.view.locationfinder;

import de.seltatec.android.model.locationfinder.Office;

import java.util.Comparator;

class OfficeDistanceComparator implements Comparator {
	final LocationFinderFragment.SearchTask searchTask;

	OfficeDistanceComparator(LocationFinderFragment.SearchTask searchTask) {
		this.searchTask = searchTask;
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		 
    	// The raw Comparator accepts any Object, so a non-Office item throws ClassCastException
    	// here.
    	Office o1 = (Office)lhs;
    	Office o2 = (Office)rhs;
    	
	    return compareByDistance(o1, o2);
	}

	public int compareByDistance(Office o1, Office o2) {
		// Uses the distance values' own compareTo; a null distance on the first office throws
		// NullPointerException.
		return o1.getDistance().compareTo(o2.getDistance());
	}
}
