/*
 * Drives the product search end to end under Robolectric and checks the XML result parser
 * directly. The UI tests start the app, log in where a customer is needed, and search through the
 * shared support helpers. They then wait on the result list, the detail views, toasts, the basket
 * and the started intents until the expected state appears. The parser tests feed fixed XML into
 * ProductSearchParser and check both the Product fields it builds and the filter and refinement
 * parameters it leaves on the ProductSearch it was given.
 */
package de.seltatec.android.productsearch;

import static de.seltatec.android.AppTestSupport.activeFragment;
import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.login;
import static de.seltatec.android.AppTestSupport.searchProducts;
import static de.seltatec.android.AppTestSupport.startApp;
import static de.seltatec.android.AppTestSupport.visibleTexts;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.productdetail.ProductDetailFragment;
import de.seltatec.android.view.productdetail.ProductDetailShareActionProvider;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner gives each test method its own simulated Android environment, so app
 * state such as the basket or a login does not carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    /** The app's tasks run one at a time on the test thread, so no screen is laid out while a task fills its model. */
    @Before
    public void serialTasks() {
        // An executor that simply calls run executes each submitted task inside the submitting
        // call, so a task's background work has finished by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Collects article numbers in adapter order, which lets callers compare exact order as a
     * string or count distinct values; an empty adapter yields an empty list.
     */
    private static List<String> articleNumbers(ListView list) {
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((Product) list.getAdapter().getItem(i)).getArticleNumber());
        }
        return numbers;
    }

    private static void click(ListView list, int index) {
        // The row view is built fresh by the adapter rather than taken from the screen, so rows
        // that are not laid out can still be clicked; the position doubles as the id, and idle
        // lets posted work such as fragment changes run before the caller looks.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** Search (logged out, so as the default user): matches of the product file page by page; no match says so. */
    @Test
    public void searchPagesAndSaysWhenNothingMatches() {
        MainActivity main = startApp();
        ListView list = searchProducts(main, "100");
        // The first page of matches holds 10 entries.
        assertEquals(10, list.getAdapter().getCount());
        // Selecting the last row acts like scrolling to the end of the list, which is what loads
        // the next page of matches.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() == 13, 20000);
        // The TreeSet removes duplicates, so 13 distinct numbers means the second page added 3 new
        // articles (10 + 3) instead of repeating ones from the first page.
        assertEquals(13, new TreeSet<String>(articleNumbers(list)).size());
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).contains("Mantelleitung NYM-J 3x1,5 mm², grau, Ring 100 m"));

        // The new search refills the same list view, so the list variable from the first search is
        // still the one checked below.
        searchProducts(main, "Staubsauger");
        assertEquals(0, list.getAdapter().getCount());
        // An empty result is reported twice: by a toast and by the empty-state text view becoming
        // visible.
        assertEquals("Zu Ihrer Produktanfrage konnten keine Artikel gefunden werden.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_productsearch_empty).getVisibility());
    }

    /** A filter option narrows the list to the articles that have it; clearing restores them. */
    @Test
    public void filterNarrowsAndClearingRestores() {
        MainActivity main = startApp();
        ListView list = searchProducts(main, "Schalter");
        // The expected order is the order of the product file, since the list is compared as a
        // string.
        assertEquals("[1000004, 1000005, 1000011, 1000012]", articleNumbers(list).toString());

        ListView filters = (ListView) main.findViewById(R.id.productsearch_listview_filter);
        // The loop keeps the index of the last filter row whose texts contain the key, so it
        // relies on exactly one such row.
        int manufacturer = -1;
        for (int i = 0; i < filters.getAdapter().getCount(); i++) {
            if (visibleTexts(filters.getAdapter().getView(i, null, filters)).contains("manufacturer")) {
                manufacturer = i;
            }
        }
        // Clicking a filter row opens the option list for that filter.
        click(filters, manufacturer);
        ListView options = (ListView) main.findViewById(R.id.productsearch_filter_selection_list);
        assertEquals("Acme", ((TextView) options.getAdapter().getView(0, null, options).findViewById(R.id.productsearch_filter_selection_list_title)).getText().toString());
        click(options, 0);
        // Choosing an option reruns the search, so the test waits until only the matching article
        // remains.
        waitFor(() -> articleNumbers(list).toString().equals("[1000004]"), 20000);

        // The reset button drops the chosen option and the list returns to all four articles.
        main.findViewById(R.id.button_filter_reset).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4, 20000);
    }

    /** Detail of a result: looked up with its stock state, added to the basket, shared as a PDF with title and number and as a mail. */
    @Test
    public void detailShowsStockAddsToBasketAndSharesPdf() throws Exception {
        MainActivity main = startApp();
        // Logging in before searching makes the stock lookup and price in the detail belong to
        // that customer.
        login(main, "1", "100001", "max", "geheim");
        ListView list = searchProducts(main, "LED-Panel");
        click(list, 0);
        // The row click replaced the list with the product detail, which is now the active
        // fragment.
        ProductDetailFragment detail = (ProductDetailFragment) activeFragment(main);
        TextView stock = (TextView) main.findViewById(R.id.textview_product_stock_description);
        // The stock text arrives from a separate lookup after the detail opens, so it is polled,
        // not read at once.
        waitFor(() -> stock.getText().toString().equals("Bestand = 12 Stück"), 20000);
        assertEquals("LED-Panel 620x620 mm, 36 W, 4000 K, blendfrei", ((TextView) main.findViewById(R.id.textview_product_title)).getText().toString());
        // Only the currency sign is checked here, leaving the amount to the price test below.
        assertTrue(((TextView) main.findViewById(R.id.textview_product_price)).getText().toString().contains("€"));

        // Ordering from the detail puts the product into the app's basket, read back at position
        // 0.
        main.findViewById(R.id.button_productdetail_order).performClick();
        assertEquals("1000008", app().basketManager.getBasket().getPositions().get(0).getProduct().getArticleNumber());

        // With no action bar drawn in the test, a menu is built by hand and the fragment fills it
        // as the activity would.
        MenuBuilder menu = new MenuBuilder(main);
        detail.onCreateOptionsMenu(menu, main.getMenuInflater());
        MenuItem share = null;
        // The share entry is found by its action provider type, not by position; the last match is
        // kept.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getActionProvider() instanceof ProductDetailShareActionProvider) {
                share = menu.getItem(i);
            }
        }
        // Performing the action on an item with an action provider lets the provider fill its
        // submenu; the first submenu entry then starts a chooser wrapping a view intent.
        menu.performItemAction(share, 0);
        ((MenuBuilder) share.getSubMenu()).performItemAction(share.getSubMenu().getItem(0), 0);
        // getNextStartedActivity returns and removes the oldest unread started intent; the wrapped
        // intent's data path is the generated PDF file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        PdfReader pdf = new PdfReader(view.getData().getPath());
        // Only page 1 of the PDF is read, so the article number and title must be printed there.
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        assertTrue(text, text.contains("1000008") && text.contains("LED-Panel 620x620 mm"));

        ((MenuBuilder) share.getSubMenu()).performItemAction(share.getSubMenu().getItem(2), 0);
        // The third submenu entry (index 2) starts another chooser, this time wrapping the mail
        // intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Produktempfehlung: LED-Panel 620x620 mm, 36 W, 4000 K, blendfrei", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body must carry the product link with these query parameters in this order.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("customerId=4711&sourceType=APP&sourceId=app&productId=1000008"));
    }

    /** Prices follow the login's permissions and the price preference: brutto only, so a netto request shows none. */
    @Test
    public void detailPriceFollowsPermissionAndPreference() {
        MainActivity main = startApp();
        // This login may see only brutto prices, so under the default price preference, which asks
        // for netto, the price is hidden.
        login(main, "2", "100002", "erika", "pass/wort");
        ListView list = searchProducts(main, "LED-Panel");
        click(list, 0);
        TextView price = (TextView) main.findViewById(R.id.textview_product_price);
        // A non-empty stock text shows the detail has finished loading, so the price visibility is
        // checked only after that.
        waitFor(() -> ((TextView) main.findViewById(R.id.textview_product_stock_description)).getText().length() > 0, 20000);
        // INVISIBLE, not GONE, so the price keeps its place in the layout.
        assertEquals(View.INVISIBLE, price.getVisibility());

        // commit writes the preference synchronously; the value "1" selects brutto, and idle lets
        // the detail react to the change.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("lvb_preferences_price", "1").commit();
        idle();
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("Ihr Brutto-Preis:", ((TextView) main.findViewById(R.id.textview_product_price_label)).getText().toString());
        // Only the first five characters are compared, the amount with a decimal comma, so
        // whatever follows the number does not matter.
        assertEquals("70,21", price.getText().toString().substring(0, 5));
    }

    /**
     * Three items: a full one, one carrying an error message, and one whose image URL already has
     * the shop host; one main filter with two values and one etim filter whose second value is
     * empty. The XML escape leaves the HTML entity in the text, which the parser must resolve for
     * the expected description.
     */
    private static final String RESULT = "<de.idon.seltatec.custom.sonepar.model.SoneparProductSearchResult><results>"
            + "<soneparproduct><itemNumber>1</itemNumber><description>Eins</description><catalogText>Titel eins</catalogText>"
            + "<imageUrl>/shop/img/1.jpg</imageUrl><quantityUnit>m</quantityUnit><salesUnit>0</salesUnit><priceUnit>5</priceUnit>"
            + "<attributes><attribute><name>Farbe</name><value>wei&amp;szlig;</value></attribute></attributes></soneparproduct>"
            + "<soneparproduct><itemNumber>2</itemNumber><errorMessage>gesperrt</errorMessage></soneparproduct>"
            + "<soneparproduct><itemNumber>3</itemNumber><imageUrl>http://shop/shop/img/image.gif</imageUrl></soneparproduct></results>"
            + "<mainFilters><filter><name>manufacturer</name><values><string>Acme</string><string>Lumen</string></values></filter></mainFilters>"
            + "<etimFilters><filter><name>Farbe</name><values><string>weiß</string><string></string></values></filter></etimFilters>"
            + "</de.idon.seltatec.custom.sonepar.model.SoneparProductSearchResult>";

    /** Result parsing: fields, attribute lines, dropped error items, image URLs on the shop, filters and refinements. */
    @Test
    public void searchResultParsing() throws Exception {
        ProductSearchParser.shopUrl = "http://shop";
        ProductSearch search = new ProductSearch();
        // The placeholder refinement checks that parsing replaces the refinements instead of
        // adding to them.
        search.getRefinementParameters().add(new de.seltatec.android.model.productsearch.ProductSearchParameter());
        List<Product> products = new ProductSearchParser(search, new ByteArrayInputStream(RESULT.getBytes("UTF-8"))).parseProducts();
        // Parsing a second response into the same search shows that main filters are not added
        // twice while refinements come from the last response.
        new ProductSearchParser(search, new ByteArrayInputStream(RESULT.getBytes("UTF-8"))).parseProducts();

        // Two products: the item with an error message is dropped, so index 1 is the third item,
        // whose image URL comes out empty.
        assertEquals(2, products.size());
        Product first = products.get(0);
        assertEquals("Titel eins", first.getName());
        // The description is the item text, a blank line, then one "name: value" line per
        // attribute.
        assertEquals("Eins\n\nFarbe: weiß", first.getDescription());
        assertEquals("http://shop/shop/img/1.jpg", first.getImageUrl());
        // A sales unit of 0 gives a minimum order of 1, and the price unit 5 becomes the quantity
        // step.
        assertEquals(1, first.getMinOrderQuantity());
        assertEquals(5, first.getQuantityStep());
        assertEquals("m", first.getUnit());
        assertEquals("", products.get(1).getImageUrl());
        // one main filter (kept over responses), the refinements of the last response only
        assertEquals(1, search.getSearchParameters().size());
        assertEquals(2, search.getSearchParameters().get(0).getOptions().size());
        assertEquals(1, search.getRefinementParameters().size());
        assertEquals("Farbe", search.getRefinementParameters().get(0).getKey());
        // Of the two etim values the empty one is dropped, leaving one option.
        assertEquals(1, search.getRefinementParameters().get(0).getOptions().size());
    }

    /** A single product (lookup): the stock code gives the stock state and text. */
    @Test
    public void lookupStockStates() throws Exception {
        // Each case gives a stock code, the expected stock state name and the expected delivery
        // text; an unknown code (-1) still shows the plain count.
        String[][] cases = {{"0", "ProductStockStateAvailable", "Bestand = 7 Stück"}, {"1", "ProductStockStateAvailable", "Auslaufartikel, Bestand = 7 Stück"},
                {"2", "ProductStockStateNotAvailable", "Auslaufartikel, nicht mehr lieferbar"}, {"7", "ProductStockStateNotAvailable", "Artikel nicht mehr lieferbar"},
                {"-1", "ProductStockStateUnknown", "Bestand = 7 Stück"}};
        for (String[] c : cases) {
            String xml = "<soneparproduct><itemNumber>9</itemNumber><quantityUnit>Stück</quantityUnit><stockCount>7</stockCount><stockCode>" + c[0] + "</stockCode></soneparproduct>";
            // The parser takes a bare product element and a null search for a single lookup and
            // returns a one-element list.
            Product p = new ProductSearchParser(null, new ByteArrayInputStream(xml.getBytes("UTF-8"))).parseProducts().get(0);
            assertEquals(c[1], p.getStockState().name());
            assertEquals(c[2], p.getDeliveryTime());
        }
    }
}
