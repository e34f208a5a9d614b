/*
 * Finds branch offices: it loads organizations, offices and their contact persons from a JSON file
 * that is downloaded again when it is missing or over a day old, or from bundled raw data when no
 * download exists, plus a zip-code-to-coordinates table, and stores all of it on the shared
 * AppComponentLocationFinder component. The user either enters a zip code with a radius and a
 * contact function, or picks an organization. search() checks the form and starts a SearchTask,
 * which measures distances, filters and sorts off the main thread, then sets map markers and hands
 * the list to showResults. Results appear in inline result and detail panes when the layout has
 * them, otherwise in a pushed results or detail fragment. When the locating flag is set, the map's
 * my-location callback fills the zip field by reverse geocoding.
 */
package de.seltatec.android.view.locationfinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.locationfinder.AppComponentLocationFinder;
import de.seltatec.android.model.locationfinder.ContactPerson;
import de.seltatec.android.model.locationfinder.ContactRole;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.model.locationfinder.Organization;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the map's ready, my-location-change and my-location-button callback, so
 * location updates reach onMyLocationChange once onCreateView has registered it on the map.
 */
public class LocationFinderFragment extends AppComponentFragment implements com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener,
        com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener, com.google.android.gms.maps.OnMapReadyCallback {
    RadioButton officeRadio;
    RadioButton organizationRadio;
    /**
     * Chosen once in onCreate from the application package name; it decides which organizations
     * loadContacts keeps and whether the function spinner is shown.
     */
    LocationFinderFragment.Brand brand;
    private EditText zipInput;
    private Spinner distanceSpinner;
    private Spinner functionSpinner;
    private Spinner organizationSpinner;
    /**
     * Raw ArrayAdapter over the component's organization list itself, so loadContacts only has to
     * notify it after refilling that list.
     */
    private ArrayAdapter organizationAdapter;
    private TextView zipLabel;
    private TextView distanceLabel;
    private Button zipButton;
    private TextView detailHeadline;
    private TextView detailRoute;
    private ListView contactsList;
    private LocationFinderDetailAdapter detailAdapter;
    private MapView mapView;
    private com.google.android.gms.maps.GoogleMap map;
    View resultLayout;
    private View detailLayout;
    /**
     * Bound to the component's found-offices list; it stays null when the inflated layout has no
     * result list.
     */
    LocationFinderAdapter resultAdapter;
    AppComponentLocationFinder locationFinder;
    /**
     * Absolute path of the downloaded contacts JSON inside the app's private "content" directory,
     * set in onCreate and read by loadContacts.
     */
    private String contactsPath;
    /**
     * Armed by onMapReady or requestCurrentLocation and cleared by the next onMyLocationChange, so
     * only one location fix moves the camera and fills the zip field.
     */
    private boolean locating = false;
    /**
     * The component id travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static LocationFinderFragment newInstance(int appComponentId) {
        LocationFinderFragment fragment = new LocationFinderFragment();

        Bundle args = new Bundle();
        args.putInt("appComponentId", appComponentId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the component is not an
        // AppComponentLocationFinder; every later step reads and writes data through this
        // reference.
        this.locationFinder = (AppComponentLocationFinder)this.component;
        String packageName = this.getActivity().getApplicationContext().getPackageName();
        // A package name containing "de.deg.android" selects Brand.DEG; every other package falls
        // back to Brand.SONEPAR.
        this.brand = packageName.contains("de.deg.android")?LocationFinderFragment.Brand.DEG:LocationFinderFragment.Brand.SONEPAR;
        // Roles are built only while no offices have been loaded; once loadContacts has set the
        // office list, a recreated fragment reuses the roles already stored on the component.
        if(this.locationFinder.getOffices() == null) {
            this.locationFinder.setContactRoles(new ArrayList<ContactRole>());
            // The empty-code entry is the spinner placeholder: searchByZip treats an empty code as
            // no function filter, and showResults treats spinner position 0 as no selection.
            this.locationFinder.getContactRoles().add(new ContactRole("", "Wählen Sie eine Funktion"));
            this.locationFinder.getContactRoles().add(new ContactRole("GF", "Geschäftsführer"));
            this.locationFinder.getContactRoles().add(new ContactRole("NL", "Niederlassungsleiter"));
            this.locationFinder.getContactRoles().add(new ContactRole("EBUS", "e-Business Koordinator"));
            this.locationFinder.getContactRoles().add(new ContactRole("OLK", "Online Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("ATEC", "ATEC Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("EHG", "EHG Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("EHS", "EHS Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("DNT", "DNT Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("FNT", "FNT Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("GST", "GST Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("LICHT", "Licht Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("SAE", "SAE Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("KUL", "Kabel und Lei(s)tungs Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("UE", "UE Berater"));
            this.locationFinder.getContactRoles().add(new ContactRole("EB", "Energieberater"));
            // Lookup from role code to role, filled from the list just built so both hold the same
            // objects; a repeated code would keep only the later role.
            this.locationFinder.setContactRoleMap(new HashMap<String, ContactRole>());

            for (ContactRole cr : this.locationFinder.getContactRoles()) {
                this.locationFinder.getContactRoleMap().put(cr.getCode(), cr);
            }
        }

        // getDir with MODE_PRIVATE creates the directory if it does not exist yet, so the download
        // target always has a parent folder.
        this.contactsPath = this.app.getDir("content", Context.MODE_PRIVATE).getAbsolutePath();
        this.contactsPath = this.contactsPath + File.separator + "locationfinder_contacts.json";
        File downloadFile = new File(this.contactsPath);
        boolean fileOutdated = false;
        // Example: a file last modified 25 hours ago gives a difference above DAY_IN_MILLIS
        // (86,400,000 ms) and is refreshed.
        if(!downloadFile.exists()) {
            Log.d("SELTATEC", "file does not exist, forcing update!");
            fileOutdated = true;
        } else if(new Date().getTime() - downloadFile.lastModified() > DateUtils.DAY_IN_MILLIS) {
            // the downloaded data is refreshed once a day
            Log.d("SELTATEC", "file too old, forcing update!");
            fileOutdated = true;
        }

        // Without a connection an outdated file is still parsed as it is, and the bundled resource
        // is used only when no file exists at all.
        if(fileOutdated && WebUtils.isOnline(this.getActivity())) {
            this.app.showToast("Synchronisiere Ansprechpartner-Daten mit Server...", Toast.LENGTH_LONG);
            com.androidquery.AQuery downloader = new com.androidquery.AQuery(this.getActivity());
            // optString yields an empty URL when the settings lack "OfficesUrl"; AQuery writes the
            // result into downloadFile and then calls JsonFileDownloadCallback with this fragment.
            downloader.download(this.locationFinder.getSettings().optString("OfficesUrl"), downloadFile, new JsonFileDownloadCallback(this));
        } else {
            try {
                // In this branch parsing runs synchronously on the main thread during onCreate,
                // and any failure is only logged, leaving the office list null so search() retries
                // later.
                this.loadContacts();
            } catch (Exception exception) {
                Log.d("SELTATEC", "error initializing contacts data: " + Log.getStackTraceString(exception));
            }
        }

    }

    /**
     * Loads the zip coordinates first, then parses organizations from the downloaded file or the
     * raw resource, then builds offices and contacts from the parsed JSON. Errors thrown outside
     * the first try block reach the caller, which is why both onCreate and search() wrap the call.
     */
    final void loadContacts() throws IOException, JSONException {
        this.loadGeolocations();
        InputStream inputStream;
        // The existence of the file picks the source, so deleting a corrupt download in the catch
        // below makes the recursive call read the bundled resource.
        if((new File(this.contactsPath)).exists()) {
            Log.d("SELTATEC", "using last downloded contacts data");
            inputStream = new FileInputStream(this.contactsPath);
        } else {
            Log.d("SELTATEC", "using bundled contacts data");
            inputStream = this.getResources().openRawResource(R.raw.locationfinder_contacts);
        }

        try {
            // The parsed object is kept on the component because the office pass further down
            // reads it again instead of the stream.
            this.locationFinder.setJson(this.readJson(inputStream));
            // The list is refilled in place because organizationAdapter and the organization
            // spinner hold this same list.
            this.locationFinder.getOrganizations().clear();
            Organization placeholder = new Organization();
            // The placeholder sits at index 0 with id -1, so spinner position 0 means no
            // organization chosen and search() rejects it.
            placeholder.setId(-1);
            placeholder.setName("Wählen Sie eine Gesellschaft");
            this.locationFinder.getOrganizations().add(placeholder);
            JSONArray orgs = this.locationFinder.getJson().getJSONArray("organizations");

            for (int i = 0; i < orgs.length(); ++i) {
                JSONObject organizationObject = (JSONObject) orgs.get(i);
                String title = organizationObject.getString("title");
                // && binds tighter than ||, so each title-prefix test is paired with its own brand
                // and only organizations of the current brand are kept.
                if (this.brand == Brand.SONEPAR && title.startsWith("Sonepar")
                        || this.brand == Brand.DEG && title.startsWith("DEG")) {
                    Organization organization = new Organization();
                    organization.setId(organizationObject.getInt("identifier"));
                    // Only the display name is shortened; the office pass below finds
                    // organizations by position, not by name, so it is unaffected.
                    organization.setName(organizationObject.getString("title").replaceAll("Sonepar Deutschland", "Sonepar DE"));
                    organization.setStreet(organizationObject.getString("street"));
                    organization.setCity(organizationObject.getString("city"));
                    organization.setZip(organizationObject.getString("zip"));
                    organization.setPhone(organizationObject.optString("phone", ""));
                    organization.setFax(organizationObject.optString("fax", ""));
                    this.locationFinder.getOrganizations().add(organization);
                }
            }
        } catch (Exception exception) {
            Log.e("SELTATEC", "------> error parsing json data: " + Log.getStackTraceString(exception));
            // a corrupt download is dropped, so that the bundled data is used instead
            if (new File(this.contactsPath).delete()) {
                this.loadContacts();
                // The recursive call has already built the offices, so the rest of this invocation
                // must not run again.
                return;
            }
        }

        // The first loop runs inside try/catch, but this second pass does not, so a structural
        // JSON error in the bundled data that was only logged above is thrown from here to the caller. readJson has
        // already closed the stream, so this close is a second close of the same stream.
        org.apache.commons.io.IOUtils.closeQuietly(inputStream);
        // The adapter is still null when this runs from onCreate, before onCreateView has created
        // it.
        if(this.organizationAdapter != null) {
            this.organizationAdapter.notifyDataSetChanged();
        }

        // Offices are rebuilt from the JSON already parsed into locationFinder, not from the stream.
        // The non-null office list is the marker that onCreate and search() use to skip reloading.
        this.locationFinder.setOffices(new ArrayList<Office>());
        // counter counts matching organizations, so counter + 1 is the index of the same
        // organization the first pass added after the placeholder; example: the third match is at
        // index 3. Both loops must use the identical filter or offices get attached to the wrong
        // organization.
        int counter = 0;
        JSONArray orgs = this.locationFinder.getJson().getJSONArray("organizations");

        for (int i = 0; i < orgs.length(); ++i) {
            JSONObject organizationObject = (JSONObject) orgs.get(i);
            String title = organizationObject.getString("title");
            if (this.brand == Brand.SONEPAR && title.startsWith("Sonepar")
                    || this.brand == Brand.DEG && title.startsWith("DEG")) {
                Organization organization = this.locationFinder.getOrganizations().get(counter + 1);
                // Clearing first keeps a repeated load from appending the offices a second time.
                organization.getOffices().clear();
                ++counter;
                JSONArray offices = organizationObject.getJSONArray("offices");
                // Office ids start at 1 within each organization, so two organizations can hold
                // offices with the same id.
                int officeCounter = 1;

                for (int j = 0; j < offices.length(); ++j) {
                    JSONObject officeObject = (JSONObject) offices.get(j);
                    Office office = new Office();
                    office.setId(officeCounter);
                    office.setName(officeObject.getString("title"));
                    office.setStreet(officeObject.getString("street"));
                    office.setCity(officeObject.getString("city"));
                    office.setPostalCode(officeObject.getString("zip"));
                    office.setPhone(officeObject.optString("phone", ""));
                    office.setFax(officeObject.optString("fax", ""));
                    office.setEmail(officeObject.optString("email", ""));
                    // Coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException, which is not caught here and leaves loadContacts.
                    office.setLatitude(Float.parseFloat(officeObject.getString("latitude")));
                    office.setLongitude(Float.parseFloat(officeObject.getString("longitude")));
                    office.setOrganization(organization);
                    this.locationFinder.getOffices().add(office);
                    organization.getOffices().add(office);
                    ArrayList<ContactPerson> contacts = new ArrayList<>();
                    JSONArray contactPersons = officeObject.getJSONArray("contactPersons");

                    for (int k = 0; k < contactPersons.length(); ++k) {
                        JSONObject contactObject = (JSONObject) contactPersons.get(k);
                        // Contacts with a missing or empty name are skipped; for the others the
                        // "roles" array is required, otherwise getJSONArray throws.
                        if (!contactObject.optString("name", "").equals("")) {
                            ContactPerson contact = new ContactPerson();
                            contact.setName(contactObject.getString("name"));
                            contact.setEmail(contactObject.optString("email", ""));
                            contact.setPhone(contactObject.optString("phone", ""));
                            contact.setFax(contactObject.optString("fax", ""));
                            JSONArray roles = contactObject.getJSONArray("roles");

                            for (int rolesCounter = 0; rolesCounter < roles.length(); ++rolesCounter) {
                                // Each role entry must be a JSON string or the cast fails; these
                                // codes are what searchByZip compares with ContactRole.getCode().
                                String role = (String) roles.get(rolesCounter);
                                contact.getLabels().add(role);
                            }

                            contacts.add(contact);
                        }
                    }

                    // Each office gets its own list, holding only the contacts that passed the
                    // name check above.
                    office.setContacts(contacts);
                    ++officeCounter;
                }
            }
        }

    }

    /**
     * Replaces the whole map on each call. Keys are the zip strings exactly as stored in the JSON,
     * so searchByZip only finds an entry when the typed text matches character for character,
     * leading zeros included.
     */
    private void loadGeolocations() throws IOException, JSONException {
        this.locationFinder.setLatLngMap(new HashMap<String, LatLng>());
        JSONArray zips = this.readJson(this.getResources().openRawResource(R.raw.zipcodes_geolocations)).getJSONArray("zipcodes");

        for (int i = 0; i < zips.length(); ++i) {
            JSONObject zipObject = (JSONObject) zips.get(i);
            float lat = Float.parseFloat(zipObject.getString("lat"));
            float lon = Float.parseFloat(zipObject.getString("lon"));
            this.locationFinder.getLatLngMap().put(zipObject.getString("zip"), new LatLng(lat, lon));
        }

    }

    /**
     * Reads the whole stream into memory as UTF-8 in 1024-character chunks, closes it in the
     * finally block even when reading fails, and then parses it; content that is not a JSON object
     * throws JSONException.
     */
    private JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[1024];

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while (true) {
                // read() returns -1 at the end of the stream and may return fewer than 1024
                // characters, so only the first n characters of the buffer are written.
                int n = in.read(buffer);
                if (n == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }

        return new JSONObject(stringWriter.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.locationfinder, container, false);
        this.organizationSpinner = (Spinner)view.findViewById(R.id.spinner_locationfinder_organizations);
        this.organizationAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_list_item_1, this.locationFinder.getOrganizations());
        this.organizationSpinner.setAdapter(this.organizationAdapter);
        this.functionSpinner = (Spinner)view.findViewById(R.id.spinner_locationfinder_functions);
        // ArrayAdapter shows each ContactRole through its toString(); spinner order matches the
        // role list, so position 0 is the placeholder role.
        ArrayAdapter contactRoleAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_list_item_1, this.locationFinder.getContactRoles());
        this.functionSpinner.setAdapter(contactRoleAdapter);
        // DEG builds never filter by contact function.
        if(this.brand == LocationFinderFragment.Brand.DEG) {
            // A hidden spinner keeps its initial position 0, so in DEG builds showResults always
            // falls back to the default role.
            this.functionSpinner.setVisibility(View.GONE);
        }

        this.distanceSpinner = (Spinner)view.findViewById(R.id.spinner_locationfinder_distance);
        this.officeRadio = (RadioButton)view.findViewById(R.id.radiobutton_locationfinder_office);
        this.officeRadio.setOnClickListener(new OfficeRadioClickListener(this));
        this.organizationRadio = (RadioButton)view.findViewById(R.id.radiobutton_locationfinder_organization);
        this.organizationRadio.setOnClickListener(new OrganizationRadioClickListener(this));
        this.zipLabel = (TextView)view.findViewById(R.id.textview_locationfinder_zip);
        this.distanceLabel = (TextView)view.findViewById(R.id.textview_locationfinder_distance);
        this.zipInput = (EditText)view.findViewById(R.id.edittext_locationfinder_zip);
        this.zipButton = (Button)view.findViewById(R.id.button_location_zip);

        try {
            BitmapDrawable drawable = com.c.a.e.a(this.getActivity().getAssets(), "tabbar/main/icon_location_finder.svg", 0xff222221, Color.WHITE).a(this.getActivity());
            // setCompoundDrawables draws nothing useful without bounds, so a 30 by 30 dp box is
            // set first, converted to pixels for this screen's density.
            drawable.setBounds(ImageUtils.dipToPx(this.getActivity(), 0), ImageUtils.dipToPx(this.getActivity(), 0), ImageUtils.dipToPx(this.getActivity(), 30), ImageUtils.dipToPx(this.getActivity(), 30));
            this.zipButton.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception ignored) {
            // the button works without its icon
        }

        this.zipButton.setOnClickListener(new ZipButtonClickListener(this));
        this.detailHeadline = (TextView)view.findViewById(R.id.locationfinder_detail_headline);
        this.detailRoute = (TextView)view.findViewById(R.id.locationfinder_detail_route);
        this.contactsList = (ListView)view.findViewById(R.id.listview_locationfinder_contacts);
        // Layouts without the result list leave resultAdapter null, and showOfficeDetail then
        // shows results in a separate fragment.
        View resultsView = view.findViewById(R.id.listview_locationfinder);
        if(resultsView != null) {
            ListView resultsList = (ListView)resultsView;
            this.resultAdapter = new LocationFinderAdapter(this.getActivity(), this.locationFinder.getFoundOffices());
            resultsList.setAdapter(this.resultAdapter);
            resultsList.setOnItemClickListener(new OfficeItemClickListener(this));
        }

        Button searchButton = (Button)view.findViewById(R.id.button_locationfinder_search);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        // Both panes stay hidden until showOfficeDetail fills them; search() hides them again
        // before each new search.
        this.resultLayout = view.findViewById(R.id.layout_locationfinder_result);
        if(this.resultLayout != null) {
            this.resultLayout.setVisibility(View.INVISIBLE);
        }

        this.detailLayout = view.findViewById(R.id.layout_locationfinder_detail);
        if(this.detailLayout != null) {
            this.detailLayout.setVisibility(View.INVISIBLE);
        }

        View mapViewContainer = view.findViewById(R.id.mapview);
        if(mapViewContainer != null) {
            this.mapView = (MapView)view.findViewById(R.id.mapview);
            // MapView needs the fragment lifecycle forwarded by hand: onCreate here, and onResume,
            // onDestroy and onLowMemory in the overrides below.
            this.mapView.onCreate(savedInstanceState);
            // getMap can return null, for example when Google Play services are unavailable; the
            // listeners are then not registered and SearchTask skips all map work because its map
            // is null.
            this.map = this.mapView.getMap();
            if(this.map != null) {
                this.map.getUiSettings().setMyLocationButtonEnabled(true);
                this.map.setMyLocationEnabled(true);
                this.map.setOnMyLocationChangeListener(this);
                this.map.setOnMyLocationButtonClickListener(this);
                if(com.google.android.gms.maps.MapsInitializer.initialize(this.getActivity()) == 0) {
                    // Asks for onMapReady, which may arm the locating flag, only when initialize
                    // returns 0.
                    this.mapView.getMapAsync(this);
                }
            }
        }

        return view;
    }

    /**
     * Zip mode enables the zip, distance and function controls and disables the organization
     * spinner; organization mode does the exact opposite, so only one set of controls is ever
     * active.
     */
    final void updateFormEnabled() {
        if(this.officeRadio.isChecked()) {
            this.functionSpinner.setEnabled(true);
            this.zipLabel.setEnabled(true);
            this.zipInput.setEnabled(true);
            this.distanceLabel.setEnabled(true);
            this.distanceSpinner.setEnabled(true);
            this.organizationSpinner.setEnabled(false);
        } else {
            this.functionSpinner.setEnabled(false);
            this.zipLabel.setEnabled(false);
            this.zipInput.setEnabled(false);
            this.distanceLabel.setEnabled(false);
            this.distanceSpinner.setEnabled(false);
            this.organizationSpinner.setEnabled(true);
        }

    }

    /**
     * Validates the chosen mode, hides the old result panes, loads the office data if it is still
     * missing, and starts a SearchTask for either a zip search or an organization search.
     */
    final void search() {
        if(this.officeRadio.isChecked()) {
            String zip = this.zipInput.getText().toString();
            // isBlank rejects an empty or whitespace-only field and isNumeric rejects signs,
            // spaces and separators; example: "12 34" or "-1234" shows the toast and returns.
            if(org.apache.commons.lang3.StringUtils.isBlank(zip) || !org.apache.commons.lang3.StringUtils.isNumeric(zip)) {
                this.app.showToast("Bitte geben Sie eine gültige Postleitzahl an!", Toast.LENGTH_LONG);
                return;
            }
        } else if(this.organizationSpinner.getSelectedItemPosition() == 0) {
            this.app.showToast("Bitte wählen Sie eine Gesellschaft!", Toast.LENGTH_LONG);
            return;
        }

        if(this.resultLayout != null) {
            this.resultLayout.setVisibility(View.INVISIBLE);
        }

        if(this.detailLayout != null) {
            this.detailLayout.setVisibility(View.INVISIBLE);
        }

        // The office list is still null when the load in onCreate failed or a download has not
        // finished; loading here runs synchronously before the search starts.
        if(this.locationFinder.getOffices() == null) {

            try {
                this.loadContacts();
            } catch (Exception exception) {
                Log.e("SELTATEC", "could not initialize locationfinder offices: " + Log.getStackTraceString(exception));
            }
        }

        if(this.officeRadio.isChecked()) {
            String zip = this.zipInput.getText().toString();
            String distanceStr = this.distanceSpinner.getSelectedItem().toString();
            // Spinner entries must look like "25 km": removing " km" leaves "25", parsed as 25.0,
            // which searchByZip compares with 25,000 m; any other format throws
            // NumberFormatException.
            float radius = Float.parseFloat(distanceStr.replaceAll(" km", ""));
            // The placeholder role with its empty code means the search keeps offices regardless
            // of their contacts' functions.
            ContactRole role = (ContactRole)this.functionSpinner.getSelectedItem();
            (new SearchTask(this.getActivity(), zip, radius, role, this.locationFinder.getLatLngMap(), this.locationFinder.getOffices(), this.map, this.resultLayout, this)).execute();
        } else {
            // The spinner position is used directly as a list index because the spinner's adapter
            // shows exactly this list.
            Organization organization = this.locationFinder.getOrganizations().get(this.organizationSpinner.getSelectedItemPosition());
            (new SearchTask(this.getActivity(), organization, this.map, this.resultLayout, this)).execute();
        }

    }

    @Override
    public void onResume() {
        // mapView is null when the layout has no map, so every lifecycle forward checks it first.
        if (this.mapView != null) {
            this.mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.mapView != null) {
            this.mapView.onLowMemory();
        }

    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap readyMap) {
        // Locating starts automatically only when there is neither a stored search text nor a
        // typed zip code, so an earlier or typed search is not overwritten.
        if(org.apache.commons.lang3.StringUtils.isBlank(this.locationFinder.getSearchText()) && org.apache.commons.lang3.StringUtils.isBlank(this.zipInput.getText().toString())) {
            this.locating = true;
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        if(this.locating) {
            // Clearing the flag first makes this a one-shot handler; later location updates are
            // ignored until the flag is set again.
            this.locating = false;
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(6.0F).build());
            this.map.moveCamera(cameraUpdate);
            // searchByZip measures distances from this stored location when the zip being searched
            // equals the stored search text.
            this.locationFinder.setLocation(location);
            if(this.resultAdapter != null) {
                this.resultAdapter.notifyDataSetChanged();
            }

            try {
                Geocoder geocoder = new Geocoder(this.getActivity(), Locale.getDefault());
                // getFromLocation blocks while it resolves the address and may throw IOException,
                // which the catch below logs; a maximum of 1 asks for at most one address.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if(addresses != null) {
                    Address address = addresses.get(0);
                    // Setting both the field and the search text to the same postal code is what
                    // later makes searchByZip measure from the device's position.
                    this.zipInput.setText(address.getPostalCode());
                    this.locationFinder.setSearchText(address.getPostalCode());
                } else {
                    Log.i("SELTATEC", "map: no address returned");
                }
            } catch (Exception exception) {
                Log.e("SELTATEC", "map: could not get address: " + Log.getStackTraceString(exception));
            }
        }

    }

    @Override
    public boolean onMyLocationButtonClick() {
        this.requestCurrentLocation();
        // Returning false lets the map still carry out its default move to the current location
        // after the flag is set.
        return false;
    }

    /**
     * Only arms the flag; the address lookup and the zip field update happen at the next
     * onMyLocationChange.
     */
    final void requestCurrentLocation() {
        this.app.showToast("Bestimme Postleitzahl für aktuellen Standort", Toast.LENGTH_SHORT);
        this.locating = true;
    }

    /**
     * Stores the role used by the detail view: the chosen function in zip mode when one is picked,
     * otherwise a fresh "NL" role. The found list is refilled in place because resultAdapter holds
     * that same list.
     */
    private void showResults(ArrayList<Office> offices) {
        if(!this.organizationRadio.isChecked() && this.functionSpinner.getSelectedItemPosition() != 0) {
            this.locationFinder.setSelectedContactRole((ContactRole)this.functionSpinner.getSelectedItem());
        } else {
            this.locationFinder.setSelectedContactRole(new ContactRole("NL", "Niederlassungsleiter"));
        }

        this.locationFinder.getFoundOffices().clear();
        this.locationFinder.getFoundOffices().addAll(offices);
        if(offices.size() == 0) {
            if(this.resultAdapter != null) {
                this.resultAdapter.notifyDataSetChanged();
            }

            if(this.resultLayout != null) {
                this.resultLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // The first office, which is the nearest one after the task's distance sort, becomes
            // the selection.
            this.showOfficeDetail(offices.get(0));
        }

    }

    /**
     * Records the selection on the component, then either pushes a new fragment when the layout
     * has no detail pane or fills the inline panes.
     */
    void showOfficeDetail(Office selectedOffice) {
        this.locationFinder.setSelectedOffice(selectedOffice);
        if(this.detailLayout == null) {
            // no detail pane in this layout: show the result in a separate fragment
            // a single hit opens its detail directly
            if(this.locationFinder.getFoundOffices().size() == 1) {
                FragmentTransaction detailTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                detailTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                detailTransaction.replace(R.id.content, LocationFinderDetailFragment.newInstance(this.componentId));
                // Adding to the back stack lets Back return to the search form.
                detailTransaction.addToBackStack("");
                detailTransaction.commit();
            } else {
                FragmentTransaction resultsTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                resultsTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                resultsTransaction.replace(R.id.content, LocationFinderResultsFragment.newInstance(this.componentId));
                resultsTransaction.addToBackStack("");
                resultsTransaction.commit();
            }
        } else {
            // Every loaded office is marked hidden except the selected one, so exactly one office
            // is visible when the selection comes from this list.
            Iterator<Office> officeIterator = this.locationFinder.getOffices().iterator();

            while(officeIterator.hasNext()) {
                Office office = officeIterator.next();
                if(office == selectedOffice) {
                    office.setVisible(true);
                } else {
                    office.setVisible(false);
                }
            }

            this.resultLayout.setVisibility(View.VISIBLE);
            this.detailLayout.setVisibility(View.VISIBLE);
            this.detailHeadline.setText(selectedOffice.getOrganization().getName());
            // The adapter gets the selected office, the component's contact persons and the name
            // of the role chosen in showResults.
            this.detailAdapter = new LocationFinderDetailAdapter(this.getActivity(), this.locationFinder.getSelectedOffice(), this.locationFinder.getContactPersons(), this.locationFinder.getSelectedContactRole().getName());
            this.contactsList.setAdapter(this.detailAdapter);
            this.contactsList.setOnItemClickListener(new ContactPersonItemClickListener(this));
            this.detailRoute.setOnClickListener(new OfficeRouteClickListener(this, selectedOffice));
            // Refreshes the result list so it reflects the changed visibility flags.
            this.resultAdapter.notifyDataSetChanged();
        }
    }

    enum Brand {
        SONEPAR,
        DEG;
    }

    /**
     * Runs one search off the main thread in one of two modes picked by its constructor: by zip
     * code and radius, or by organization. Results are sorted by distance with a fallback to
     * names, then drawn on the map and passed to the fragment's showResults.
     */
    static class SearchTask extends AsyncTask<Void, Void, ArrayList<Office>> {
        private Activity activity;
        private com.google.android.gms.maps.GoogleMap map;
        private String zip;
        private float radiusKm;
        private ContactRole role;
        private HashMap<String, LatLng> zipCoordinates;
        private ArrayList<Office> offices;
        private ArrayList<Office> results;
        /**
         * Set on the background thread and reported in onPostExecute, which runs on the main
         * thread.
         */
        private Exception error;
        private Organization organization;
        private View resultView;
        private LocationFinderFragment fragment;
        private SearchTask.SearchType searchType;

        /**
         * Zip-mode constructor; the organization stays null.
         */
        private SearchTask(Activity activity, String zip, float radiusKm, ContactRole role, HashMap<String, LatLng> zipCoordinates, ArrayList<Office> offices, com.google.android.gms.maps.GoogleMap map, View resultView, LocationFinderFragment fragment) {
            this.searchType = SearchTask.SearchType.Offices;
            this.activity = activity;
            this.zip = zip;
            this.radiusKm = radiusKm;
            this.role = role;
            this.zipCoordinates = zipCoordinates;
            this.offices = offices;
            this.map = map;
            this.resultView = resultView;
            this.fragment = fragment;
        }

        /**
         * Organization-mode constructor; the zip, radius, role and coordinate fields stay unset,
         * and searchByOrganization does not use them.
         */
        private SearchTask(Activity activity, Organization organization, com.google.android.gms.maps.GoogleMap map, View resultView, LocationFinderFragment fragment) {
            this.searchType = SearchTask.SearchType.Organizations;
            this.activity = activity;
            this.organization = organization;
            this.map = map;
            this.resultView = resultView;
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // The progress indicator is switched on before the work and switched off again at the
            // start of onPostExecute.
            this.activity.setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected ArrayList<Office> doInBackground(Void... params) {
            if(this.searchType == SearchTask.SearchType.Offices) {
                this.searchByZip();
            } else {
                this.searchByOrganization();
            }

            try {
                // In organization mode results is the organization's own office list, so this sort
                // reorders that list in place; if the distance comparison throws, the list is
                // ordered by name instead.
                Collections.sort(this.results, new OfficeDistanceComparator(this));
            } catch (Exception exception) {
                Collections.sort(this.results, new OfficeNameComparator(this));
            }

            return this.results;
        }

        @Override
        protected void onPostExecute(ArrayList<Office> offices) {
            this.activity.setProgressBarIndeterminateVisibility(false);
            // error is only set by searchByZip for an unknown zip, in which case results is empty
            // and neither map nor panes change.
            if(this.error != null) {
                this.fragment.app.showToast(this.error.getMessage(), Toast.LENGTH_LONG);
            } else if(offices.size() == 0) {
                this.fragment.app.showToast("Keine passenden Niederlassungen gefunden.", Toast.LENGTH_LONG);
            } else {
                // The bounds builder is only created when a map exists, and every use below checks
                // the same condition.
                LatLngBounds.Builder boundsBuilder = null;
                if(this.map != null) {
                    this.map.clear();
                    boundsBuilder = new LatLngBounds.Builder();
                }

                Iterator<Office> officeIterator = offices.iterator();

                while(officeIterator.hasNext()) {
                    Office o = officeIterator.next();
                    if(this.map != null) {
                        // Each marker's position is added to the bounds so the camera update below
                        // frames every found office.
                        boundsBuilder.include(this.map.addMarker((new MarkerOptions()).position(new LatLng(o.getLatitude(), o.getLongitude())).title("Niederlassung " + o.getName())).getPosition());
                    }
                }

                if(this.map != null) {
                    // The camera fits the bounds of all markers with 40 px of padding on each
                    // side.
                    com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 40);
                    this.map.moveCamera(cameraUpdate);
                }

                if(this.fragment != null) {
                    // this.results is the same list the method received as offices.
                    this.fragment.showResults(this.results);
                }
            }

        }

        private void searchByZip() {
            this.results = new ArrayList<>();
            // Exact-string lookup in the coordinate table; a zip without an entry sets the error
            // and leaves results empty.
            LatLng zipLatLng = this.zipCoordinates.get(this.zip);
            if(zipLatLng == null) {
                this.error = new Exception("Die angegebene Postleitzahl existiert nicht. Bitte überprüfen Sie Ihre Eingabe.");
            } else {
                Iterator<Office> officeIterator = this.offices.iterator();

                while(officeIterator.hasNext()) {
                    Office o = officeIterator.next();
                    float[] distanceResults = new float[1];
                    Location location = this.fragment.locationFinder.getLocation();
                    String searchText = this.fragment.locationFinder.getSearchText();
                    // measure from the current position only when it belongs to the entered zip code
                    if(location == null || !this.zip.equals(searchText)) {
                        Location.distanceBetween(zipLatLng.latitude, zipLatLng.longitude, o.getLatitude(), o.getLongitude(), distanceResults);
                        o.setDistance(distanceResults[0]);
                        // Example: 12,345.6 m divided by 1000 gives 12.3456, and "%.2f" prints
                        // 12.35 (the decimal separator follows the default locale).
                        o.setDistanceText("Entfernung von angegebener PLZ: " + String.format("%.2f", o.getDistance() / 1000.0F) + " km");
                    } else {
                        Location.distanceBetween(location.getLatitude(), location.getLongitude(), o.getLatitude(), o.getLongitude(), distanceResults);
                        o.setDistance(distanceResults[0]);
                        o.setDistanceText("Entfernung von Ihrem Standort: " + String.format("%.2f", o.getDistance() / 1000.0F) + " km");
                    }

                    // Example: a 25 km radius allows up to 25,000 m, so an office 24,999 m away is
                    // kept and one 25,001 m away is dropped.
                    if(o.getDistance() <= 1000.0F * this.radiusKm) {
                        // An empty code comes from the placeholder role and means no function
                        // filter.
                        if(this.role.getCode().equals("")) {
                            this.results.add(o);
                        } else {
                            Iterator<ContactPerson> it = o.getContacts().iterator();

                            while(it.hasNext()) {
                                ContactPerson cp = it.next();
                                // The office is added once, as soon as any contact carries the
                                // role code; the break keeps it from being added again for further
                                // matching contacts.
                                if(cp.getLabels().contains(this.role.getCode())) {
                                    this.results.add(o);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }

        private void searchByOrganization() {
            // No distances are computed here, so the offices keep whatever distance values an
            // earlier zip search left on them.
            this.results = this.organization.getOffices();
        }

        /**
         * Chosen by the constructor and checked in doInBackground to pick the search method.
         */
        public enum SearchType {
            Offices,
            Organizations;
        }
    }
}
