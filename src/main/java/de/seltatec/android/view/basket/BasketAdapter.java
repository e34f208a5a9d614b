/*
 * Feeds the notepad list with one row per basket position, reading from the list reference passed
 * in, so changes to that list show up after notifyDataSetChanged. getView inflates the row layout
 * only when no recycled view is offered and caches the child views in a ViewHolder stored as the
 * row's tag. It then fills the image, numbering, title, article number, stock, quantity and unit.
 * Stock is shown only while a user is logged in. Each bind gives the quantity field and delete
 * icon new listeners tied to that row's position object, and they reach back through this adapter
 * and its fragment.
 */
package de.seltatec.android.view.basket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.view.R;

import java.util.List;

public class BasketAdapter extends BaseAdapter {
	private List<BasketPosition> positions;
	private LayoutInflater inflater;
	/**
	 * Package-private so the row listeners can reach the fragment; it supplies the activity, the
	 * component settings and the user manager.
	 */
	BasketFragment fragment;

	@Override
	public Object getItem(int position) {
		// Returns the same BasketPosition as getPosition, typed as Object for the adapter
		// contract.
		return getPosition(position);
	}

	public BasketAdapter(List<BasketPosition> positions, LayoutInflater inflater, BasketFragment fragment) {
		this.positions = positions;
		this.inflater = inflater;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	public BasketPosition getPosition(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so the ids of later rows change when an earlier position
		// is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// children looked up once. Recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.basket_item, null);

			viewHolder = new ViewHolder();
			viewHolder.positionView = (TextView) convertView.findViewById(R.id.textview_position);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.basket_position_image);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.basket_position_title);
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.basket_position_description);
			viewHolder.stockDescriptionView = (TextView) convertView.findViewById(R.id.basket_position_stock_description);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.basket_position_button_delete);
			viewHolder.quantityField = (EditText) convertView.findViewById(R.id.basket_position_quantity);
			viewHolder.unitView = (TextView) convertView.findViewById(R.id.basket_position_unit);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position is read from the list at bind time, so the index must be below getCount.
		BasketPosition bp = positions.get(position);
		Product product = bp.getProduct();

		// Image
		if(org.apache.commons.lang3.StringUtils.isNotBlank(product.getImageUrl()) && WebUtils.isOnline(fragment.getActivity())) {
			
			// see whether it's a server context url
			viewHolder.imageView.setVisibility(View.VISIBLE);
			String url = product.getImageUrl();
			// Only values not starting with "http" (which also covers "https") count as
			// server-relative. They get the ImageServerUrl setting as a prefix and a fixed suffix;
			// optString yields an empty prefix when the setting is missing.
			if(!url.startsWith("http")) {
				url = fragment.component.getSettings().optString("ImageServerUrl") + url + "&250&300";
			}
			
			com.androidquery.AQuery imageLoader = new com.androidquery.AQuery(convertView);
			// The current width of the image view is passed as the target width, and the blank
			// drawable is the placeholder while loading. The listener receives this adapter.
			imageLoader.id(viewHolder.imageView).image(url, false, true, viewHolder.imageView.getWidth(), R.drawable.blank, new BasketImageLoadingListener(this));
		}
		else {
			// INVISIBLE rather than GONE keeps the image's space, so text columns stay aligned
			// between rows with and without images.
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		}

		// Position
		viewHolder.positionView.setText(Integer.toString(position + 1));

		// Title
		viewHolder.titleView.setText(product.getName());

		// Description
		viewHolder.descriptionView.setText("Artikelnummer: " + product.getArticleNumber());

		// With nobody logged in, the stock line is hidden but still takes its space.
		if (fragment.app.userManager.getCurrentUser() == null) {
			// Stock information
			viewHolder.stockDescriptionView.setVisibility(View.INVISIBLE);
			
		}
		else {
			// Stock information
			viewHolder.stockDescriptionView.setVisibility(View.VISIBLE);

			// a negative stock means that there is no stock information
			if(product.getStock() < 0) {
				// A negative stock means no stock information, so the text is cleared rather than
				// showing a number.
				viewHolder.stockDescriptionView.setText("");
			} else {
				viewHolder.stockDescriptionView.setText("Bestand: " + product.getStock() + " " + product.getUnit());
			}
		}

		// Quantity
		viewHolder.quantityField.setText(Integer.toString(bp.getQuantity() * product.getMinOrderQuantity()));

		// Unit
		viewHolder.unitView.setText(product.getUnit());

		// set tag and listeners
		viewHolder.quantityField.setTag(bp);

		// New listeners replace the ones left from the row's earlier binding, so a tap always acts
		// on the position shown now.
		viewHolder.quantityField.setOnClickListener(new BasketPositionClickListener(this, bp));
		viewHolder.deleteButton.setOnClickListener(new BasketRemovePositionListener(this, bp));
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row layout so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		TextView positionView;
		ImageView imageView;
		TextView titleView;
		TextView descriptionView;
		TextView stockDescriptionView;
		ImageView deleteButton;
		EditText quantityField;
		TextView unitView;
	}
}
