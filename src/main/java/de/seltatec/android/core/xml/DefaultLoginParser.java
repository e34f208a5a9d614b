/*
 * Parses a login response into a User. If the document does not report success, it throws an
 * Exception carrying the errorMessage text or a fixed German message.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import de.seltatec.android.model.User;

import java.io.InputStream;

/**
 * Parses the login response.
 * 
 */
public class DefaultLoginParser implements LoginParser {

	private final InputStream input;

	/**
	 * One-element arrays with package visibility; the key and value listeners receive this parser,
	 * and the permission end listener also receives the user.
	 */
	final String[] permissionKey = new String[1];
	final String[] permissionValue = new String[1];

	public DefaultLoginParser(InputStream input) {
		this.input = input;
	}

	@Override
	public User parseLogin() throws Exception {
		User user = new User();

		final boolean[] success = new boolean[] { false };
		final String[] errorMessage = new String[] { "" };

		RootElement xmlRoot = new RootElement("login");

		Element messageElement = xmlRoot.getChild("success");
		messageElement.setEndTextElementListener(new LoginSuccessEndListener(this, success));

		Element permissionsElement = xmlRoot.getChild("permissions");
		Element permissionElement = permissionsElement.getChild("permission");
		Element keyElement = permissionElement.getChild("key");
		keyElement.setEndTextElementListener(new LoginKeyEndListener(this));
		Element valueElement = permissionElement.getChild("value");
		valueElement.setEndTextElementListener(new LoginValueEndListener(this));

		permissionElement.setEndElementListener(new LoginPermissionEndListener(this, user));

		messageElement = xmlRoot.getChild("errorMessage");
		messageElement.setEndTextElementListener(new LoginErrorEndListener(this, errorMessage));

		// Parse errors are only logged, so the result depends on success[0], which starts false. A
		// broken document therefore ends in the exception below unless success was set before the
		// error.
		try {
			Xml.parse(this.input, Xml.Encoding.UTF_8, xmlRoot.getContentHandler());
		} catch (Throwable t) {
			Log.e("SELTATEC", "error parsing login result: " + Log.getStackTraceString(t));
		}

		if (!success[0]) {
			String message;
			// isBlank treats null, empty and whitespace-only text as missing.
			if (org.apache.commons.lang3.StringUtils.isBlank(errorMessage[0])) {
				message = "Ihre Anmeldung war leider nicht erfolgreich. Bitte überprüfen Sie Ihre Anmeldedaten.";
			} else {
				message = errorMessage[0];
			}

			throw new Exception(message);
		}

		return user;
	}

}
