/*
 * Parses one JSON configuration document in the constructor and serves each setting by reading a
 * fixed top-level key from it. Getters never throw; a missing key, or one of the wrong type,
 * yields null or a default value. Most failures are logged under the SELTATEC tag. Invalid JSON is
 * the only error passed to callers, as a JSONException from the constructor.
 */
package de.seltatec.android.core.configuration;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This application configuration reads the settings from the given JSON configuration string.
 */
public class ApplicationConfigurationJson implements ApplicationConfiguration {

    /**
     * Built once and read by every getter. None of them modify it, so values always reflect the
     * string given at construction.
     */
    private JSONObject config;

    /**
     * Throws JSONException when the string is not a JSON object, so no instance exists for a
     * malformed configuration.
     */
    public ApplicationConfigurationJson( String json ) throws JSONException {
        config = new JSONObject( json );
    }

    /**
     * Imprint HTML from the configuration (LVBImprintHTML).
     */
    @Override
    public String getImprintHtml() {
        String imprint = null;
        try {
            // A missing key is logged and null is returned.
            imprint = config.getString("LVBImprintHTML");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading login imprint from configuration file: " + e.getMessage() );
        }
        return imprint;
    }

    /**
     * Link of the imprint's powered-by texts and logo (LVBImprintLink).
     */
    @Override
    public String getImprintLink() {
        // With a null fallback, optString returns null for an absent key without logging anything.
        return config.optString("LVBImprintLink", null);
    }

    @Override
    public JSONObject getLoginProvider() {
        JSONObject options = null;
        try {
            // Checking has first means an absent key returns null without a log entry. Only a
            // present key with a non-object value reaches the catch and is logged.
            if( config.has("LVBLoginProvider") ) {
                options = config.getJSONObject("LVBLoginProvider");
            }
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading login settings from configuration file: " + e.getMessage() );
        }
        return options;
    }

    @Override
    public JSONObject getDefaultUser() {
        JSONObject options = null;
        try {
            // Same pattern: an absent key is silent, and a key whose value is not an object is
            // logged.
            if( config.has("LVBDefaultUser") ) {
                options = config.getJSONObject("LVBDefaultUser");
            }
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading default user settings from configuration file: " + e.getMessage() );
        }
        return options;
    }

    @Override
    public JSONObject getBasketProvider() {
        JSONObject options = null;
        try {
            // Same pattern again; null here means either no basket provider entry or an entry that
            // is not an object.
            if( config.has("LVBBasketProvider") ) {
                options = config.getJSONObject("LVBBasketProvider");
            }
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading basket settings from configuration file: " + e.getMessage() );
        }
        return options;
    }

    @Override
    public JSONArray getApplicationLanguages() {
        JSONArray languages = null;
        try {
            // Unlike the has-checked getters above, a missing key here is logged as an error as
            // well as returning null.
            languages = config.getJSONArray("LVBApplicationLanguages");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading app languages from configuration file: " + e.getMessage() );
        }
        return languages;
    }

    @Override
    public JSONArray getAppComponents() {
        JSONArray components = null;
        try {
            // A missing or non-array entry is logged and gives null, so callers iterating the
            // components must check for null.
            components = config.getJSONArray("LVBAppComponents");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading app components from configuration file: " + e.getMessage() );
        }
        return components;
    }

    @Override
    public JSONObject getPushNotifications() {
        JSONObject pushOptions = null;
        try {
            // No has check, so an absent push notification entry is logged as an error before null
            // is returned.
            pushOptions = config.getJSONObject("LVBPushNotifications");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading push notification settings from configuration file: " + e.getMessage() );
        }
        return pushOptions;
    }

    /**
     * Shared secret phrase from the configuration (LVBPhrase).
     */
    @Override
    public String getSharedSecret() {
        String phrase = null;
        try {
            // A missing phrase is logged, and null is returned.
            phrase = config.getString("LVBPhrase");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading shared secret from configuration file: " + e.getMessage() );
        }
        return phrase;
    }

    @Override
    public JSONObject getShareMenu() {
        JSONObject menu = null;
        try {
            menu = config.getJSONObject("LVBShareMenu");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading share menu settings from configuration file: " + e.getMessage() );
        }
        return menu;
    }

    /**
     * Color of the book reader hotspot. Format RRGGBB, defaults to ff0000.
     */
    @Override
    public String getColorReaderHotspots() {
        // The default is kept only when the lookup throws. A present key replaces it with whatever
        // string it holds, with no check against the RRGGBB form.
        String color = "ff0000";
        try {
            color = config.getString("LVBColorReaderHotspots");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading hotspot color from configuration file: " + e.getMessage() );
        }
        return color;
    }

    @Override
    public JSONObject getContentAuthentication() {
        JSONObject authenticationSettings = null;
        try {
            // An absent or non-object entry is logged and gives null.
            authenticationSettings = config.getJSONObject("LVBContentAuthentication");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading content authentication settings from configuration file: " + e.getMessage() );
        }
        return authenticationSettings;
    }

    @Override
    public JSONObject getStoreProvider() {
        JSONObject storeSettings = null;
        try {
            // An absent or non-object entry is logged and gives null.
            storeSettings = config.getJSONObject("LVBStoreProvider");
        }
        catch( Exception e ) {
            Log.e("SELTATEC", "error reading store provider settings from configuration file: " + e.getMessage() );
        }
        return storeSettings;
    }

    @Override
    public JSONObject getInitialAppMessage() {
        JSONObject initialAppMessage = null;
        try {
            // Any failure, including an absent key, returns null with no log entry, unlike the
            // other direct lookups.
            initialAppMessage = config.getJSONObject("LVBInitialAppMessage");
        }
        catch( Exception e ) {
            // Ignore silently
        }
        return initialAppMessage;
    }

}
