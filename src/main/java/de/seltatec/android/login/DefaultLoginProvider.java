/*
 * Logs a user in over HTTP and keeps the result as the current user that getCurrentUser and
 * checkAccess read. login parses the response with the parser class named by the config key
 * APIClass, and showLogin builds the dialog class named by dialogClassName, both by reflection.
 * logout clears the user and notifies observers. This provider has no default user, so
 * getActiveUser returns null.
 */
package de.seltatec.android.login;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import de.seltatec.android.core.xml.LoginParser;
import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.login.LoginDialogFragment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class DefaultLoginProvider extends LoginProvider {

	protected User defaultUser;
	protected User currentUser;
	
	// init
	@Override
	public void initialize(JSONObject configObject) {
		defaultUser = null;
	}

	// actions
	@Override
	public void login(Map<String, Object> map) throws Exception {
		// The map must carry url, username and password as Strings; a null url makes new URL
		// throw.
		String urlString = (String)map.get("url");
		String userName = (String)map.get("username");
		String password = (String)map.get("password");
		
		URL url = new URL(urlString);
		
		// The request uses the default GET method, skips caches and gives up after 30 seconds when
		// connecting or reading.
		HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
		httpConnection.setUseCaches(false);
		httpConnection.setConnectTimeout(30000);
        httpConnection.setReadTimeout(30000);
		InputStream inputStream = httpConnection.getInputStream();
		
		// initiate parser
		Class<?> parserClass = Class.forName(config.getString("APIClass"));
		// The parser class needs a public constructor that takes the InputStream.
		LoginParser parser = (LoginParser)parserClass.getConstructor(InputStream.class).newInstance(inputStream);
		
		// parse
		User user;
		try {
			user = parser.parseLogin();
		} finally {
			inputStream.close();
			httpConnection.disconnect();
		}
		// A null parse result clears any earlier user, so a failed login leaves nobody logged in;
		// login itself does not notify observers.
		if(user != null) {
			user.setPermissions(user.getPermissions());
			currentUser = user;
			currentUser.setUserName(userName);
			currentUser.setPassword(password);
		} else {
			currentUser = null;
		}
	}

	@Override
	public void logout() {
		currentUser = null;
		setChanged();
		notifyObservers();
	}
	
	@Override
	public void showLogin(FragmentManager fragmentManager, Runnable listener) {
		try {
			Class<?> dialogClass = Class.forName(getDialogClassName());
			// The class named by dialogClassName must have a static newInstance(int) that returns a
			// LoginDialogFragment.
			Method factory = dialogClass.getMethod("newInstance", int.class);
			LoginDialogFragment dialog = (LoginDialogFragment)factory.invoke(null, 0);
			dialog.setOnLoginListener(listener);
			dialog.show(fragmentManager, "loginDialog");
		} catch(Exception e) {
			Log.e("SELTATEC", "could not initiate login: "+Log.getStackTraceString(e));
		}
	}
	
	// getter
	@Override
	public User getCurrentUser() {
		return currentUser;
	}
	@Override
	public User getActiveUser() {
		return null;
	}

	@Override
	public Exception checkAccess(LoginProtectedResource resource) {
		Exception e = null;
		for(String permission : resource.getAccessPermissions()) {
			// Only the value "1" grants a permission. Example: with held a=1 and b=0 and required
			// {a, b}, the loop stops at b with the exception; an empty required set returns null,
			// which means access is granted.
			if(currentUser.getPermissions().get(permission) == null || !currentUser.getPermissions().get(permission).equals("1")) {
				e = new Exception("Sie haben nicht die erforderlichen Rechte, um auf dieses Objekt zuzugreifen!");
				break;
			}
		}
		return e;
	}

	@Override
	public void showAccessDenied(Seltatec seltatec, Exception e, MainActivity activity) {
		Log.i("SELTATEC", "should show access denied message!!");
	}
	
}
