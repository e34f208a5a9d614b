/*
 * List adapter that shows the products of a product search as rows. Count, items and row contents
 * all read productSearch.getProducts() on each call, so they follow whatever the list holds when
 * the list view asks. Each row shows the name, the HTML-rendered description and the article
 * number, starts an asynchronous image load, and wires a wishlist button to that row's product.
 * Stock is shown only when a user is logged in.
 */
package de.seltatec.android.view.productsearch;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.view.R;

/**
 * List adapter showing the products of a product search.
 */
public class ProductSearchAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ProductSearch productSearch;

    public ProductSearchAdapter(Activity activity, ProductSearch productSearch) {
        super();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productSearch = productSearch;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return productSearch.getProducts().size();
    }

    @Override
    public Object getItem(int index) {
        return productSearch.getProducts().get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position serves as id, so an id names a different product once the list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        View rowView = convertView;
        if (rowView == null) {
            // Recycled rows are reused as they are, so every field below is set on every call to
            // overwrite the previous product's values.
            rowView = inflater.inflate(R.layout.productsearch_list_item, null);
        }

        SeltatecAndroidApplication application = (SeltatecAndroidApplication) activity.getApplication();

        // product
        Product product = productSearch.getProducts().get(index);
        ((TextView) rowView.findViewById(R.id.textview_title)).setText(product.getName());
        ((TextView) rowView.findViewById(R.id.textview_description)).setText(Html.fromHtml(product.getDescription()));
        ((TextView) rowView.findViewById(R.id.textview_articlenumber)).setText("Artikelnummer: " + product.getArticleNumber());

        // image
        ImageView imageView = (ImageView) rowView.findViewById(R.id.image_product);
        // The two flags pick memory and file caching for the download. The target width is the
        // view's current width, which is 0 until the row has been laid out.
        com.androidquery.AQuery imageLoader = new com.androidquery.AQuery(rowView).id(imageView);
        imageLoader.image(product.getImageUrl(),
                false,
                true,
                imageView.getWidth(), R.drawable.blank, new ProductImageLoadListener(this));

        // button
        ((Button) rowView.findViewById(R.id.button_productsearch_order))
                .setOnClickListener(new WishlistAddClickListener(this, application, product));

        // stock
        TextView stockView = (TextView) rowView.findViewById(R.id.textview_stock);
        // Guests get the stock view hidden, and INVISIBLE keeps its space. For a logged-in user,
        // negative stock shows empty text, and stock 5 with unit "Stk" shows "Bestand: 5 Stk".
        if (application.userManager.getCurrentUser() == null) {
            stockView.setVisibility(View.INVISIBLE);
        }
        else {
            stockView.setVisibility(View.VISIBLE);
            if (product.getStock() < 0) {
                stockView.setText("");
            }
            else {
                stockView.setText("Bestand: " + product.getStock() + " " + product.getUnit());
            }
        }

        return rowView;
    }

}
