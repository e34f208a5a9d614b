/*
 * Holds the state shared by one product search component's screens: a search object created with
 * the component, the chosen product, the active search parameter and the selected filter type.
 * Apart from setSettings, each member is a plain getter or setter, so screens holding the same
 * component instance see each other's changes.
 */
package de.seltatec.android.productsearch;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.model.productsearch.ProductSearchParameter;
import de.seltatec.android.view.productsearch.ProductSearchFilterAdapter;

import org.json.JSONObject;

public class AppComponentProductSearch extends AppComponent {

    /**
     * Created with the component, so getSearch never returns null; the other three fields stay
     * null until their setters run.
     */
    private ProductSearch search = new ProductSearch();
    private Product product;
    private ProductSearchParameter productSearchParameter;
    private ProductSearchFilterAdapter.ProductSearchFilterType filterType;

    @Override
    public void setSettings(JSONObject settings) {
        super.setSettings(settings);
        // The URL goes into a static field shared by every ProductSearchParser, so the last
        // component configured decides it; optString yields its default instead of throwing when
        // ShopUrl is missing.
        ProductSearchParser.shopUrl = settings.optString("ShopUrl");
    }

    public ProductSearch getSearch() {
        return search;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ProductSearchParameter getProductSearchParameter() {
        return productSearchParameter;
    }

    public void setProductSearchParameter(ProductSearchParameter productSearchParameter) {
        this.productSearchParameter = productSearchParameter;
    }

    public ProductSearchFilterAdapter.ProductSearchFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(ProductSearchFilterAdapter.ProductSearchFilterType filterType) {
        this.filterType = filterType;
    }
}
