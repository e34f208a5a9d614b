/*
 * Adds a fallback user built from the config to the default login, so getActiveUser yields either
 * the logged-in user or that fallback. login fetches the url from the map and parses the response
 * with a fixed parser. On success it copies the parsed permissions onto the caller's user object,
 * which becomes the current user. showAccessDenied offers registration through an alert that
 * EPartnerRegisterListener handles.
 */
package de.seltatec.android.login;

import android.util.Log;

import de.seltatec.android.core.xml.SoneparLoginParser;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoneparLoginProvider extends DefaultLoginProvider {

	private SoneparUser defaultSoneparUser;
	
	@Override
	public void initialize(JSONObject configObject) {
		defaultSoneparUser = new SoneparUser();
		try {
			// A missing key is logged and skips the rest, so earlier fields keep their values and
			// later ones stay unset.
			defaultSoneparUser.setCustomerNumber(configObject.getString("customerNumber"));
			defaultSoneparUser.setOrganization(configObject.getString("organization"));
			defaultSoneparUser.setUserNumber(configObject.getString("userNumber"));
			defaultSoneparUser.setPassword(configObject.getString("password"));
		} catch(JSONException e) {
			Log.e("LIEVBOOK", "error setting default user: "+Log.getStackTraceString(e));
		}
	}
	
	@Override
	public void login(Map<String, Object> map) throws Exception {
		// The parsed user only supplies permissions; the caller's object under "user" is what
		// becomes current.
		SoneparUser user = (SoneparUser)map.get("user");
		String urlString = (String)map.get("url");
		
		URL url = new URL(urlString);

		HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
		httpConnection.setUseCaches(false);
		httpConnection.setConnectTimeout(30000);
		httpConnection.setReadTimeout(30000);
		InputStream inputStream = httpConnection.getInputStream();
		
		// parse
		
		SoneparLoginParser parser = new SoneparLoginParser(inputStream);
		SoneparUser resultUser;
		try {
			resultUser = parser.parseUser();
		} finally {
			inputStream.close();
			httpConnection.disconnect();
		}
		
		// set result
		
		if(resultUser != null) {
			user.setPermissions(resultUser.getPermissions());
			currentUser = user;
		} else {
			currentUser = null;
		}
	}
	
	@Override
	public User getActiveUser() {
		// While nobody is logged in, callers get the config user and its credentials; the result
		// is null only if initialize never ran.
		return currentUser != null ? currentUser : defaultSoneparUser;
	}
	
	@Override
	public void showAccessDenied(Seltatec seltatec, Exception e, MainActivity activity) {
		String alertMsg = "Dieser Download steht exklusiv nur E-PARTNER Kunden zur Verfügung. Sie möchten alle weiteren Vorteile unseres E-PARTNER Konzepts nutzen? Dann registrieren Sie sich gleich für eine Mitgliedschaft!";
		activity.showAlertDialog("Hinweis", alertMsg, "Abbrechen", "Registrieren", new EPartnerRegisterListener(this, activity));
	}
	
}
