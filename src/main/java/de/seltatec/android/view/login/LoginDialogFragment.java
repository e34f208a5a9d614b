/*
 * Shows a login dialog whose intro text, request URL template and info button come from the user
 * manager's login settings JSON, and prefills a remembered user number from the default shared
 * preferences. Clicking the save button calls login. login checks the fields and the connection,
 * fills the URL template's placeholders, signs the URL with the configured shared secret and
 * starts LoginTask. LoginTask shows a progress dialog that cannot be cancelled, and calls the user
 * manager's login on a worker thread. It then saves or clears the remembered user name. On success
 * it runs the optional callback, calls notifyLoginChanged and dismisses the dialog; on failure it
 * shows a toast.
 */
package de.seltatec.android.view.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.UIUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogFragment extends DefaultDialogFragment {
	
	private EditText userNumberField;
	private EditText passwordField;
	/**
	 * Static, so every instance shares it; it is assigned in onCreateView and later used on the
	 * task's worker thread.
	 */
	private static SharedPreferences preferences;
	private CheckBox rememberCheckBox;
	private String description =  "";
	private String infoTitle =  "";
	String infoUrl =  "";
	/**
	 * URL template in which login replaces [USERID], [PASSWORD], [APPID] and [APPVERSION]; it
	 * stays empty if the settings cannot be read.
	 */
	private String url =  "";
	/**
	 * Created in onCreateView and shown by LoginTask while the request runs.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Optional hook run on the UI thread after a successful login, before the dialog closes; null
	 * means no hook.
	 */
	private Runnable loginCallback;
	
	
	/**
	 * Stores the component id in the fragment arguments under appComponentId, which survive
	 * fragment recreation.
	 */
	public static LoginDialogFragment newInstance(int componentId){
		LoginDialogFragment fragment = new LoginDialogFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", componentId);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * Android recreates fragments through this empty constructor, so state is passed through
	 * newInstance.
	 */
	public LoginDialogFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = this.createDialogView(inflater, container, savedInstanceState, R.layout.login_dialog, "Anmeldung");

		// A missing key throws JSONException and skips the remaining reads, so those fields keep
		// their empty defaults, e.g. a missing InfoLink leaves infoTitle and infoUrl empty while
		// url and description are already set.
		try {
			url = this.app.userManager.getLoginSettings().getString("Url");
			description = this.app.userManager.getLoginSettings().getString("Description");
			
			JSONObject infoLink = app.userManager.getLoginSettings().getJSONObject("InfoLink");
			infoTitle = infoLink.getString("Title");
			infoUrl =  infoLink.getString("Url");
		} catch (JSONException e) {
			Log.e("MAINAPP", "failed to read login settings text from configuration: " + Log.getStackTraceString(e));
		}
		
		// set text
		TextView textIntro = (TextView)view.findViewById(R.id.text_intro);
		textIntro.setText(description);

		// set save button action
		Button saveButton = (Button)view.findViewById(R.id.login_button_save);
		// LoginClickListener calls login() on this fragment.
		saveButton.setOnClickListener(new LoginClickListener(this));
		
		this.rememberCheckBox = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		
		// initialize progress dialog
		progressDialog = new ProgressDialog(this.getActivity());
		
		this.rememberCheckBox = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		this.userNumberField = (EditText)view.findViewById(R.id.edit_usernumber);
		this.passwordField = (EditText)view.findViewById(R.id.edit_password);
		
		// set user number (if available)
		LoginDialogFragment.preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		String usernumber = LoginDialogFragment.preferences.getString("login_username", null);
		// A stored name exists only if remember-me was checked at the last successful login, so
		// the box is prechecked; the password is never restored.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(usernumber)) {
			this.userNumberField.setText(usernumber);
			this.passwordField.setText("");
			this.rememberCheckBox.setChecked(true);
			
		}
		else {
			this.userNumberField.setText("");
			this.passwordField.setText("");
			this.rememberCheckBox.setChecked(false);
		}

		// set info button action
		Button infoButton = (Button)view.findViewById(R.id.login_button_contact);
		infoButton.setText(infoTitle);
		infoButton.setOnClickListener(new ContactClickListener(this));
		
		UIUtils.addCheckBoxPadding(rememberCheckBox, this.getActivity());
		return view;
	}

	/**
	 * Reads the inputs through getDialog(), not the stored field references, so the dialog must be
	 * showing; a validation error shows in text_error and nothing is sent.
	 */
	final void login() {
		TextView errorText = (TextView)getDialog().findViewById(R.id.text_error);
		
		// Hides the message from any earlier attempt before checking again.
		errorText.setVisibility(View.INVISIBLE);
		String userid = ((EditText)getDialog().findViewById(R.id.edit_usernumber)).getText().toString();
		String password = ((EditText)getDialog().findViewById(R.id.edit_password)).getText().toString();
 
		// isBlank treats null, empty and whitespace-only input as missing, e.g. a password of
		// three spaces is rejected.
		if(org.apache.commons.lang3.StringUtils.isBlank(userid) || org.apache.commons.lang3.StringUtils.isBlank(password)) {
			errorText.setText("Bitte füllen Sie alle Felder aus!");
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		
		if(!WebUtils.isOnline(getActivity())) {
			errorText.setText(getResources().getString(R.string.lvb_common_error_no_internet_connection));
			errorText.setVisibility(View.VISIBLE);
			return;			
		}
	
		try {
			// Each value is URL-encoded as UTF-8 before it replaces its placeholder, e.g. user id
			// "a b@c" becomes a+b%40c; String.replace swaps every occurrence and ignores a
			// placeholder that is not in the template.
			String parameterizedUrl = url.replace("[USERID]", URLEncoder.encode(userid, "UTF-8")).replace("[PASSWORD]",URLEncoder.encode(password, "UTF-8")).replace("[APPID]",URLEncoder.encode(app.getPackageName(), "UTF-8")).replace("[APPVERSION]",URLEncoder.encode(app.getAppVersion(), "UTF-8"));
			// The task receives the signed URL, not the filled template.
			String urlSigned = WebserviceAccessValidator.signUrl(parameterizedUrl, app.configuration.getSharedSecret());
	
			
			LoginTask task = new LoginTask(urlSigned, userid, password);
			// execute returns at once; the rest of the flow continues in LoginTask.
			task.execute();

		} catch (UnsupportedEncodingException e) {
			// handle error
			Log.e("MAINAPP", "could not create login url: " + Log.getStackTraceString(e));
		}
	}

	
	/**
	 * Async task performing the login
	 * 
	 */
	private class LoginTask extends AsyncTask<String, Void, Void> {
		
		private String url;
		private String username;
		private String password;
		/**
		 * Set when the login throws; onPostExecute reads it to choose between closing the dialog
		 * and showing a toast.
		 */
		private Exception error;
		
		
	    public LoginTask(String url, String username, String password) {
	    	this.url = url;
	    	this.username = username;
	    	this.password = password;
	    }
	    
	    /** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */
	    protected Void doInBackground(String... urls) {
	    	
	    	try {

	    		// perform the login
	    		HashMap<String, Object> settings = new HashMap<String, Object>();
	    		// The user manager receives the signed URL and the typed credentials in one map,
	    		// under the keys url, username and password.
	    		settings.put("url", url);
	    		settings.put("username", username);
	    		settings.put("password", password);

	    		
	    		
	    		// Runs on the worker thread; if it throws, the preference update is skipped and
	    		// the exception is kept as error.
	    		app.userManager.login(settings);
	    		
	    		error = null;
	    		
				SharedPreferences.Editor editor = LoginDialogFragment.preferences.edit();
				
				// The checkbox is read from the worker thread, and the stored name comes from the
				// user manager's current user, not from the typed field.
				if(rememberCheckBox.isChecked()) {
		    		// if checkbox is enabled, then remember the username
		    		editor.putString("login_username", app.userManager.getCurrentUser().getUserName());
				}
				else {
					// checkbox is not enabled, then do not save anything
					editor.remove("login_username");
				}
				// commit writes to disk synchronously, here on the worker thread rather than on
				// the UI thread.
				editor.commit();
	    		
	    	} catch(Exception ex) {
	    		this.error = ex;
	    	}
	    	
	        return null;
	    }
	    
	    @Override
	    protected void onPreExecute()  {
	    	// Runs on the UI thread before doInBackground; because the dialog cannot be cancelled,
	    	// the user waits until the request ends.
	    	progressDialog.setMessage("Onlinezugriff läuft...");
	    	progressDialog.setIndeterminate(true);
	    	progressDialog.setCancelable(false);
	    	progressDialog.show();
	    }

	    /** The system calls this to perform work in the UI thread and delivers
	      * the result from doInBackground() */
	    protected void onPostExecute(Void v) {
	    	// Dismissed in both outcomes, before the result is handled.
	    	progressDialog.dismiss();
	    	
	    	if(this.error == null) {
	    		// The callback runs before notifyLoginChanged and before the dialog closes.
	    		if(LoginDialogFragment.this.loginCallback!=null) LoginDialogFragment.this.loginCallback.run();
	    		
	    		app.userManager.notifyLoginChanged();
	    		
	    		// close dialog
	    		LoginDialogFragment.this.dismiss();
	    		
	    	} else {
		    	// The exception's own message is both logged and shown to the user in the toast.
		    	Log.e("MAINAPP", "error during login: " + error.getMessage());

		    	//populate the error message
				app.showToast(this.error.getMessage(), Toast.LENGTH_SHORT);
	    	}
	    
	    }
	}

	/**
	 * Call this before showing the dialog to run code after a successful login; a subclass may
	 * keep the callback in its own field.
	 */
	public void setOnLoginListener(Runnable loginCallback) {
		this.loginCallback = loginCallback;
	}
}
