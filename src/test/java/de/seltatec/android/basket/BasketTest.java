/*
 * Robolectric tests of the basket ("Merkzettel"). Products are added through the search results
 * and the detail page, and the tests check the basket list, the menu counter, the quantity picker,
 * deletion and what the database keeps for a new provider. They also cover sending to the shop
 * with a refused position, how transfer answers are handled and the external basket page. Each
 * test drives the app through AppTestSupport against the stub server. serialTasks runs the app's
 * AsyncTasks inline, and PostingWebView records postUrl calls so the shop form can be replayed
 * against the stub server.
 */
package de.seltatec.android.basket;

import static de.seltatec.android.AppTestSupport.activeFragment;
import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.dialog;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.login;
import static de.seltatec.android.AppTestSupport.openMenuEntry;
import static de.seltatec.android.AppTestSupport.searchProducts;
import static de.seltatec.android.AppTestSupport.startApp;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.basket.BasketFragment;
import de.seltatec.android.view.basket.BasketNumberPickerDialogFragment;
import de.seltatec.stubserver.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    /** The app's tasks run one at a time on the test thread, so no screen is laid out while a task fills its model. */
    @Before
    public void serialTasks() {
        // Runnable::run executes each task's background part directly on the thread that starts
        // it, so the task has finished by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Adds the first result of a search to the basket with its "Merken" button. */
    private static void addFirstResult(MainActivity main, String term) {
        // The term must yield at least one result; if searchProducts returned after only a toast,
        // getView(0) would find nothing to click.
        ListView results = searchProducts(main, term);
        // The row is built by getView with no recycled view rather than taken from the laid-out
        // list, so the click reaches the button of that freshly bound position-0 row.
        results.getAdapter().getView(0, null, results).findViewById(R.id.button_productsearch_order).performClick();
    }

    private static ListView openBasket(MainActivity main) {
        openMenuEntry(main, "Merkzettel");
        return (ListView) main.findViewById(R.id.listview_basket);
    }

    /**
     * Builds the row view at index and returns the text of its child view with the given id.
     */
    private static String row(ListView list, int index, int id) {
        return ((TextView) list.getAdapter().getView(index, null, list).findViewById(id)).getText().toString();
    }

    /** Added from the search results and the detail page; the basket lists them, the menu counts them; empty, it says so. */
    @Test
    public void addedProductsShowInBasket() {
        MainActivity main = startApp();
        openBasket(main);
        // An empty basket shows its empty notice and hides the order button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_basket_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_order).getVisibility());

        addFirstResult(main, "Steckdose Schuko reinweiß");
        ListView results = searchProducts(main, "LED-Panel");
        // Tapping the first LED-Panel result opens the detail page; idle lets that screen appear
        // before its order button is looked up.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();
        main.findViewById(R.id.button_productdetail_order).performClick();

        ListView basket = openBasket(main);
        // Two positions in the order they were added: the socket from the search row first, then
        // the detail page's article.
        assertEquals(2, basket.getAdapter().getCount());
        assertEquals("Schutzkontakt-Steckdose, 16 A, reinweiß", row(basket, 0, R.id.basket_position_title));
        assertEquals("Artikelnummer: 1000008", row(basket, 1, R.id.basket_position_description));
        ListView menu = (ListView) main.findViewById(R.id.actions);
        // The menu's basket counter is a field of the menu adapter, so it is read by reflection.
        assertEquals(2, (int) ReflectionHelpers.getField(menu.getAdapter(), "basketCount"));
    }

    /** The picker counts in the article's order unit; a changed quantity and a removal stick after a restart. */
    @Test
    public void quantityAndRemovalSurviveRestart() {
        MainActivity main = startApp();
        addFirstResult(main, "NYM-J 5x1,5");
        addFirstResult(main, "Kabelbinder");
        ListView basket = openBasket(main);
        // The shown quantity is the stored quantity times the article's minimum order quantity: 1
        // × 10 = "10" for the cable.
        assertEquals("10", row(basket, 0, R.id.basket_position_quantity));

        basket.getAdapter().getView(0, null, basket).findViewById(R.id.basket_position_quantity).performClick();
        idle();
        BasketNumberPickerDialogFragment picker = dialog(main, BasketNumberPickerDialogFragment.class);
        NumberPicker numbers = (NumberPicker) picker.getDialog().findViewById(R.id.number_picker_quantity);
        // Displayed index 2 reads "30", so picker values count from 1 in steps of the minimum
        // order quantity; setValue(3) selects "30" and stores quantity 3.
        assertEquals("30", numbers.getDisplayedValues()[2]);
        numbers.setValue(3);
        picker.getDialog().findViewById(R.id.button_number_picker_save).performClick();
        idle();
        assertEquals("30", row(basket, 0, R.id.basket_position_quantity));
        assertEquals("Meter", row(basket, 0, R.id.basket_position_unit));

        // Deletes the second position (the cable ties), leaving only the cable.
        basket.getAdapter().getView(1, null, basket).findViewById(R.id.basket_position_button_delete).performClick();
        assertEquals(1, basket.getAdapter().getCount());

        // a restart reads the basket from the database
        List<BasketPosition> stored = new DefaultBasketProvider(app().databaseManager).getBasket().getPositions();
        assertEquals(1, stored.size());
        Product product = stored.get(0).getProduct();
        assertEquals(3, stored.get(0).getQuantity());
        assertEquals(10, product.getMinOrderQuantity());
        assertEquals("Mantelleitung NYM-J 5x1,5 mm², grau, je Meter", product.getName());
        assertEquals("Meter", product.getUnit());
        assertEquals("http://127.0.0.1:8089/shop/img/1000003.jpg", product.getImageUrl());

        // after a restart a product added before the basket was read joins the stored position once
        DefaultBasketProvider restarted = new DefaultBasketProvider(app().databaseManager);
        restarted.addPosition(product, 1);
        assertEquals(2, restarted.getBasket().getPositions().size());
    }

    /** The shop's web view: keeps what is posted to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Arguments of the last postUrl call; both stay null until the page posts something.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /** Sending to the shop keeps only the refused position with the reason; the shop's basket page, its login posted, shows the rest for the user. */
    @Test
    @Config(shadows = PostingWebView.class)
    public void sendKeepsRefusedPositionAndShopPageShowsBasket() throws Exception {
        StubServer.start();
        StubServer.reset();
        MainActivity main = startApp();
        addFirstResult(main, "NYM-J 5x1,5");
        // An article number the stub shop does not know; the send must refuse it with the
        // "Unbekannte Artikelnummer" message.
        Product old = new Product();
        old.setArticleNumber("9999999");
        old.setName("Ausgelaufener Artikel");
        app().basketManager.addPosition(old, 1);
        // Sets the cable position (index 0) to quantity 3, which the shop page must later show as
        // "30 Meter".
        app().basketManager.updatePosition(app().basketManager.getBasket().getPositions().get(0), 3);
        // Logging in first supplies the organisation, customer and user that the shop form must
        // carry.
        login(main, "1", "100001", "max", "geheim");

        openBasket(main);
        main.findViewById(R.id.button_order).performClick();
        // The send result is reported in an alert dialog, so the test waits up to 20 seconds for
        // one to appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        List<BasketPosition> left = app().basketManager.getBasket().getPositions();
        assertEquals(1, left.size());
        assertEquals("9999999", left.get(0).getProduct().getArticleNumber());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Unbekannte Artikelnummer: 9999999"));

        main.findViewById(R.id.button_basket).performClick();
        idle();
        PostingWebView shop = Shadow.extract(main.findViewById(R.id.webview_mobile_shop));
        assertEquals("http://127.0.0.1:8089/shop/showBasket", shop.postedUrl);
        String form = new String(shop.postedData, "UTF-8");
        // Only the leading organization, customerid and userid fields are checked; the rest of the
        // form is not.
        assertTrue(form, form.startsWith("organization=1&customerid=100001&userid=max"));
        // Replays the recorded form as a POST to the stub server so that the returned page can be
        // checked for the remaining position.
        HttpURLConnection post = (HttpURLConnection) new URL(shop.postedUrl).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(shop.postedData);
        try (InputStream in = post.getInputStream()) {
            String page = IOUtils.toString(in, "UTF-8");
            assertTrue(page, page.contains("1000003") && page.contains("30 Meter"));
        }
    }

    /** The shop's answer: a single object instead of a list, refused positions counted, no answer at all. */
    @Test
    public void transferResultHandling() throws Exception {
        MainActivity main = startApp();
        for (String number : new String[] {"1", "2"}) {
            Product p = new Product();
            p.setArticleNumber(number);
            app().basketManager.addPosition(p, 1);
        }
        openBasket(main);
        BasketFragment fragment = (BasketFragment) activeFragment(main);

        // The articles answer is a single object rather than a list, naming position "2" with
        // successcode "1". Afterwards only the article "1" position remains, and the message
        // counts one position.
        fragment.onTransferFinished(new JSONObject("{\"success\":true,\"errortext\":\"\",\"articles\":{\"position\":\"2\",\"successcode\":\"1\"}}"));
        assertEquals("1", app().basketManager.getBasket().getPositions().get(0).getProduct().getArticleNumber());
        assertEquals(1, app().basketManager.getBasket().getPositions().size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1 Position(en) aus Ihrem Merkzettel"));

        // A null answer produces the generic failure message and leaves the basket unchanged at
        // one position.
        fragment.onTransferFinished(null);
        assertEquals("Der Warenkorb konnte nicht übertragen werden.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, app().basketManager.getBasket().getPositions().size());
    }

    /** The external basket (provider and page switched in the settings): the basket entry shows the shop's page. */
    @Test
    public void externalBasketShowsItsPage() throws Exception {
        // Switches the basket component to the external fragment and page URL, then installs an
        // ExternalBasketProvider as basketManager. This happens before startApp, so the main
        // screen starts with the replaced provider.
        de.seltatec.android.core.AppComponent component = app().basketManager.getComponent();
        component.setSubtitle(de.seltatec.android.view.basket.BasketExternalFragment.class.getName());
        component.getSettings().put("Url", "http://127.0.0.1:8089/pages/basket-external.html");
        BasketProvider external = new ExternalBasketProvider();
        external.setComponent(component);
        app().basketManager = external;
        MainActivity main = startApp();
        openMenuEntry(main, "Merkzettel");
        // The basket entry's web view must have loaded the Url setting put into the component.
        assertEquals("http://127.0.0.1:8089/pages/basket-external.html", shadowOf((WebView) main.findViewById(R.id.webview_html)).getLastLoadedUrl());
    }
}
