/*
 * Lets the user look up products by reading codes with the device camera, in QR or EAN mode, or by
 * receiving barcodes from a paired Bluetooth scanner. ScannerFragment builds the screen and hands
 * its controls to small listener classes, which reach back into its package-private fields. It
 * keeps scanningMode, the basket and fast flags and permanentScan as shared state, and
 * updateScanFormats turns that state into visible panels and the camera's format list. A camera
 * result goes to handleResult, which either opens a web address or starts ProductSearchTask;
 * Bluetooth input arrives through onBarcodeEntered, which either searches or adds a placeholder
 * product straight to the basket. ProductSearchTask fills a URL template on a background thread
 * and hands the first parsed product to showProduct on the UI thread, after which the camera is
 * restarted for the next code.
 */
package de.seltatec.android.view.scanner;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.core.utils.UIUtils;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.hardware.HardwareUtils;
import de.seltatec.android.core.xml.ProductSearchParser;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.json.JSONException;

/**
 * Fragment for scanning QR codes and barcodes by camera or bluetooth scanner.
 */
public class ScannerFragment extends AppComponentFragment implements ZBarScannerView.ResultHandler {

    /**
     * Both formats are used only by onBarcodeEntered, on the UI thread, to stamp the day and time
     * into placeholder product descriptions.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private RelativeLayout productDetailLayout;
    private RelativeLayout bluetoothLayout;
    private EditText lastBarcodeField;
    /**
     * Pixel heights are read from dimension resources in onCreateView. A collapsed height of zero
     * means there is no collapsed state, so the expand/collapse control is hidden.
     */
    private int productDetailHeight;
    private int productDetailHeightCollapsed;
    /**
     * These are package-private so the listener classes in this package can read and change them
     * directly. basketChecked makes Bluetooth lookups also add the found product to the basket;
     * fastChecked skips the lookup entirely.
     */
    CheckBox basketCheckBox;
    boolean basketChecked = false;
    CheckBox fastCheckBox;
    boolean fastChecked = false;
    private Spinner bluetoothDeviceSpinner;
    private boolean hasCamera;
    private boolean hasBluetooth;
    private ArrayAdapter<String> deviceAdapter;
    private TextView productTitleView;
    private TextView productDescriptionView;
    private ImageView productImageView;
    /**
     * Default shared preferences. They hold the permanent-scan flag under the same key that
     * PermanentCheckListener writes.
     */
    SharedPreferences prefs;
    /**
     * When true, camera scanning stays active without pressing the scan button, and it is switched
     * on again after every product search in camera modes.
     */
    boolean permanentScan;
    /**
     * URL template with bracketed placeholders that ProductSearchTask fills in. It stays null if
     * reading the setting fails in onCreate.
     */
    private String scannerUrl;
    /**
     * Starts in QR mode. onCreateView switches to Bluetooth mode when the device has no camera.
     */
    private ScanningMode scanningMode = ScanningMode.ScanningModeQR;
    private ZBarScannerView scannerView;
    private MediaPlayer beepPlayer;
    private boolean flashOn;
    private boolean autoFocus;
    /**
     * Indices into BarcodeFormat.ALL_FORMATS rather than the formats themselves, so the list can
     * be saved as an integer list in the instance state bundle.
     */
    private ArrayList<Integer> selectedFormats;
    private Button scanButton;
    private Switch permanentSwitch;
    private Button bluetoothScanButton;
    private Button bluetoothSyncButton;
    private Button bluetoothSyncIconButton;
    private Button qrModeButton;
    private Button eanModeButton;
    private Button bluetoothModeButton;
    private Button orderButton;
    private Button detailButton;
    private TextView expandCollapseView;
    private RelativeLayout scannerContainer;
    Product product;
    /**
     * Last value passed to setScanningActive; it also decides the scan button's label.
     */
    boolean scanningActive = false;
    /**
     * deviceNames backs the spinner adapter directly, so refilling it and calling
     * notifyDataSetChanged updates the spinner. devicesByName maps a shown name back to its
     * device. With two bonded devices of the same name, the list shows both but the map keeps only
     * the later one.
     */
    private ArrayList<String> deviceNames = new ArrayList<>();
    private Map<String, BluetoothDevice> devicesByName = new HashMap<>();

