/*
 * Handles the end of a file download through the AQuery AjaxCallback. It reloads the fragment's
 * contact data and reruns the search if results are on screen.
 */
package de.seltatec.android.view.locationfinder;

import android.util.Log;
import android.view.View;

import java.io.File;

class JsonFileDownloadCallback extends com.androidquery.callback.AjaxCallback {
	final LocationFinderFragment fragment;
	
	JsonFileDownloadCallback(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void callback(String url, Object object, com.androidquery.callback.AjaxStatus status) {
		// The untyped result is cast to File, so the request must ask for a File result; a null
		// result passes through as a failed download.
		handleJsonFile(url, (File)object, status);
		
	}
	public void handleJsonFile(String url, File jsonFile, com.androidquery.callback.AjaxStatus status) {
		if(jsonFile == null) {
			Log.d("MAINAPP", "jsonFile download error");
		} else {
			Log.d("MAINAPP", "jsonFile download successfull!");
		}
		
		// always load the file, even if the download failed
		try {
			// Exceptions from loading are logged and swallowed, so the refresh step below still
			// runs.
			fragment.loadContacts();
		}
		catch(Exception ex) {
			Log.d("MAINAPP", "error initializing contacts data: " +  Log.getStackTraceString(ex));
		}
		
		 // refresh the results if they are already visible
		if(fragment.resultLayout!=null && fragment.resultLayout.getVisibility()==View.VISIBLE) fragment.search();
	}
}
