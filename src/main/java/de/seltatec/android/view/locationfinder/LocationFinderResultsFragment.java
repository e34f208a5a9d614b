/*
 * Shows the location finder component's found offices in a list and opens a detail screen for the
 * tapped one. The adapter is built from the component's found-office list when the view is
 * created. ResultsItemClickListener reads the adapter to get the clicked office. showDetail stores
 * that office as the component's selected office, then replaces this fragment with the detail
 * fragment.
 */
package de.seltatec.android.view.locationfinder;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.seltatec.android.locationfinder.AppComponentLocationFinder;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

public class LocationFinderResultsFragment extends AppComponentFragment {

	/**
	 * Package-visible so ResultsItemClickListener can map a clicked position to an Office.
	 */
	LocationFinderAdapter adapter;
	private AppComponentLocationFinder locationFinder;
	
	/**
	 * Stores the component id in the fragment arguments under appComponentId, and Android keeps
	 * those arguments when it recreates the fragment.
	 */
	public static LocationFinderResultsFragment newInstance(int componentId){
		LocationFinderResultsFragment fragment = new LocationFinderResultsFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", componentId);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * Android recreates fragments through this empty public constructor, so state is passed
	 * through newInstance instead.
	 */
	public LocationFinderResultsFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The component is cast without a check, so this fragment must be created for a location
		// finder component.
		locationFinder = (AppComponentLocationFinder)this.component;

		View rootView =inflater.inflate(R.layout.locationfinder_results, container, false);
		ListView listView = (ListView)rootView.findViewById(R.id.listview_locationfinder);
		adapter = new LocationFinderAdapter(this.getActivity(),locationFinder.getFoundOffices());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ResultsItemClickListener(this));
		
		return rootView;
	}

	void showDetail(Office office) {
		// The selection is stored on the shared component first, because the detail fragment
		// receives only the component id.
		locationFinder.setSelectedOffice(office);
		
		// show the detail fragment
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();

		
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		
        fragmentTransaction.replace(R.id.content, LocationFinderDetailFragment.newInstance(this.componentId));
        // The back stack entry lets the back key return to this list, which plays the reverse
        // slide animations.
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
	}


}
