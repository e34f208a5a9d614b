/*
 * Parses a login result XML into a user with permissions, and throws when the login failed.
 * Listeners put the success flag and error text into one-slot arrays. Each permission's key and
 * value go into this parser's buffers, and the permission end listener then stores the pair on the
 * user. Parse errors are only logged, so a broken stream ends as a failed login rather than a
 * parse exception.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.User;

import org.apache.commons.lang3.StringUtils;

import java.io.InputStream;

public class SoneparLoginParser implements LoginParser
{
	@Override
	public User parseLogin() throws Exception
	{
		return parseUser();
	}

	private final InputStream inputStream;

	/**
	 * One-slot buffers that carry the current permission's key and value from their text listeners
	 * to the permission end listener.
	 */
	final String[] permissionKey = new String[1];
	final String[] permissionValue = new String[1];

	public SoneparLoginParser(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	
	public SoneparUser parseUser() throws Exception
	{
		final SoneparUser user = new SoneparUser();

		// Starts false, so a response with no success element counts as a failed login.
		final boolean[] success = new boolean[] { false };

		final String[] errorMessage = new String[] { "" };

		final RootElement root = new RootElement(
				"de.idon.seltatec.custom.sonepar.model.CustomerLoginResult");
		Element element = root.getChild("success");

		element.setEndTextElementListener(new SoneparLoginSuccessListener(this,
				success));

		// permissions Element
		element = root.getChild("permissions").getChild("permission");

		// permission key
		element.getChild("key").setEndTextElementListener(new SoneparLoginKeyListener(this));

		// permission value
		element.getChild("value").setEndTextElementListener(new SoneparLoginValueListener(this));

		final EndElementListener permissionListener = new SoneparPermissionEndListener(
				this, user);

		element.setEndElementListener(permissionListener);

		root.getChild("errorMessage").setEndTextElementListener(
				new SoneparLoginErrorMessageListener(this, errorMessage));

		try
		{
			Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (Throwable t)
		{
			// The error is only logged; success keeps whatever value was read before the failure.
			Log.e("SELTATEC", "error parsing login result: "
					+ Log.getStackTraceString(t));
		}

		if (!success[0])
		{
			// check for alternative error message
			String finalMessage = errorMessage[0];
			// A blank message, including the initial empty one when no errorMessage element
			// exists, falls back to a fixed German text.
			if (StringUtils.isBlank(errorMessage[0]))
			{
				finalMessage = "Ihre Anmeldung war leider nicht erfolgreich. Bitte überprüfen Sie Ihre Anmeldedaten.";
			}

			throw new Exception(finalMessage);
		}
		// Returned only on success, with the permissions collected during parsing.
		return user;
	}

	
}
