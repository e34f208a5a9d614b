/*
 * Defines the contract for each login backend: initialize from JSON, log in and out, report the
 * current and active user, check a resource's permissions, and show the login and access-denied
 * dialogs. As an Observable, it tells its observers about login changes through
 * notifyLoginChanged.
 */
package de.seltatec.android.login;

import android.support.v4.app.FragmentManager;

import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class LoginProvider extends Observable {

	/**
	 * The JSONObject containing the login configuration.
	 */
	protected JSONObject config;
	/**
	 * Class name of the login dialog, instantiated by reflection.
	 */
	protected String dialogClassName;
	
	public enum PriceDisplayType {
		PriceDisplayNetto, PriceDisplayBrutto, PriceDisplayNone
	}
	
	/*
	 * INIT
	 */
	
	public abstract void initialize(JSONObject configObject);
	
	/*
	 * GETTER / SETTER
	 */
	
	public void notifyLoginChanged() {
		// Observable only notifies while its changed flag is set, so setChanged must come first;
		// without it, notifyObservers does nothing.
		setChanged();
		notifyObservers();
	}
	public String getDialogClassName() {
		return dialogClassName;
	}
	public void setDialogClassName(String dialogClassName) {
		this.dialogClassName = dialogClassName;
	}
	public JSONObject getLoginSettings() {
		return config;
	}
	public void setConfig(JSONObject config) {
		this.config = config;
	}
	
	/*
	 * ACTIONS
	 */

	public abstract User getCurrentUser();
	public abstract User getActiveUser();
	public abstract Exception checkAccess(LoginProtectedResource resource);
	public abstract void login(Map<String, Object> map) throws Exception;
	public abstract void logout();
	public abstract void showLogin(FragmentManager fragmentManager, Runnable listener);
	public abstract void showAccessDenied(Seltatec seltatec, Exception e, MainActivity activity);

}
