package de.seltatec.android.core.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Network helpers.
 */
public class WebUtils {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * URL-encodes the value as UTF-8; null gives an empty string.
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Uses form encoding: a space becomes "+", so "a b" gives "a+b".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
