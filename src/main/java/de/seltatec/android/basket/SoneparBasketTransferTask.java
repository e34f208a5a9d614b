/*
 * Turns the basket positions into a JSON article list on a background thread and posts it, with
 * the user's account fields, as a URL-encoded form. It then hands the parsed JSON reply to a
 * listener on the UI thread. doInBackground builds the payload, attaches the cookies for the
 * target host, runs the request and shuts the client down. onPostExecute passes on the result,
 * which is null when sending or parsing failed. The basket is read on the worker thread while the
 * task runs.
 */
package de.seltatec.android.basket;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.basket.Basket;
import de.seltatec.android.model.basket.BasketPosition;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This task makes an asynchronous call to a remote API to post the contents of
 * the basket to an order system. The JSON response is passed to the listener.
 */
public class SoneparBasketTransferTask extends AsyncTask<Void, Void, JSONObject> {

    private Basket basket;
    private SoneparBasketTransferTaskListener listener;
    private String url;
    private SoneparUser user;

    public interface SoneparBasketTransferTaskListener {
        void onTransferFinished(JSONObject result);
    }

    public SoneparBasketTransferTask(SoneparUser user, Basket basket, String url, SoneparBasketTransferTaskListener listener) {
        super();
        this.user = user;
        this.basket = basket;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        JSONArray articles = new JSONArray();
        // Position numbers start at 1 and count every basket entry. If an entry fails to
        // serialize, its number is skipped and later entries keep theirs.
        int i=1;
        for(BasketPosition pos : basket.getPositions() ) {
            JSONObject object = new JSONObject();
            try {
                // Spaces are stripped from the article number, so "12 345" becomes "12345". A null
                // product or null article number throws here, and only this entry is dropped.
                object.put( "articlenumber", pos.getProduct().getArticleNumber().replaceAll(" ", "") );
                int quantity = pos.getQuantity();
                int minOrderQuantity = pos.getProduct().getMinOrderQuantity();
                // The sent count is the basket quantity times the product's minimum order
                // quantity, so 3 with a minimum of 10 gives "30". All values are sent as strings.
                object.put( "counts", Integer.toString(quantity*minOrderQuantity) );
                object.put( "position", Integer.toString(i) );
                articles.put(object);
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
            i++;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("articles", articles);
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        String jsonString = data.toString();
        Log.i("SELTATEC", "jsonString: " + jsonString);

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        // Stays null after any failure in building the form, sending or parsing, and the listener
        // receives that null.
        JSONObject jsonResponse;
        try {
            // Add user data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("organization", this.user.getOrganization()));
            nameValuePairs.add(new BasicNameValuePair("customerid", this.user.getCustomerNumber()));
            nameValuePairs.add(new BasicNameValuePair("userid", this.user.getUserNumber()));
            nameValuePairs.add(new BasicNameValuePair("password", this.user.getPassword()));

            nameValuePairs.add(new BasicNameValuePair("jsondata", jsonString ));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Add cookie
            String cookies = getCookieForUrl(url);
            httpPost.addHeader("Cookie", cookies);

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            String json = EntityUtils.toString(httpEntity, "UTF-8");

            // The reply body must be a JSON object. A JSON array or a non-JSON body throws, and
            // the result becomes null.
            jsonResponse = new JSONObject( json );
        }
        catch( Exception e ) {
            e.printStackTrace();
            jsonResponse = null;
        }
        finally {
            // Runs after both success and failure, so the client's connections are released in
            // either case.
            httpClient.getConnectionManager().shutdown();
        }

        return jsonResponse;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the UI thread. The result may be null, so the listener has to handle that case.
        listener.onTransferFinished(result);
    }

    /**
     * Returns the cookies stored for the host of the given URL, or null if there are none.
     */
    private static String getCookieForUrl(String url) throws MalformedURLException {
        String cookies = null;

        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            // Cookies are looked up by the host name alone, not the full URL. A malformed URL
            // throws MalformedURLException, which the caller's catch turns into a null result.
            String host = new URL(url).getHost();
            String cookie = cookieManager.getCookie(host);
            if (cookie != null) {
                cookies = cookie;
            }
        }

        return cookies;
    }

}
