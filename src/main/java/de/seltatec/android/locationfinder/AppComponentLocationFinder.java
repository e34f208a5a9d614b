/*
 * Holds the location finder's loaded data and the user's current filter choices in one mutable
 * component. organizations and foundOffices start as empty lists that callers fill in place
 * through their getters, while the other data fields start null until their setters run.
 * getContactPersons joins two filter choices, the selected office and the selected role, into the
 * list of matching contacts.
 */
package de.seltatec.android.locationfinder;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.model.locationfinder.ContactPerson;
import de.seltatec.android.model.locationfinder.ContactRole;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.model.locationfinder.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppComponentLocationFinder extends AppComponent {
	
	// #0 Data
	private ArrayList<Organization> organizations = new ArrayList<Organization>();
	private ArrayList<Office> offices;
	private ArrayList<ContactRole> contactRoles;
	private HashMap<String, ContactRole> contactRoleMap;
	private HashMap<String, LatLng> latLngMap;
	private JSONObject json;
	
	// #1 Filter
	private ArrayList<Office> foundOffices = new ArrayList<Office>();
	private Office selectedOffice;
	private ContactRole selectedContactRole;
	private Location location;
	/**
	 * Starts empty rather than null, so callers can read it before any search without a null
	 * check.
	 */
	private String searchText = "";
	
	public ArrayList<Organization> getOrganizations() {
		return organizations;
	}
	public ArrayList<Office> getOffices() {
		return offices;
	}
	public void setOffices(ArrayList<Office> offices) {
		this.offices = offices;
	}
	public ArrayList<ContactRole> getContactRoles() {
		return contactRoles;
	}
	public void setContactRoles(ArrayList<ContactRole> contactRoles) {
		this.contactRoles = contactRoles;
	}
	public HashMap<String, ContactRole> getContactRoleMap() {
		return contactRoleMap;
	}
	public void setContactRoleMap(HashMap<String, ContactRole> contactRoleMap) {
		this.contactRoleMap = contactRoleMap;
	}
	public HashMap<String, LatLng> getLatLngMap() {
		return latLngMap;
	}
	public void setLatLngMap(HashMap<String, LatLng> latLngMap) {
		this.latLngMap = latLngMap;
	}
	public JSONObject getJson() {
		return json;
	}
	public void setJson(JSONObject json) {
		this.json = json;
	}
	public ArrayList<Office> getFoundOffices() {
		return foundOffices;
	}
	public Office getSelectedOffice() {
		return selectedOffice;
	}
	public void setSelectedOffice(Office selectedOffice) {
		this.selectedOffice = selectedOffice;
	}
	public ContactRole getSelectedContactRole() {
		return selectedContactRole;
	}
	public void setSelectedContactRole(ContactRole selectedContactRole) {
		this.selectedContactRole = selectedContactRole;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public String getSearchText() {
		return searchText;
	}
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	/**
	 * Returns the selected office's contacts whose labels include the selected role's code, in
	 * the office's order; an empty list if none match.
	 */
	public List<ContactPerson> getContactPersons() {
		// Both selectedContactRole and selectedOffice must be set first, or this line or the loop
		// dereferences null. Example: with role code "sales", a contact whose labels contain
		// "sales" is kept, and one with only "service" is not.
		String label = selectedContactRole.getCode();
		List<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
		for(ContactPerson person : selectedOffice.getContacts()) {
			if(person.getLabels().contains(label)) {
				contactPersons.add(person);
			}
		}
		return contactPersons;
	}
	
}
