package de.seltatec.android.core.security;

import android.net.Uri;

import de.seltatec.android.core.utils.encryption.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class WebserviceAccessValidator {

	/*
	 * String signUrl(String uri, String token)
	 * 
	 * Fügt der übergebenen URL den checksum-Parameter an
	 * 
	 */
	public static String signUrl (String uri, String token) {
		Uri parsedUri = Uri.parse(uri);
		Set<String> parsedParams =  parsedUri.getQueryParameterNames();

		List<String> params = new ArrayList<String>(parsedParams);

		// Sorting the names makes the checksum independent of their order in the URL.
		Collections.sort(params);

		for(String param : params){
			// Appends each name and value to the token. For token "t", a=1, b=2 this gives
			// "ta1b2".
			token = StringUtils.join((Object[]) new String[]{token, param, parsedUri.getQueryParameter(param)});
		}

		// Joined with "&", so the uri is expected to already carry a query.
		return uri + "&checksum=" + MD5Utils.md5(token);
	}
	
	/*
	 * String checksumOf(String...)
	 * 
	 * Gibt den korrekten Wert für "checksum" für einen URL String zurück.
	 * 
	 */
	public static String checksumOf (String...uriParts) {	
		return MD5Utils.md5(StringUtils.join((Object[]) uriParts)+ "CHECKSUM_SECRET_PLACEHOLDER");
	}
}
