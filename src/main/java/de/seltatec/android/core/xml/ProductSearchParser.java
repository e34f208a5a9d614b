/*
 * Parses a product search XML stream into a list of products using Android's SAX element tree.
 * With a search object given, the root is a search result: products are nested under results, and
 * main and ETIM filter lists fill that search object. Without a search object, the document root
 * is itself a single product. Field listeners all write into one shared Product, and the product
 * end listener gets that product, the attribute rows, the error buffer and the result list. In
 * single-product mode, the first product's stock state and delivery text are derived after
 * parsing.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.product.Product.ProductStockState;
import de.seltatec.android.model.productsearch.ProductSearch;

import java.io.InputStream;
import java.util.ArrayList;

public class ProductSearchParser
{
	/**
	 * Base URL of the shop that serves the product images and pages (setting "ShopUrl" of the
	 * product search component).
	 */
	public static String shopUrl = "";

	/**
	 * True when no search object was given; set again on every parseProducts call.
	 */
	private boolean standalone;

	/**
	 * Null selects single-product parsing, which registers no filter listeners.
	 */
	final ProductSearch productSearch;
	private final InputStream inputStream;

	public ProductSearchParser(ProductSearch productSearch,
			InputStream inputStream)
	{
		this.productSearch = productSearch;
		this.inputStream = inputStream;
	}

	public ArrayList<Product> parseProducts()
	{
		// A single product instance is shared by all field listeners and refilled by each product
		// element.
		final Product currentProduct = new Product();

		final ArrayList<Product> products = new ArrayList<Product>();

		// Attribute rows built by the spec row listener, shared with the product end listener.
		final ArrayList rows = new ArrayList();

		// One-slot buffer so the error message listener can pass its text out of the callback. It
		// starts empty.
		final String[] errorMessage = { "" };

		final RootElement root;

		Element productElement;
		if (productSearch != null)
		{
			standalone = false;
			// In search mode, each product sits two levels down: root, then results, then the
			// product element.
			root = new RootElement("de.idon.seltatec.custom.sonepar.model.SoneparProductSearchResult");

			productElement = root.getChild("results");

			productElement = productElement.getChild("soneparproduct");
		}
		else
		{
			standalone = true;
			// In single mode, the root is the product element, so the child setup below works
			// unchanged for both modes.
			root = new RootElement("soneparproduct");
			productElement = root;
		}

		// Runs when a product element closes, which is after all of its field children have ended.
		productElement.setEndElementListener(new ProductSearchItemEndListener(this, rows,
				currentProduct, errorMessage, products));

		// article number
		productElement.getChild("itemNumber").setEndTextElementListener(new ProductSoneparArticleNumberListener(this, currentProduct));

		// description
		productElement.getChild("description").setEndTextElementListener(new ProductDescriptionListener(this, currentProduct));

		// catalog text
		productElement.getChild("catalogText").setEndTextElementListener(new ProductCatalogTextListener(this, currentProduct));

		// image URL
		productElement.getChild("imageUrl").setEndTextElementListener(new ProductImageUrlListener(this, currentProduct));

		// image similarity flag
		productElement.getChild("imageIsSimilar").setEndTextElementListener(new ProductImageSimilarListener(this, currentProduct));

		// quantity unit
		productElement.getChild("quantityUnit").setEndTextElementListener(new ProductQuantityUnitListener(this, currentProduct));

		// net price
		productElement.getChild("priceNetto").setEndTextElementListener(new ProductPriceListener(this, currentProduct));

		// gross price
		productElement.getChild("priceBrutto").setEndTextElementListener(new ProductGrossPriceListener(this, currentProduct));


		// quantity fields
		productElement.getChild("salesUnit").setEndTextElementListener(new ProductMinimumQuantityListener(this, currentProduct));
		// salesUnit and priceUnit feed the minimum quantity and quantity step listeners respectively.
		productElement.getChild("priceUnit").setEndTextElementListener(new ProductQuantityStepListener(this, currentProduct));

		// stock availability
		productElement.getChild("stockCount").setEndTextElementListener(new ProductCountListener(this, currentProduct));
		// stockCode goes to the stock code listener; applyStockState later reads it back through
		// getStockCode.
		productElement.getChild("stockCode").setEndTextElementListener(new ProductStockCodeListener(this, currentProduct));

		// error reporting
		productElement.getChild("errorMessage").setEndTextElementListener(new ProductSearchErrorMessageListener(this, errorMessage));

		final Element element = productElement.getChild("attributes");

		final Element attribute = element.getChild("attribute");

		// Two-slot name and value buffer. The name and value listeners fill it, and the row
		// listener reads it when each attribute element closes.
		final String[] bufferArray = new String[2];

		final EndTextElementListener nameListener = new ProductSearchAttributeNameListener(
				this, bufferArray);

		attribute.getChild("name").setEndTextElementListener(nameListener);

		attribute.getChild("value").setEndTextElementListener(new ProductSearchAttributeValueListener(this, bufferArray));

		final EndElementListener specAddListener = new ProductSearchSpecRowListener(this, rows, bufferArray);

		attribute.setEndElementListener(specAddListener);

		// Filter lists are read only in search mode, because only there does productSearch exist.
		if (!standalone)
		{
			// main filters
			final Element filter = root.getChild("mainFilters");

			final Element filterItem = filter.getChild("filter");

			final Element item = filterItem.getChild("values").getChild(
					"string");

			final ArrayList<String> searchItems = new ArrayList<String>();

			// Holds the current filter's name while its value strings collect in searchItems. The
			// options listener combines both when the filter element ends.
			final String[] searchBufferArray = new String[1];
			final EndTextElementListener searchNameListener = new ProductSearchFilterNameListener(
					this, searchBufferArray);

			final EndTextElementListener searchPropertyListener = new ProductSearchFilterValueListener(this, searchItems);

			final EndElementListener searchAddListener = new ProductSearchParameterOptionsListener(
					this, searchBufferArray, searchItems);

			filterItem.getChild("name").setEndTextElementListener(
					searchNameListener);
			item.setEndTextElementListener(searchPropertyListener);
			filterItem.setEndElementListener(searchAddListener);

			// clear refinement parameter set
			productSearch.getRefinementParameters().clear();

			// ETIM special grouped filters
			final Element etimFilter = root.getChild("etimFilters");

			final Element etimFilterItem = etimFilter.getChild("filter");

			final Element etimItem = etimFilterItem.getChild("values").getChild("string");

			final ArrayList<String> etimValues = new ArrayList<String>();

			// ETIM parameters get separately gathered in
			final String[] etimBufferArray = new String[1];
			final EndTextElementListener etimNameListener = new ProductSearchEtimFilterNameListener(
					this, etimBufferArray);

			final EndTextElementListener etimPropertyListener = new ProductSearchEtimFilterValueListener(this, etimValues);

			// ETIM filter names and values use their own buffers and their own end listener, apart
			// from the main filters.
			final EndElementListener etimAddListener = new ProductSearchParameterEndListener(
					this, etimBufferArray, etimValues);

			etimFilterItem.getChild("name").setEndTextElementListener(
					etimNameListener);
			etimItem.setEndTextElementListener(etimPropertyListener);
			etimFilterItem.setEndElementListener(etimAddListener);
		}

		try
		{
			// The whole stream is read here, and all listeners fire synchronously in document
			// order during this call.
			Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());

			// Search results get no stock state here. Only the first product in single mode does.
			if (standalone)
			{
				if (products.size() > 0)
				{
					applyStockState(products.get(0));
				}
			}
		}
		catch (final Exception e)
		{
			// Any parse or listener failure becomes an unchecked RuntimeException wrapping the
			// cause, and no partial list is returned.
			throw new RuntimeException(e);
		}

		return products;
	}

	/**
	 * Maps the stock code to a stock state: -1 is unknown, 2 and 7 are not available, and every
	 * other code is available. The delivery text is fixed for codes 2 and 7. Code 1 adds the stock
	 * to its message. Every other code, including -1, gets stock plus unit; for example, code 0
	 * with stock 5 and unit "St" gives "Bestand = 5 St".
	 */
	private void applyStockState(final Product product)
	{
		// set stock state
		int stockState = product.getStockCode();

		if (stockState == -1)
		{
			product.setStockState(ProductStockState.ProductStockStateUnknown);
		}
		else
		{
			if ((stockState == 2) || (stockState == 7))
			{
				product
						.setStockState(ProductStockState.ProductStockStateNotAvailable);
			}
			else
			{
				product
						.setStockState(ProductStockState.ProductStockStateAvailable);
			}
		}

		int stock = product.getStock();

		switch (stockState)
		{
		case 2:
			product.setDeliveryTime("Auslaufartikel, nicht mehr lieferbar");
			break;
		// Code 1 still counts as available, but its text also shows the remaining stock and unit.
		case 1:
			product.setDeliveryTime("Auslaufartikel, Bestand = " + stock + " "
					+ product.getUnit());
			break;
		case 7:
			product.setDeliveryTime("Artikel nicht mehr lieferbar");
			break;
		default:
			product.setDeliveryTime("Bestand = " + stock + " "
					+ product.getUnit());
			break;
		}
	}

}
