/*
 * A list adapter renders each library category as a row with its name, description and an arrow
 * button. getView recycles rows through a view holder kept in the row tag, strips a leading sort
 * number from the name, and makes sure some category is selected, marking the first one when none
 * is. Only the selected category shows the arrow.
 */
package de.seltatec.android.view.library;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import de.seltatec.android.model.book.Category;
import de.seltatec.android.model.helper.Listable;
import de.seltatec.android.view.R;

import java.io.IOException;
import java.util.List;

/**
 * Adapter for the list of library categories
 * 
 * @param <T>
 *            the kind of listable elements
 */
public class LibraryCategoryAdapter<T extends Listable> extends BaseAdapter {
	
	private List<Category> categories;
	private BitmapDrawable arrowIcon;

	@Override
	public Object getItem(int position) {
		return this.getCategory(position);
	}

	private LayoutInflater inflater;

	public LibraryCategoryAdapter(Context context, List<Category> categories) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categories = categories;
		try {
	    	// If the icon asset cannot be read, the IOException is dropped and arrowIcon stays
	    	// null, so getView skips setting the button image.
	    	this.arrowIcon = com.c.a.e.a(context.getAssets(), "icon_arrow.svg", 0xff222221, context.getResources().getColor(R.color.LVBColorMain)).a(context);
		} catch (IOException e) {
		}
	}

	@Override
	public int getCount() {
		return this.categories.size();
	}

	public Category getCategory(int position) {
		return this.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//try to reuse the current view
		CategoryViewHolder viewHolder;
		if (convertView == null) {
			//create a new item
			convertView = this.inflater.inflate(R.layout.library_category_list_item, null);
			viewHolder = new CategoryViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.list_item_name);
			viewHolder.description = (TextView)convertView.findViewById(R.id.list_item_description);			
			viewHolder.arrowButton = (ImageButton)convertView.findViewById(R.id.image_button_arrow);
			if(this.arrowIcon != null)
				viewHolder.arrowButton.setImageDrawable(this.arrowIcon);
			convertView.setTag(viewHolder);
		}
		else {
			//reuse the existing item
			viewHolder = (CategoryViewHolder) convertView.getTag();
		}
		Category category = this.categories.get(position);

		//show the category name without any numbers and the description
    	String nameWithoutSort = category.getName()
    									 .replaceFirst("^[0-9]{1,4}\\. ", "")
    									 .replaceFirst("^\\([0-9]{1,4}\\) ", "");
		viewHolder.name.setText(nameWithoutSort);
    	viewHolder.description.setText(category.getDescription());
    	
    	//if none is selected, select the first entry of the category list
    	boolean isOneSelected = false;
    	// The whole list is scanned for every row drawn, so the fallback below applies whichever
    	// position is being rendered.
    	for(Category cat : this.categories) {
    		if(cat.isSelected()) {
    			isOneSelected = true;
    			break;
    		}
    	}
    	// This changes the model from inside getView; the arrow visibility set next already sees
    	// the new selection, so row 0 shows its arrow on first draw.
    	if(!isOneSelected)
    		this.getCategory(0).setSelected(true);

    	//show only on items that are selected the arrow button
		viewHolder.arrowButton.setVisibility(this.categories.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
		convertView.requestLayout();
		return convertView;
	}

	private class CategoryViewHolder {
		TextView name;
		TextView description;
		ImageButton arrowButton;
	}
}
