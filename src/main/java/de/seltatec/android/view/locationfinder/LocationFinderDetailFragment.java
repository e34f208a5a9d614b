/*
 * Shows the location finder's selected office: its organization name as headline, a list of the
 * office and its contacts, and a route button. onCreateView reads the selected office, contacts
 * and contact role from the component, so these must be set before the fragment is shown.
 */
package de.seltatec.android.view.locationfinder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.locationfinder.AppComponentLocationFinder;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

/**
 * This fragment displays details to the selected office in the locationfinder.
 *
 */
public class LocationFinderDetailFragment extends AppComponentFragment {

	AppComponentLocationFinder locationFinder;
	private TextView headlineView;
	private LocationFinderDetailAdapter detailAdapter;
	private TextView routeButton;

	/**
	 * The id travels in the argument bundle, which the system restores when it re-creates the
	 * fragment.
	 */
	public static LocationFinderDetailFragment newInstance(int appComponentId){
		LocationFinderDetailFragment f = new LocationFinderDetailFragment();

		// add the appComponentId to the bundle
		Bundle b = new Bundle();
		b.putInt("appComponentId", appComponentId);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Casts the inherited component; any component that is not a location finder throws
		// ClassCastException here.
		this.locationFinder = (AppComponentLocationFinder) this.component;

		View v = inflater.inflate(R.layout.locationfinder_detail, container, false);

		// get references to the onscreen views
		this.headlineView = (TextView) v.findViewById(R.id.locationfinder_detail_headline);
		Office office = this.locationFinder.getSelectedOffice();
		this.headlineView.setText(office.getOrganization().getName());
		ListView listview = (ListView) v.findViewById(R.id.listview_locationfinder_contacts);
		// The adapter shows this office at row 0 and the contacts from row 1 on, all labelled with
		// the selected role's name.
		this.detailAdapter = new LocationFinderDetailAdapter(getActivity(), this.locationFinder.getSelectedOffice(), this.locationFinder.getContactPersons(), this.locationFinder.getSelectedContactRole().getName());
		listview.setAdapter(this.detailAdapter);
		listview.setOnItemClickListener(new ContactPersonClickListener(this));
		this.routeButton = (TextView) v.findViewById(R.id.locationfinder_detail_route);
		this.routeButton.setOnClickListener(new OfficeRouteClickListener(this, office));
		return v;
	}
}
