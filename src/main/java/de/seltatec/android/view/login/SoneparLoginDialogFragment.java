/*
 * Extends the login dialog with a customer number field and an organisation spinner, and keeps its
 * own copies of the URL, preferences, checkbox, progress dialog and callback fields. Organisation
 * ids come from a string array resource, in spinner order. The remembered organisation, customer
 * number and user number are restored from the default preferences when the last two are
 * non-blank. The save button builds a user object and starts a login task. The task fills the URL
 * template, adds a checksum, calls the user manager's login off the UI thread, and saves or clears
 * all three remembered values.
 */
package de.seltatec.android.view.login;

import android.app.Activity;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.UIUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.view.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SoneparLoginDialogFragment extends LoginDialogFragment {
	
	private EditText userNumberField;
	private EditText passwordField;
	/**
	 * This class's own static field, separate from the parent's, but filled from the same default
	 * preferences.
	 */
	private static SharedPreferences preferences;
	private CheckBox rememberCheckBox;
	private String description =  "";
	private String infoTitle =  "";
	String infoUrl =  "";
	/**
	 * URL template in which [CUSTOMERNUMBER], [ORGANISATION], [USERID], [PASSWORD], [APPVERSION]
	 * and [CHECKSUM] are replaced; it is this class's copy, separate from the parent's field of
	 * the same name.
	 */
	private String url =  "";
	protected ProgressDialog progressDialog;
	/**
	 * This class's own callback field, set through the overridden setOnLoginListener and run by
	 * this class's task.
	 */
	private Runnable loginCallback;
	private EditText customerNumberField;
	private Spinner organisationSpinner;

	/**
	 * Indexed by spinner position: the login method reads organisationIds[selected position], and
	 * onCreateView selects the index of the saved id.
	 */
	private String[] organisationIds;
	
	
	/**
	 * Stores the component id under appComponentId in the arguments, which survive fragment
	 * recreation.
	 */
	public static SoneparLoginDialogFragment newInstance(int componentId){
		SoneparLoginDialogFragment fragment = new SoneparLoginDialogFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", componentId);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * Android recreates fragments through this empty constructor.
	 */
	public SoneparLoginDialogFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Uses the parent's login layout, which must also contain the customer number field and
		// the organisation spinner looked up below.
		View view = this.createDialogView(inflater, container, savedInstanceState, R.layout.login_dialog, "Anmeldung");

		// A missing key skips the remaining reads and leaves those fields at their empty defaults.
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
		// The subclass listener sends clicks to this class's login method instead of the parent's
		// login().
		saveButton.setOnClickListener(new SoneparLoginClickListener(this));
		
		// Every entry must parse as an integer, because the saved organisation is restored with
		// Integer.parseInt.
		this.organisationIds = getResources().getStringArray(R.array.organisation_ids_array);

		this.rememberCheckBox = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		
		// initialize progress dialog
		progressDialog = new ProgressDialog(this.getActivity());
		
		this.rememberCheckBox = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		this.organisationSpinner = (Spinner)view.findViewById(R.id.spinner_login_organizations);
		this.customerNumberField = (EditText)view.findViewById(R.id.edit_customernumber);
		this.userNumberField = (EditText)view.findViewById(R.id.edit_usernumber);
		this.passwordField = (EditText)view.findViewById(R.id.edit_password);
		
		// set user number (if available)
		SoneparLoginDialogFragment.preferences= PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		String savedOrganisation = SoneparLoginDialogFragment.preferences.getString("login_organisation", null);
		String customerNumber = SoneparLoginDialogFragment.preferences.getString("login_customernumber", null);
		String usernumber = SoneparLoginDialogFragment.preferences.getString("login_username", null);
		// Restoring needs both the user number and the customer number; the organisation is read
		// only then.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(usernumber) && org.apache.commons.lang3.StringUtils.isNotBlank(customerNumber)) {
			
			// savedOrganisation must parse as an int here; a null or non-numeric value throws
			// NumberFormatException.
			int organisationId = Integer.parseInt(savedOrganisation);
			int i=0;
			// Linear search for the saved id's spinner index, e.g. with ids {10, 20, 30} a saved
			// 20 stops at i = 1, and a saved 40 ends at 0.
			while (true) {
				// fall back to the first organisation if the saved one is unknown
				if (i >= this.organisationIds.length) {
					i = 0;
					break;
				}
				// Compares integers, not strings, so a stored "07" matches an entry "7".
				if (Integer.parseInt(this.organisationIds[i]) == organisationId) break;
				i++;
			}
			this.organisationSpinner.setSelection(i);
			this.customerNumberField.setText(customerNumber);
			this.userNumberField.setText(usernumber);
			// The password is never restored and must be typed again.
			this.passwordField.setText("");
			this.rememberCheckBox.setChecked(true);
			
		}
		else {
			this.organisationSpinner.setSelection(0);
			this.customerNumberField.setText("");
			this.userNumberField.setText("");
			this.passwordField.setText("");
			this.rememberCheckBox.setChecked(false);
		}

		// set info button action
		Button infoButton = (Button)view.findViewById(R.id.login_button_contact);
		infoButton.setText(infoTitle);
		infoButton.setOnClickListener(new SoneparContactClickListener(this));
		
		UIUtils.addCheckBoxPadding(rememberCheckBox, this.getActivity());
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Only delegates to the superclass.
		super.onAttach(activity);

	}

	
	@Override
	public void onDestroy() {
		// Only delegates to the superclass.
		super.onDestroy();
	}
	
	/**
	 * Reads every input through getDialog(), so the dialog must be showing; a validation error
	 * shows in text_error and no task starts.
	 */
	final void soneparLogin() {
		TextView errorText = (TextView)getDialog().findViewById(R.id.text_error);
		
		errorText.setVisibility(View.INVISIBLE);
		String customernumber = ((EditText)getDialog().findViewById(R.id.edit_customernumber)).getText().toString();
		String userid = ((EditText)getDialog().findViewById(R.id.edit_usernumber)).getText().toString();
		String password = ((EditText)getDialog().findViewById(R.id.edit_password)).getText().toString();
		
		Spinner organisationSpinner = ((Spinner)getDialog().findViewById(R.id.spinner_login_organizations));
		// The selected position picks the id string, e.g. position 1 with ids {10, 20, 30} yields
		// 20.
		String organisation =  organisationIds[organisationSpinner.getSelectedItemPosition()];

		// All three text inputs must be non-blank; isBlank also rejects input made only of
		// whitespace.
		if(org.apache.commons.lang3.StringUtils.isBlank(customernumber) || org.apache.commons.lang3.StringUtils.isBlank(userid) || org.apache.commons.lang3.StringUtils.isBlank(password)) {
			errorText.setText("Bitte füllen Sie alle Felder aus!");
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		
		if(!WebUtils.isOnline(getActivity())) {
			errorText.setText(getResources().getString(R.string.lvb_common_error_no_internet_connection));
			errorText.setVisibility(View.VISIBLE);
			return;			
		}
	
		
		// The credentials go to the task as one user object, and the URL is built later on the
		// worker thread.
		SoneparUser user = new SoneparUser();
		user.setCustomerNumber(customernumber);
		user.setUserNumber(userid);
		user.setPassword(password);
		user.setOrganization(organisation);
			
		SoneparLoginTask task = new SoneparLoginTask(user);
		task.execute();
	}

	
	/**
	 * Async task performing the login
	 * 
	 */
	private class SoneparLoginTask extends AsyncTask<String, Void, Void> {
		
		private Exception error;
		/**
		 * Holds the typed credentials and organisation; it fills the URL and is passed to the user
		 * manager.
		 */
		private SoneparUser user;
		
		
	    public SoneparLoginTask(SoneparUser user) {
	    	this.user = user;
	    }
	    
	    /** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */
	    protected Void doInBackground(String... urls) {
	    	
	    	// Each slash in the password becomes the marker __FORWARDSLASH__ before URL encoding,
	    	// e.g. a/b becomes a__FORWARDSLASH__b; the checksum below still uses the unchanged
	    	// password.
	    	String urlPassword = user.getPassword().replaceAll("/", "__FORWARDSLASH__");
	    	
	    	// The customer number, user id and marked password are URL-encoded; the organisation
	    	// and app version are inserted as they are. The checksum covers the raw customer
	    	// number, organisation, user number and password, in that order.
	    	String parameterizedUrl = url.replace("[CUSTOMERNUMBER]",WebUtils.urlEncode(user.getCustomerNumber())).replace("[ORGANISATION]",user.getOrganization()).replace("[USERID]",WebUtils.urlEncode(user.getUserNumber())).replace("[PASSWORD]",WebUtils.urlEncode(urlPassword)).replace("[APPVERSION]",app.getAppVersion()).replace("[CHECKSUM]", WebserviceAccessValidator.checksumOf(user.getCustomerNumber(), user.getOrganization(), user.getUserNumber(), user.getPassword()));

	    	// The user manager receives the user object and the finished URL under the keys user
	    	// and url.
	    	HashMap<String, Object> settings = new HashMap<String, Object>();
	    	settings.put("user", user);
	    	settings.put("url", parameterizedUrl);

	    	// Only the login call and the preference update are inside this try block.
	    	try {
	    		// Runs on the worker thread; if it throws, the preference update is skipped.
	    		app.userManager.login(settings);
	    		
	    		error = null;
	    		
				SharedPreferences.Editor editor = SoneparLoginDialogFragment.preferences.edit();
				
				// All three remember keys are written or removed together, matching what
				// onCreateView reads back.
				if(rememberCheckBox.isChecked()) {
		    		// if checkbox is enabled, then remember username, customer number and organization
					editor.putString("login_organisation", user.getOrganization());
					editor.putString("login_customernumber", user.getCustomerNumber());
					editor.putString("login_username", user.getUserNumber());
				}
				else {
					// checkbox is not enabled, then do not save anything
					editor.remove("login_organisation");
					editor.remove("login_customernumber");
					editor.remove("login_username");
				}
				// commit writes to disk synchronously, on the worker thread.
				editor.commit();

				
	    		
	    	} catch(Exception ex) {
	    		// The failure is logged with its stack trace and kept for onPostExecute.
	    		Log.i("MAINAPP", "login failed with exception: " + Log.getStackTraceString(ex));
	    		this.error = ex;
	    	}
	    	
	        return null;
	    }
	    
	    @Override
	    protected void onPreExecute()  {
	    	// Runs on the UI thread before doInBackground; the dialog cannot be cancelled while
	    	// the request runs.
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
	    		// Runs this class's own callback before notifyLoginChanged and before the dialog
	    		// closes.
	    		if(SoneparLoginDialogFragment.this.loginCallback!=null) SoneparLoginDialogFragment.this.loginCallback.run();
	    		
	    		// Called only after a successful login.
	    		app.userManager.notifyLoginChanged();
	    		
	    		// close dialog
	    		SoneparLoginDialogFragment.this.dismiss();
	    		
	    	} else {
		    	//populate the error message
				app.showToast(this.error.getMessage(), Toast.LENGTH_SHORT);
	    	}
	    
	    }
	}

	/**
	 * Overridden so the callback goes into this class's field, which is the one this dialog's task
	 * runs.
	 */
	@Override
	public void setOnLoginListener(Runnable loginCallback) {
		this.loginCallback = loginCallback;
	}
}
