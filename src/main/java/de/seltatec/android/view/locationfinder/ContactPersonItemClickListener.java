/*
 * Turns a tap on a row of the location finder fragment's contact list into an email to that
 * contact, using the app's email helper.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.locationfinder.ContactPerson;

class ContactPersonItemClickListener implements AdapterView.OnItemClickListener {
	final LocationFinderFragment fragment;
	
	ContactPersonItemClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is ignored and later rows map one index lower, e.g. position 1 opens the first
		// contact in the list.
		if(position>0){
			ContactPerson contactPerson = fragment.locationFinder.getContactPersons().get(position-1);
			fragment.app.sendEmail(fragment.getActivity(), contactPerson.getEmail(), "", "");
		}
	}
}
