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
	
	private EditText userNumberField2;
	private EditText passwordField2;
	private static SharedPreferences preferences2;
	private CheckBox rememberCheckBox2;
	private String description2 =  "";
	private String infoTitle2 =  "";
	String infoUrl2 =  "";
	private String url2 =  "";
	protected ProgressDialog progressDialog2;
	private Runnable loginCallback2;
	private EditText customerNumberField;
	private Spinner organisationSpinner;

	private String[] organisationIds;
	
	
	public static SoneparLoginDialogFragment newInstance(int componentId){
		SoneparLoginDialogFragment fragment = new SoneparLoginDialogFragment();

		Bundle args = new Bundle();
		args.putInt("appComponentId", componentId);
		fragment.setArguments(args);

		return fragment;
	}
	
	public SoneparLoginDialogFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = this.createDialogView(inflater, container, savedInstanceState, R.layout.login_dialog, "Anmeldung");

		try {
			url2 = this.app.userManager.getLoginSettings().getString("Url");
			description2 = this.app.userManager.getLoginSettings().getString("Description");
			
			JSONObject infoLink = app.userManager.getLoginSettings().getJSONObject("InfoLink");
			infoTitle2 = infoLink.getString("Title");
			infoUrl2 =  infoLink.getString("Url");
		} catch (JSONException e1) {
			Log.e("MAINAPP", "failed to read login settings text from configuration: " + Log.getStackTraceString(e1));
		}
		
		// set text
		TextView textIntro = (TextView)view.findViewById(R.id.text_intro);
		textIntro.setText(description2);

		// set save button action
		Button saveButton = (Button)view.findViewById(R.id.login_button_save);
		saveButton.setOnClickListener(new SoneparLoginClickListener(this));
		
		this.organisationIds = getResources().getStringArray(R.array.organisation_ids_array);

		this.rememberCheckBox2 = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		
		// initialize progress dialog
		progressDialog2 = new ProgressDialog(this.getActivity());
		
		this.rememberCheckBox2 = (CheckBox)view.findViewById(R.id.checkbox_login_remember);
		this.organisationSpinner = (Spinner)view.findViewById(R.id.spinner_login_organizations);
		this.customerNumberField = (EditText)view.findViewById(R.id.edit_customernumber);
		this.userNumberField2 = (EditText)view.findViewById(R.id.edit_usernumber);
		this.passwordField2 = (EditText)view.findViewById(R.id.edit_password);
		
		// set user number (if available)
		SoneparLoginDialogFragment.preferences2= PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		String savedOrganisation = SoneparLoginDialogFragment.preferences2.getString("login_organisation", null);
		String customerNumber = SoneparLoginDialogFragment.preferences2.getString("login_customernumber", null);
		String usernumber = SoneparLoginDialogFragment.preferences2.getString("login_username", null);
		if(org.apache.commons.lang3.StringUtils.isNotBlank(usernumber) && org.apache.commons.lang3.StringUtils.isNotBlank(customerNumber)) {
			
			int oraganisationId = Integer.parseInt(savedOrganisation);
			int i=0;
			while (true) {
				// fall back to the first organisation if the saved one is unknown
				if (i >= this.organisationIds.length) {
					i = 0;
					break;
				}
				if (Integer.parseInt(this.organisationIds[i]) == oraganisationId) break;
				i++;
			}
			this.organisationSpinner.setSelection(i);
			this.customerNumberField.setText(customerNumber);
			this.userNumberField2.setText(usernumber);
			this.passwordField2.setText("");
			this.rememberCheckBox2.setChecked(true);
			
		}
		else {
			this.organisationSpinner.setSelection(0);
			this.customerNumberField.setText("");
			this.userNumberField2.setText("");
			this.passwordField2.setText("");
			this.rememberCheckBox2.setChecked(false);
		}

		// set info button action
		Button infoButton = (Button)view.findViewById(R.id.login_button_contact);
		infoButton.setText(infoTitle2);
		infoButton.setOnClickListener(new SoneparContactClickListener(this));
		
		UIUtils.addCheckBoxPadding(rememberCheckBox2, this.getActivity());
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final void soneparLogin() {
		TextView errorText = (TextView)getDialog().findViewById(R.id.text_error);
		
		errorText.setVisibility(View.INVISIBLE);
		String customernumber = ((EditText)getDialog().findViewById(R.id.edit_customernumber)).getText().toString();
		String userid = ((EditText)getDialog().findViewById(R.id.edit_usernumber)).getText().toString();
		String password = ((EditText)getDialog().findViewById(R.id.edit_password)).getText().toString();
		
		Spinner organisationSpinner = ((Spinner)getDialog().findViewById(R.id.spinner_login_organizations));
		String organisation =  organisationIds[organisationSpinner.getSelectedItemPosition()];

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
		private SoneparUser user;
		
		
	    public SoneparLoginTask(SoneparUser user) {
	    	this.user = user;
	    }
	    
	    /** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */
	    protected Void doInBackground(String... urls) {
	    	
	    	String urlPassword = user.getPassword().replaceAll("/", "__FORWARDSLASH__");
	    	
	    	String parameterizedUrl = url2.replace("[CUSTOMERNUMBER]",WebUtils.urlEncode(user.getCustomerNumber())).replace("[ORGANISATION]",user.getOrganization()).replace("[USERID]",WebUtils.urlEncode(user.getUserNumber())).replace("[PASSWORD]",WebUtils.urlEncode(urlPassword)).replace("[APPVERSION]",app.getAppVersion()).replace("[CHECKSUM]", WebserviceAccessValidator.checksumOf(user.getCustomerNumber(), user.getOrganization(), user.getUserNumber(), user.getPassword()));

	    	HashMap<String, Object> settings = new HashMap<String, Object>();
	    	settings.put("user", user);
	    	settings.put("url", parameterizedUrl);

	    	try {
	    		app.userManager.login(settings);
	    		
	    		error = null;
	    		
				SharedPreferences.Editor editor = SoneparLoginDialogFragment.preferences2.edit();
				
				if(rememberCheckBox2.isChecked()) {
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
				editor.commit();

				
	    		
	    	} catch(Exception ex) {
	    		Log.i("MAINAPP", "login failed with exception: " + Log.getStackTraceString(ex));
	    		this.error = ex;
	    	}
	    	
	        return null;
	    }
	    
	    @Override
	    protected void onPreExecute()  {
	    	progressDialog2.setMessage("Onlinezugriff läuft...");
	    	progressDialog2.setIndeterminate(true);
	    	progressDialog2.setCancelable(false);
	    	progressDialog2.show();
	    }

	    /** The system calls this to perform work in the UI thread and delivers
	      * the result from doInBackground() */
	    protected void onPostExecute(Void v) {
	    	progressDialog2.dismiss();
	    	
	    	if(this.error == null) {
	    		if(SoneparLoginDialogFragment.this.loginCallback2!=null) SoneparLoginDialogFragment.this.loginCallback2.run();
	    		
	    		app.userManager.notifyLoginChanged();
	    		
	    		// close dialog
	    		SoneparLoginDialogFragment.this.dismiss();
	    		
	    	} else {
		    	//populate the error message
				app.showToast(this.error.getMessage(), Toast.LENGTH_SHORT);
	    	}
	    
	    }
	}

	@Override
	public void setOnLoginListener(Runnable loginCallback) {
		this.loginCallback2 = loginCallback;
	}
}
