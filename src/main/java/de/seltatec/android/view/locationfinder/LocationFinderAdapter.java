package de.seltatec.android.view.locationfinder;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.view.R;

import java.util.ArrayList;

/**
 * Adapter for the listview of the LocationFinder.
 *
 */
public class LocationFinderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Office> offices;
	
	/**
	 * The list is kept by reference, so later changes to it show up once the adapter is notified.
	 */
	public LocationFinderAdapter(Context context, ArrayList<Office> offices){
		this.context = context;
		
		// The inflater creates views from xml layouts
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.offices = offices;
	}

	@Override
	public int getCount() {
		return this.offices.size();
	}

	@Override
	public Object getItem(int position) {
		return this.offices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval = convertView;

        // check if we have a cached view
		// if not create a new view
		if(retval == null){
			retval = inflater.inflate(R.layout.locationfinder_list_item, null);
		}

        // get the current office
		Office office = this.offices.get(position);
		
		// fill the views with the data
		TextView officeName = (TextView) retval.findViewById(R.id.list_item_name);
		officeName.setText("Niederlassung: " + office.getStreet());
		TextView viewDistance = (TextView) retval.findViewById(R.id.list_item_description);
		// Built from the office coordinates but never read; the description row shows the distance
		// text the search computed.
		Location location = new Location("");
		location.setLatitude(office.getLatitude());
		location.setLongitude(office.getLongitude());
		
		viewDistance.setText(office.getDistanceText());
		LinearLayout background = (LinearLayout) retval.findViewById(R.id.locationfinder_layout_background);
		
		// if this office is visible use a differently colored background
		int backgroundColor = Color.WHITE;
		if(office.isVisible()){
			backgroundColor = this.context.getResources().getColor(R.color.LVBColorMain);
		}
		
		background.setBackgroundColor(backgroundColor);
		
		// update the view
		retval.requestLayout();
		return retval;
	}
}
