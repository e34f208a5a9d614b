package de.seltatec.android.view.locationfinder;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import de.seltatec.android.model.locationfinder.Office;

import java.util.Locale;

/**
 * Opens the route to the office in the device's map app, through a geo: link to the office's
 * coordinates labelled with its name.
 */
class OfficeRouteClickListener implements View.OnClickListener {
	final Fragment fragment;
	final Office office;

	OfficeRouteClickListener(Fragment fragment, Office office) {
		this.fragment = fragment;
		this.office = office;
	}
	@Override
	public void onClick(View v) {
		// Locale.US forces a decimal point: 52.5 and 13.4 give 52.500000,13.400000. A comma locale
		// would yield four comma-separated numbers.
		String position = String.format(Locale.US, "%f,%f", office.getLatitude(), office.getLongitude());
		// The name is encoded so spaces or parentheses cannot break the query label.
		Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(office.getName()) + ")");
		Log.d("SELTATEC", "route to " + uri);
		fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
