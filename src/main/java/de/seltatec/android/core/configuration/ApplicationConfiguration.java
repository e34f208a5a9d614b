/*
 * Declares read access to the app's configured settings. Each setting comes back as a raw string,
 * JSON object or JSON array, and callers parse any nested structure themselves.
 * ApplicationConfigurationJson implements it by reading keys from one JSON document.
 */
package de.seltatec.android.core.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Interface that provides access to application settings.
 */
public interface ApplicationConfiguration {

    public String getImprintHtml();
    public String getImprintLink();
    public JSONObject getLoginProvider();
    public JSONObject getDefaultUser();
    public JSONArray getApplicationLanguages();
    public JSONArray getAppComponents();
    public JSONObject getBasketProvider();
    public JSONObject getPushNotifications();
    public JSONObject getStoreProvider();
    public String getSharedSecret();
    public JSONObject getShareMenu();
    public String getColorReaderHotspots();
    public JSONObject getContentAuthentication();
    public JSONObject getInitialAppMessage();
}
