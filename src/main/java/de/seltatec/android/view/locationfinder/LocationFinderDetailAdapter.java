package de.seltatec.android.view.locationfinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.seltatec.android.model.locationfinder.ContactPerson;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.view.R;

import java.util.List;

/**
 * Adapter for the detail view of the locationfinder.
 *
 */
public class LocationFinderDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Office office;
	private List<ContactPerson> contacts;
	private String role;
	
	/**
	 * Position 0 shows the office and positions 1 and up show contacts, so the contacts list must
	 * be non-null, though it may be empty.
	 */
	public LocationFinderDetailAdapter(Context context, Office office, List<ContactPerson> contacts, String role){
		// The inflater creates views from xml layouts
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.office = office;
		this.contacts = contacts;
		this.role = role;
	}
	
	@Override
	public int getCount() {
		// the "+ 1" stands for the office which is not in the contacts-list
		return this.contacts.size() + 1;
	}

	@Override
	public Object getItem(int location) {
		//return 0 to return the office object, else reduce the index by 1 to return a contact without the office
		return (location == 0) ? this.office : this.contacts.get(location - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval = convertView;
		ViewHolder holder = null;

        // if the view is null create a new view
		if(convertView == null) {
			retval = this.inflater.inflate(R.layout.locationfinder_detail_list_item, null);
			
			// create a viewholder which caches onscreen views
			holder = new ViewHolder();
			holder.roleView = (TextView) retval.findViewById(R.id.textview_locationfinder_contact_role);
			holder.nameView = (TextView) retval.findViewById(R.id.textview_locationfinder_contact_name);
			holder.phoneView = (TextView) retval.findViewById(R.id.textview_locationfinder_contact_phone);
			holder.faxView = (TextView) retval.findViewById(R.id.textview_locationfinder_contact_fax);
			holder.mailView = (TextView) retval.findViewById(R.id.textview_locationfinder_contact_mail);
            holder.spacingView = retval.findViewById(R.id.view_locationfinder_detail_spacing_bottom);

			// store the ViewHolder in the view object
			retval.setTag(holder);
		}
		else{
			// if the view was already created get the cached views
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch resets visibility on every bind, because a recycled row may have been bound
		// as the other kind.
		if(position == 0){
            // the first entry is the office
			holder.roleView.setText("Niederlassung " + this.office.getStreet());
			// The office row puts the phone number in the name field and the address in the phone
			// field.
			holder.nameView.setText(this.office.getPhone());
			holder.phoneView.setText(this.office.getCity() + " " + this.office.getStreet());
			holder.faxView.setVisibility(View.GONE);
			holder.mailView.setVisibility(View.GONE);
            holder.spacingView.setVisibility(View.VISIBLE);
		}
		else{
            // each following view represents a contact
			ContactPerson contact = this.contacts.get(position - 1);

			holder.roleView.setText(this.role);
			holder.nameView.setText(contact.getName());
			holder.phoneView.setText(contact.getPhone());
			holder.faxView.setText(contact.getFax());
			holder.mailView.setText(contact.getEmail());

			holder.faxView.setVisibility(View.VISIBLE);
			holder.mailView.setVisibility(View.VISIBLE);
            holder.spacingView.setVisibility(View.GONE);
		}

		// update the view
		retval.requestLayout();
		
		return retval;
	}
	
	// this is the ViewHolder class, we use a class so we only have to access the layout once.
	// we keep our views in this class to reduce costly calls of findViewById
	private class ViewHolder {
		TextView roleView;
		TextView nameView;
		TextView phoneView;
		TextView faxView;
		TextView mailView;
        View spacingView;
	}
}