    /**
     * Returns the initialized {@code ScannerFragment} for the specified app
     * component ID.
     *
     * @param appComponentId the app component ID
     * @return the initialized fragment
     */
    public static ScannerFragment newInstance(int appComponentId) {
        // Keeping the ID in the arguments bundle, not in a field, lets the platform restore it
        // when it recreates the fragment.
        ScannerFragment fragment = new ScannerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("appComponentId", appComponentId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        hasCamera = HardwareUtils.hasCamera();
        hasBluetooth = HardwareUtils.hasBluetooth();

        // If the setting is missing or malformed, the error is only logged and scannerUrl stays
        // null.
        try {
            scannerUrl = component.getSettings().getString("UrlScanner");
        } catch (JSONException e) {
            Log.e("SELTATEC", "could not get scanner url from setting: " + Log.getStackTraceString(e));
        }
        // The options menu holds the flash toggle and is enabled only when the device has both a
        // camera and Bluetooth.
        if (hasCamera && hasBluetooth) {
            setHasOptionsMenu(true);
        }

        // bluetooth transport
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The icon shows the action the item will perform: light-off while the flash is on.
        // onOptionsItemSelected rebuilds the menu after each toggle so the icon follows flashOn.
        if (flashOn) {
            ImageUtils.createMenuItem(menu, "menu/icon_scanner_light_off.svg", getActivity());
        } else {
            ImageUtils.createMenuItem(menu, "menu/icon_scanner_light_on.svg", getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanner, group, false);

        productDetailLayout = (RelativeLayout) view.findViewById(R.id.layout_scanner_productdetail);
        bluetoothLayout = (RelativeLayout) view.findViewById(R.id.layout_bluetooth);
        bluetoothDeviceSpinner = (Spinner) view.findViewById(R.id.spinner_bluetooth_device);

        // The adapter wraps the deviceNames list itself, not a copy, which is what lets
        // loadBondedDevices refresh the spinner in place.
        deviceAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, deviceNames);
        bluetoothDeviceSpinner.setAdapter(deviceAdapter);

        // detail for scanned product
        this.productTitleView = (TextView) view.findViewById(R.id.textview_scanner_productdetail_title);
        this.productDescriptionView = (TextView) view.findViewById(R.id.textview_scanner_productdetail_description);
        productImageView = (ImageView) view.findViewById(R.id.image_scanner_productdetail);

        // basket check box
        this.basketCheckBox = (CheckBox) view.findViewById(R.id.checkbox_scanner_bluetooth_basket);
        // Each listener gets this fragment so it can change the flags and call the update methods
        // directly.
        this.basketCheckBox.setOnClickListener(new BasketCheckListener(this));
        // fast check box
        this.fastCheckBox = (CheckBox) view.findViewById(R.id.checkbox_scanner_bluetooth_fast);
        this.fastCheckBox.setOnClickListener(new FastCheckClickListener(this));

        UIUtils.addCheckBoxPadding(basketCheckBox, getActivity());
        UIUtils.addCheckBoxPadding(fastCheckBox, getActivity());

        // last scanned barcode field
        this.lastBarcodeField = (EditText) view.findViewById(R.id.edittext_scanner_bluetooth_last);

        // getDimension returns pixels as a float, and the cast drops the fraction.
        productDetailHeight = (int) getActivity().getResources().getDimension(R.dimen.scanner_product_detail_height);
        productDetailHeightCollapsed = (int) getActivity().getResources().getDimension(R.dimen.scanner_product_detail_height_collapsed);

        orderButton = (Button) view.findViewById(R.id.button_scanner_order);
        orderButton.setOnClickListener(new OrderClickListener(this));

        detailButton = (Button) view.findViewById(R.id.button_scanner_detail);
        detailButton.setOnClickListener(new DetailClickListener(this));

        expandCollapseView = (TextView) view.findViewById(R.id.button_scanner_detail_expand_collapse);

        // With a collapsed height of zero there is nothing to collapse to, so the control is
        // hidden and gets no listener.
        if (productDetailHeightCollapsed == 0) {
            expandCollapseView.setVisibility(View.INVISIBLE);
        } else {
            expandCollapseView.setOnClickListener(new ExpandCollapseClickListener(this));
        }

        // mode icons
        qrModeButton = (Button) view.findViewById(R.id.button_scanner_mode_qr);
        qrModeButton.setOnClickListener(new QrModeClickListener(this));

        eanModeButton = (Button) view.findViewById(R.id.button_scanner_mode_ean);
        eanModeButton.setOnClickListener(new EanModeClickListener(this));

        bluetoothModeButton = (Button) view.findViewById(R.id.button_scanner_mode_bluetooth);
        bluetoothModeButton.setOnClickListener(new BluetoothModeClickListener(this));

        scanButton = (Button) view.findViewById(R.id.button_scanner_scan);
        scanButton.setOnClickListener(new ScanClickListener(this));

        // permanent scan switch
        permanentSwitch = (Switch) view.findViewById(R.id.switch_scanner_permanent);

        // With no stored value the default is true, so on first launch permanent scanning is on.
        permanentScan = prefs.getBoolean("lvb_preferences_scanner_permanent", true);
        permanentSwitch.setChecked(permanentScan);

        // The listener is attached only after setChecked, so restoring the stored value does not
        // trigger a save or a scanning change.
        permanentSwitch.setOnCheckedChangeListener(new PermanentCheckListener(this));

        // scanner sync / device scan
        bluetoothSyncButton = (Button) view.findViewById(R.id.button_bluetooth_device_sync);
        bluetoothSyncButton.setOnClickListener(new SyncClickListener(this));

        bluetoothSyncIconButton = (Button) view.findViewById(R.id.button_bluetooth_device_sync_icon);
        // Both sync buttons behave the same, each through its own SyncClickListener.
        bluetoothSyncIconButton.setOnClickListener(new SyncClickListener(this));
        try {
            // An IOException while building this icon is swallowed, and the button keeps its
            // layout background.
            BitmapDrawable bmd = com.c.a.e.a(getActivity().getAssets(), "menu/icon_sync.svg",
                    0xff222221, Color.WHITE).a(getActivity(), 20);
            // View.setBackground exists only from API 16 (JELLY_BEAN); older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                bluetoothSyncIconButton.setBackgroundDrawable(bmd);
            } else {
                bluetoothSyncIconButton.setBackground(bmd);
            }
        } catch (IOException e) {
        }

        bluetoothScanButton = (Button) view.findViewById(R.id.button_bluetooth_scan);
        // Passing the current connection state means neither the connect nor the disconnect branch
        // runs. For example, when connected, enable is true and isConnected is true, so this call
        // only sets the button text.
        toggleBluetoothConnection(app.isConnected());

        bluetoothScanButton.setOnClickListener(new BluetoothScanClickListener(this));

        // the container for the zbar camera view
        scannerContainer = (RelativeLayout) view.findViewById(R.id.layout_scanner_container);

        // is there a camera?
        if (hasCamera) {
            // yes :-)
            scannerView = new ZBarScannerView(getActivity());

            // when activity is created - i.e. screen rotation =\
            if (savedInstanceState != null) {
                // Restored after recreation, for example on rotation. selectedFormats may come
                // back null, but updateScanFormats rebuilds it in onResume.
                this.flashOn = savedInstanceState.getBoolean("FLASH_STATE", false);
                this.autoFocus = savedInstanceState.getBoolean("AUTO_FOCUS_STATE", true);
                this.selectedFormats = savedInstanceState.getIntegerArrayList("SELECTED_FORMATS");
            } else {
                this.flashOn = false;
                this.autoFocus = true;
                this.selectedFormats = null;
            }

            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scannerContainer.addView(scannerView, contentParams);

            // This must come after scannerView and scanButton are assigned, because
            // setScanningActive dereferences both.
            this.setScanningActive(permanentScan);
        } else {
            // hide qr and ean mode icon - no camera :-(
            qrModeButton.setVisibility(View.GONE);
            eanModeButton.setVisibility(View.GONE);

            // Without a camera, Bluetooth is the only mode. scannerView stays null, which the null
            // check in updateScanFormats allows.
            scanningMode = ScanningMode.ScanningModeBluetooth;
            scannerContainer.setVisibility(View.GONE);
            updateScanFormats();
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection routed here is treated as the flash toggle. scannerView exists
        // because the menu is enabled only when a camera is present.
        this.flashOn = !this.flashOn;
        this.scannerView.setFlash(this.flashOn);
        getActivity().invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: the result handler and formats are set first, then scanning is
        // reactivated according to permanentScan, then the camera starts, and autofocus is applied
        // last.
        if (hasCamera) {
            this.scannerView.setResultHandler(this);
            this.updateScanFormats();
            this.setScanningActive(permanentScan);
            this.resumeScanner();
            scannerView.setAutoFocus(this.autoFocus);
        }

        // Requests a zero-height product panel on each resume. Before the first layout the panel's
        // measured height is already 0, so the call changes nothing then.
        this.setProductDetailHeight(0, false);

        // we want to listen to bluetooth connect / disconnect events
        app.register(this);

        // Silent refresh: no toast, whether or not Bluetooth is on.
        this.loadBondedDevices(false);
    }

    /**
     * Reads the bonded devices only when an adapter exists and is enabled. The lists are replaced
     * only if at least one device is bonded; otherwise the previous entries stay. With feedback, a
     * toast reports the count or asks the user to turn Bluetooth on.
     */
    void loadBondedDevices(boolean feedback) {
        // bluetooth
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            // Example: with two bonded devices, both lists are cleared and refilled with two
            // names, and with feedback the plural toast uses quantity 2.
            if (pairedDevices.size() > 0) {
                devicesByName.clear();
                deviceNames.clear();
                for (BluetoothDevice device : pairedDevices) {
                    devicesByName.put(device.getName(), device);
                    deviceNames.add(device.getName());

                    deviceAdapter.notifyDataSetChanged();
                }
            }

            if (feedback) {
                // The count is passed twice: once to pick the plural form and once as the format
                // argument.
                app.showToast(getResources().getQuantityString(R.plurals.lvb_scanner_bluetooth_sync_finished, this.deviceNames.size(), this.deviceNames.size()), Toast.LENGTH_SHORT);
            }
        } else {
            if (feedback) {
                app.showToast(getResources().getString(R.string.lvb_scanner_bluetooth_activate), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Connects or disconnects the bluetooth scanner and updates the button state.
     */
    void toggleBluetoothConnection(boolean enable) {
        // The label is computed from the connection state at call time, before the disconnect or
        // connect below.
        this.updateBluetoothButtonText();

        // enable = false, connected = true
        if (!enable && app.isConnected()) {
            // do disconnect =)
            app.disconnect();
        } else if (enable && !app.isConnected()) {
            // When connecting, checks run in order: no adapter, adapter disabled, no known
            // devices. Only if all pass is a connect attempted, and each failure shows its own
            // toast.
            if (bluetoothAdapter == null) {
                // Device does not support Bluetooth
                app.showToast(getResources().getString(R.string.lvb_scanner_bluetooth_unavailable), Toast.LENGTH_LONG);
            } else if (!bluetoothAdapter.isEnabled()) {
                // Device bluetooth is off
                app.showToast(getResources().getString(R.string.lvb_scanner_bluetooth_activate), Toast.LENGTH_LONG);
            } else {
                // check bluetooth device selection
                if (deviceNames.size() < 1) {
                    app.showToast(getResources().getString(R.string.lvb_scanner_bluetooth_connect), Toast.LENGTH_LONG);
                } else {
                    // The spinner holds names, so the selected name is mapped back to its
                    // BluetoothDevice through devicesByName.
                    String deviceName = (String) bluetoothDeviceSpinner.getSelectedItem();
                    app.showToast(getResources().getString(R.string.lvb_scanner_bluetooth_searching), Toast.LENGTH_SHORT);
                    app.connect(devicesByName.get(deviceName));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // These keys are read back in onCreateView when savedInstanceState is not null.
        state.putBoolean("FLASH_STATE", flashOn);
        state.putBoolean("AUTO_FOCUS_STATE", autoFocus);
        state.putIntegerArrayList("SELECTED_FORMATS", selectedFormats);
    }

    /**
     * Rebuilds the camera's format list from scanningMode and shows either the Bluetooth panel or
     * the camera panel. EAN mode selects formats whose names start with EAN, UPC or CODE; QR and
     * Bluetooth modes select only QRCODE formats.
     */
    public void updateScanFormats() {
        selectedFormats = new ArrayList<Integer>();

        // Resyncs the check boxes with the flags, which may have changed without the boxes being
        // updated.
        basketCheckBox.setChecked(basketChecked);
        fastCheckBox.setChecked(fastChecked);

        if (this.scanningMode == ScanningMode.ScanningModeBluetooth) {
            this.bluetoothLayout.setVisibility(View.VISIBLE);
            this.scannerContainer.setVisibility(View.INVISIBLE);
            this.permanentSwitch.setVisibility(View.GONE);
            // The hasCamera guard is needed because setScanningActive dereferences scannerView,
            // which is null without a camera.
            if (this.hasCamera) {
                this.setScanningActive(false);
            }
        } else {
            this.bluetoothLayout.setVisibility(View.INVISIBLE);
            this.scannerContainer.setVisibility(View.VISIBLE);
            this.permanentSwitch.setVisibility(View.VISIBLE);
        }

        updateScanButton();

        if (scanningMode == ScanningMode.ScanningModeEAN) {
            // Example: if ALL_FORMATS held EAN13 at index 2 and QRCODE at index 9, EAN mode would
            // store 2 and QR mode would store 9.
            for (int i = 0; i < BarcodeFormat.ALL_FORMATS.size(); i++) {
                BarcodeFormat format = BarcodeFormat.ALL_FORMATS.get(i);

                if (format.getName().startsWith("EAN") || format.getName().startsWith("UPC") || format.getName().startsWith("CODE")) {
                    selectedFormats.add(i);
                }
            }
        } else {
            for (int i = 0; i < BarcodeFormat.ALL_FORMATS.size(); i++) {
                BarcodeFormat format = BarcodeFormat.ALL_FORMATS.get(i);

                if (format.getName().startsWith("QRCODE")) {
                    selectedFormats.add(i);
                }
            }
        }

        // Maps the stored indices back to format objects for the camera view.
        List<BarcodeFormat> formatList = new ArrayList<BarcodeFormat>();
        for (int index : selectedFormats) {
            formatList.add(BarcodeFormat.ALL_FORMATS.get(index));
        }
        // allow null camera view, might be still loading
        if (this.scannerView != null) {
            this.scannerView.setFormats(formatList);
        }

        updateModeIcons();
    }

    /**
     * Applies the new mode to the UI first, then shows a toast naming it. The QR text is the
     * fallback for any mode other than EAN and Bluetooth.
     */
    void setScanningMode(ScanningMode mode) {
        this.scanningMode = mode;
        updateScanFormats();

        String modeString = getResources().getString(R.string.scanner_mode_qr);

        if (this.scanningMode == ScanningMode.ScanningModeEAN) {
            modeString = getResources().getString(R.string.scanner_mode_ean);
        } else if (this.scanningMode == ScanningMode.ScanningModeBluetooth) {
            modeString = getResources().getString(R.string.scanner_mode_bluetooth);
        }

        app.showToast(getResources().getString(R.string.scanner_mode) + " " + modeString, Toast.LENGTH_SHORT);
    }

    /**
     * Enforces "fast implies basket". Example: with fast true and basket false, basketChecked
     * becomes true and the box ends up checked. The final setChecked decides the box state.
     */
    final void updateBasketCheckBox() {
        this.basketCheckBox.setChecked(fastChecked);
        if (fastChecked && !basketChecked) {
            basketChecked = true;
        }
        this.basketCheckBox.setChecked(basketChecked);
    }

    /**
     * In Bluetooth mode there is no camera scan to start, and in permanent mode scanning is
     * already active, so the manual scan button is hidden in both cases.
     */
    final void updateScanButton() {
        if (scanningMode == ScanningMode.ScanningModeBluetooth || permanentScan) {
            this.scanButton.setVisibility(View.GONE);
        } else {
            this.scanButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the three mode icons, with the active mode in the main color and the others in dark
     * grey. An IOException is logged, and icons not yet redrawn keep their previous look.
     */
    private void updateModeIcons() {
        try {
            BitmapDrawable bmd = com.c.a.e.a(
                    getActivity().getAssets(), "icon_scanner_qr.svg",
                    0xff222221,
                    getActivity().getResources().getColor(scanningMode == ScanningMode.ScanningModeQR ? R.color.LVBColorMain : R.color.LVBColorBordersDarkGrey)).a(getActivity(), 60);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                qrModeButton.setBackgroundDrawable(bmd);
            } else {
                qrModeButton.setBackground(bmd);
            }

            bmd = com.c.a.e.a(
                    getActivity().getAssets(), "icon_scanner_ean.svg",
                    0xff222221,
                    getActivity().getResources().getColor(scanningMode == ScanningMode.ScanningModeEAN ? R.color.LVBColorMain : R.color.LVBColorBordersDarkGrey)).a(getActivity(), 60);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                eanModeButton.setBackgroundDrawable(bmd);
            } else {
                eanModeButton.setBackground(bmd);
            }

            bmd = com.c.a.e.a(
                    getActivity().getAssets(), "icon_scanner_bluetooth.svg",
                    0xff222221,
                    getActivity().getResources().getColor(scanningMode != ScanningMode.ScanningModeBluetooth ? R.color.LVBColorBordersDarkGrey : R.color.LVBColorMain)).a(getActivity(), 60);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                bluetoothModeButton.setBackgroundDrawable(bmd);
            } else {
                bluetoothModeButton.setBackground(bmd);
            }
        } catch (IOException e) {
            Log.e("SELTATEC", "icon error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPause() {
        // The listener is unregistered to match the register call in onResume. The camera is
        // stopped only when one exists, since scannerView is null otherwise.
        super.onPause();
        app.unregister(this);
        if (hasCamera) {
            scannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // Scanning is turned off first so no further results arrive while this one is handled.
        this.setScanningActive(false);

        // sound feedback
        try {
            // A new player is created for each result. Any exception from playback is ignored, so
            // a failed beep does not stop the lookup.
            beepPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
            beepPlayer.setOnCompletionListener(new BeepCompletionListener(this));

            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.start();
        } catch (Exception e) {
        }

        // get result text
        String scannedContent = rawResult.getContents();

        // could be barcode string or product url
        if (scannedContent.startsWith("www.") || scannedContent.startsWith("http://") || scannedContent.startsWith("https://")) {
            // url ?
            if (scannedContent.startsWith("www.")) {
                scannedContent = "http://" + scannedContent;
            }
            // open it
            app.openUrl(getActivity(), scannedContent);
        } else {
            // we have a product number - search the product in the web
            new ProductSearchTask(getActivity(), scannerUrl, (SoneparUser) app.userManager.getActiveUser(), scannedContent, false, this).execute();
        }
    }

    /**
     * Expands the detail panel, shows name and article number, starts loading the image with the
     * view's current width and a blank drawable, then restarts the camera for the next code.
     */
    private void showProduct(Product product) {
        this.product = product;
        // show product details
        setProductDetailHeight(productDetailHeight, true);

        // details
        productTitleView.setText(product.getName());
        productDescriptionView.setText("Artikelnummer: " + product.getArticleNumber());

        // load the image
        com.androidquery.AQuery imgLoader = new com.androidquery.AQuery(this.productImageView);
        imgLoader = imgLoader.id(this.productImageView);

        imgLoader.image(product.getImageUrl(), false, true,
                this.productImageView.getWidth(),
                R.drawable.blank,
                new ProductImageCallback(this));

        resumeScanner();
    }

    /**
     * Only camera modes restart the camera. The flash state is applied again after starting.
     */
    private void resumeScanner() {
        if (this.scanningMode != ScanningMode.ScanningModeBluetooth) {
            // ready for next barcode
            this.scannerView.startCamera();
            this.scannerView.setFlash(this.flashOn);
        }
    }

    /**
     * Precondition: scannerView must not be null. Callers ensure this through hasCamera checks or
     * by being in a camera mode. The button label switches between the active and the idle text.
     */
    void setScanningActive(boolean active) {
        this.scanningActive = active;
        this.scanButton.setText(this.scanningActive ? "Scan aktiv" : "Scannen");

        this.scannerView.setScanningActive(this.scanningActive);
    }

    /**
     * Chooses by the panel's current measured height. Example: after a resume at height 0, which
     * is below the full height, it expands and shows the title, description and buttons; at full
     * height it collapses and hides them.
     */
    final void toggleProductDetail() {
        if (this.productDetailLayout.getHeight() < productDetailHeight) {
            setProductDetailHeight(productDetailHeight, true);
            expandCollapseView.setText("einklappen");

            this.productTitleView.setVisibility(View.VISIBLE);
            this.productDescriptionView.setVisibility(View.VISIBLE);

            orderButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
        } else {
            setProductDetailHeight(productDetailHeightCollapsed, true);
            this.productTitleView.setVisibility(View.INVISIBLE);
            this.productDescriptionView.setVisibility(View.INVISIBLE);

            orderButton.setVisibility(View.INVISIBLE);
            detailButton.setVisibility(View.INVISIBLE);

            expandCollapseView.setText("ausklappen");
        }
    }

    /**
     * Only acts when the target differs from the measured height. It writes the layout height and
     * requests layout on both panels so the Bluetooth panel moves with it.
     */
    private void setProductDetailHeight(int heightInPixel, boolean animation) {
        if (heightInPixel != this.productDetailLayout.getHeight()) {
            this.productDetailLayout.getLayoutParams().height = heightInPixel;

            this.productDetailLayout.requestLayout();
            this.bluetoothLayout.requestLayout();
        }
    }

    // bluetooth extension
    public void postUiUpdate() {
        // Posting to the main looper's Handler lets this be called from any thread while the view
        // updates still run on the UI thread.
        new Handler(this.getActivity().getMainLooper()).post(new BluetoothStateRunnable(this));
    }

    /**
     * Null when the device has no Bluetooth, and checked before each use.
     */
    private BluetoothAdapter bluetoothAdapter;

    final void updateBluetoothButtonText() {
        // The label offers the opposite action: disconnect while connected, connect otherwise.
        this.bluetoothScanButton.setText(app.isConnected() ? "Scanner trennen" : "Scanner verbinden");
    }

    /**
     * Bluetooth scan !
     */
    public void onBarcodeEntered(String barcode) {
        // The barcode is shown first. Without fast mode the product is searched and, if
        // basketChecked, added to the basket. In fast mode a placeholder product with the barcode
        // as article number, quantity step 1 and price 0 is added right away, with no network
        // call.
        this.lastBarcodeField.setText(barcode);

        // do we have to search for the product ?
        if (!fastChecked) {
            // fetch product and show details
            new ProductSearchTask(getActivity(), scannerUrl, (SoneparUser) app.userManager.getActiveUser(), barcode, basketChecked, this).execute();
        } else {
            Product product = new Product();
            product.setName("Gescannter Artikel Nr.: " + barcode);
            product.setArticleNumber(barcode);
            product.setDescription("Dieser Artikel wurde am " + dateFormat.format(new Date()) + " um " + timeFormat.format(new Date()) + " über Bluetooth erfasst. Weitere Informationen stehen erst nach Übernahme des Merkzettels in den Online-Warenkorb zur Verfügung.");
            product.setQuantityStep(1);
            product.setMinOrderQuantity(1);
            product.setPrice(0.0D);
            product.setNote("EUR");
            product.setUnit("Stück");

            app.basketManager.addPosition(product, 1);
        }
    }

    /**
     * Internal class to load product websearch results.
     */
    private static class ProductSearchTask extends AsyncTask<Void, Void, ArrayList<Product>> {

        /**
         * The class is static and holds the fragment explicitly, so it has no implicit reference
         * to an enclosing instance.
         */
        private Activity activity;
        private String urlTemplate;
        private SoneparUser user;
        private String productNumber;
        private ScannerFragment fragment;
        private boolean addToBasket;

        private ProductSearchTask(Activity activity, String urlTemplate, SoneparUser user, String productNumber, boolean addToBasket, ScannerFragment fragment) {
            this.activity = activity;
            this.urlTemplate = urlTemplate;
            this.user = user;
            this.productNumber = productNumber;
            this.fragment = fragment;
            this.addToBasket = addToBasket;
        }

        @Override
        protected void onPreExecute() {
            // Shows the indeterminate progress indicator, which onPostExecute hides again.
            activity.setProgressBarIndeterminateVisibility(true);
        }

        /**
         * Loads the matching products from the web service.
         */
        @Override
        protected ArrayList<Product> doInBackground(Void... params) {
            // Strips spaces, fills each placeholder (URL-encoding all values except the checksum),
            // fetches and parses the reply. The number type is always ean and the quantity 1. Any
            // exception makes the result null, which onPostExecute treats like an empty list.
            // Example: "12 34" is sent as "1234".
            ArrayList<Product> products = new ArrayList<Product>();

            try {
                // remove whitespaces
                productNumber = productNumber.replaceAll(" ", "");

                // prepare
                String url = urlTemplate.replace("[PRODUCTNUMBER]", URLEncoder.encode(productNumber, "utf-8")).
                        replace("[PRODUCTNUMBERTYPE]", "ean").
                        replace("[QUANTITY]", "1").
                        replace("[CUSTOMERNUMBER]", URLEncoder.encode(user.getCustomerNumber(), "utf-8")).
                        replace("[ORGANISATION]", URLEncoder.encode(user.getOrganization(), "utf-8")).
                        replace("[USERID]", URLEncoder.encode(user.getUserNumber(), "utf-8")).
                        replace("[PASSWORD]", URLEncoder.encode(user.getPassword(), "utf-8")).
                        replace("[CHECKSUM]", WebserviceAccessValidator.checksumOf(
                                user.getCustomerNumber(),
                                user.getOrganization(),
                                user.getUserNumber(),
                                user.getPassword(),
                                productNumber));

                // connect
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Caching is off and both timeouts are 30 seconds, so a stalled server fails the
                // search instead of hanging the task.
                connection.setUseCaches(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);

                // read
                InputStream inputStream = connection.getInputStream();
                // The finally block closes the stream and disconnects even when parsing throws;
                // the exception then reaches the outer catch.
                try {
                    ProductSearchParser parser = new ProductSearchParser(null, inputStream);
                    products = parser.parseProducts();
                } finally {
                    inputStream.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                products = null;
                Log.d("SELTATEC", Log.getStackTraceString(e));
            }
            return products;
        }

        /**
         * Update the display.
         */
        @Override
        protected void onPostExecute(ArrayList<Product> products) {
            // Null or empty results restart the camera and show a not-found toast. Otherwise only
            // the first product is used: it is added to the basket when requested, then shown.
            activity.setProgressBarIndeterminateVisibility(false);
            // could be we have product data?
            if (products == null || products.size() == 0) {
                // on error ...
                if (fragment != null) {
                    fragment.resumeScanner();
                    fragment.app.showToast("Es konnten keine passenden Produktdaten gefunden werden!", Toast.LENGTH_LONG);
                }
            } else {
                // show the first one
                Product product = products.get(0);
                // do we have to push to the basket?
                if (addToBasket) {
                    // add to basket
                    fragment.app.basketManager.addPosition(product, 1);
                }

                // show the product details
                if (fragment != null) {
                    fragment.showProduct(product);
                }
            }

            // restart in permanent mode
            if (fragment.permanentScan && fragment.scanningMode != ScanningMode.ScanningModeBluetooth) {
                // handleResult switched scanning off, so in permanent camera modes it is switched
                // on again after every search, whether or not it found anything.
                fragment.setScanningActive(true);
            }
        }
    }

    /**
     * Resize animation for the expand and collapse transition.
     */
    public class ResizeAnimation extends Animation {

        /**
         * The caller sets view, fromHeight and toHeight before starting the animation.
         */
        View view;
        int toHeight;
        int fromHeight;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation. Example: from 0 to 200 at interpolatedTime 0.25 gives 50
            // pixels.
            int height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
            view.getLayoutParams().height = height;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds.
            return true;
        }
    }

    /**
     * Selects the camera format set, or Bluetooth input with the camera turned off.
     */
    enum ScanningMode {
        ScanningModeEAN,
        ScanningModeQR,
        ScanningModeBluetooth;
    }
}
