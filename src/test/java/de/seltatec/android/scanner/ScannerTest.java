/*
 * Drives the app's scanner screen under Robolectric: each test starts the app, opens the Scanner
 * menu entry and feeds codes in one of two ways, by handing a zbar Result straight to the camera
 * view or by writing lines into the connected Bluetooth socket's input feeder. After every click
 * or delivery, idle() runs the queued work so that view state can be read at once, while product
 * lookups and connects are awaited with waitFor for up to 60 seconds. The @Before method registers
 * a back camera and grants BLUETOOTH_CONNECT before each test. Tests check view texts, toasts,
 * started activities and the basket held by the application's basketManager.
 */
package de.seltatec.android.scanner;

import static de.seltatec.android.AppTestSupport.activeFragment;
import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.openMenuEntry;
import static de.seltatec.android.AppTestSupport.startApp;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.productdetail.ProductDetailFragment;
import de.seltatec.android.view.scanner.ScannerFragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Compared exactly with the latest toast, so it must match the app's not-found text character
     * for character.
     */
    private static final String NOT_FOUND = "Es konnten keine passenden Produktdaten gefunden werden!";

    /**
     * Both fields are set only by openScanner, so every helper that reads the screen needs
     * openScanner to have run first.
     */
    private MainActivity main;
    private View screen;

    /** The device: a back camera; the Bluetooth permission granted. */
    @Before
    public void device() {
        // Registered at camera index 0, so the scanner screen finds a back-facing camera when it
        // opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    private void openScanner() {
        main = startApp();
        openMenuEntry(main, "Scanner");
        // Fails early if the menu entry led to another fragment; the root view is taken once, and
        // all later lookups search inside it.
        assertTrue(activeFragment(main) instanceof ScannerFragment);
        screen = activeFragment(main).getView();
    }

    /**
     * Idling after the click lets the handlers queued by the click finish before the caller
     * asserts anything.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scans a code with the camera; returns whether the camera view took it. */
    private boolean scan(String code, String format) {
        // The camera view is taken as the container's first child; the cast fails if any other
        // view is added there first.
        ZBarScannerView camera = (ZBarScannerView) ((ViewGroup) screen.findViewById(R.id.layout_scanner_container)).getChildAt(0);
        Result result = new Result();
        result.setContents(code);
        // The format is matched by name; an unknown name leaves the Result without a format.
        for (BarcodeFormat f : BarcodeFormat.ALL_FORMATS) {
            if (f.getName().equals(format)) {
                result.setBarcodeFormat(f);
            }
        }
        // A false return means the current mode or scan state rejected the code, which the tests
        // use to check format filters and one-shot scanning.
        boolean taken = camera.deliver(result);
        idle();
        return taken;
    }

    /**
     * Sums quantities over every position with that article number, so one position of 2 and two
     * positions of 1 both give 2; no match gives 0.
     */
    private static int basketCount(String articleNumber) {
        int count = 0;
        for (BasketPosition position : app().basketManager.getBasket().getPositions()) {
            if (articleNumber.equals(position.getProduct().getArticleNumber())) {
                count += position.getQuantity();
            }
        }
        return count;
    }

    /** Pairs a scanner, syncs the device list, connects and returns the end the scanner sends codes into. */
    private OutputStream connectBluetoothScanner() throws Exception {
        // Exactly one bonded device is set, which is why the sync toast below expects the plural
        // text for a count of 1.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Handscanner");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));

        click(R.id.button_scanner_mode_bluetooth);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bluetooth).getVisibility());
        click(R.id.button_bluetooth_device_sync);
        assertEquals(main.getResources().getQuantityString(R.plurals.lvb_scanner_bluetooth_sync_finished, 1, 1), ShadowToast.getTextOfLatestToast());

        click(R.id.button_bluetooth_scan);
        // The connect is awaited in two steps: first the application's connected flag, then the
        // button label switching over.
        waitFor(() -> app().isConnected(), 60000);
        waitFor(() -> text(R.id.button_bluetooth_scan).equals("Scanner trennen"), 60000);
        // Reads the application's private scannerSocket field by reflection; renaming that field
        // makes this throw NoSuchFieldException.
        Field field = SeltatecAndroidApplication.class.getDeclaredField("scannerSocket");
        field.setAccessible(true);
        ShadowBluetoothSocket socket = Shadow.extract((BluetoothSocket) field.get(app()));
        // Bytes written to this feeder come out of the socket's input stream, as if the hand
        // scanner had sent them.
        return socket.getInputStreamFeeder();
    }

    private static void send(OutputStream scanner, String code) throws Exception {
        // Each code ends with a newline so that it arrives as one line; the flush pushes the bytes
        // through at once.
        scanner.write((code + "\n").getBytes(StandardCharsets.UTF_8));
        scanner.flush();
    }

    /** Job: an EAN scanned with the camera shows the product; "Details" opens its detail screen. */
    @Test
    public void eanScanShowsTheProduct() {
        openScanner();
        click(R.id.button_scanner_mode_ean);
        assertTrue(scan("4000000000037", "EAN13"));
        // The description is filled only once the lookup has finished, so waiting for it also
        // waits for the lookup.
        waitFor(() -> text(R.id.textview_scanner_productdetail_description).equals("Artikelnummer: 1000003"), 60000);
        assertTrue(text(R.id.textview_scanner_productdetail_title).contains("NYM-J 5x1,5"));
        ImageView image = (ImageView) screen.findViewById(R.id.image_scanner_productdetail);
        // The switch to CENTER_INSIDE is the wait signal that the product image has loaded; the
        // cast below fails if the drawable is not a bitmap.
        waitFor(() -> image.getScaleType() == ImageView.ScaleType.CENTER_INSIDE, 60000);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() != null);

        click(R.id.button_scanner_detail);
        // Runs the pending fragment transaction so that the new active fragment can be checked.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activeFragment(main) instanceof ProductDetailFragment);
        // The product handed on to the detail screen is read from the application's scanner
        // component and must be the scanned article.
        assertEquals("1000003", ((AppComponentScanner) app().getAppComponent(4)).getProduct().getArticleNumber());
    }

    /** Job: an unknown code says that nothing was found and the camera scans on. */
    @Test
    public void unknownCodeIsNotFound() {
        openScanner();
        click(R.id.button_scanner_mode_ean);
        // The camera still accepts an unknown code; only the lookup fails, which the toast wait
        // confirms.
        assertTrue(scan("4999999999999", "EAN13"));
        waitFor(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertEquals("", text(R.id.textview_scanner_productdetail_title));
        // A second accepted scan shows that the camera keeps scanning after a failed lookup.
        assertTrue(scan("4000000000020", "EAN13"));
    }

    /** Job: codes from the paired Bluetooth scanner take the same path; with the basket option each is added. */
    @Test
    public void bluetoothCodesWithBasketOptionGoToTheBasket() throws Exception {
        openScanner();
        // Taking the count first keeps the test independent of anything already in the basket.
        int before = basketCount("1000001");
        OutputStream scanner = connectBluetoothScanner();
        click(R.id.checkbox_scanner_bluetooth_basket);

        send(scanner, "4000000000013");
        waitFor(() -> basketCount("1000001") == before + 1, 60000);
        assertEquals("4000000000013", text(R.id.edittext_scanner_bluetooth_last));
        assertEquals("Artikelnummer: 1000001", text(R.id.textview_scanner_productdetail_description));
        // The same code sent again adds again, so the count must reach before + 2 whether the
        // basket raises a quantity or adds a position.
        send(scanner, "4000000000013");
        waitFor(() -> basketCount("1000001") == before + 2, 60000);

        // A second tap disconnects: the flag drops at once, while the label change is awaited.
        click(R.id.button_bluetooth_scan);
        assertFalse(app().isConnected());
        waitFor(() -> text(R.id.button_bluetooth_scan).equals("Scanner verbinden"), 60000);
    }

    /** QR mode takes only QR codes, EAN mode only bar codes; a scanned web address opens in the app's web view. */
    @Test
    public void modeSetsTheCodeFormats() {
        openScanner();
        // Before any mode button is pressed, the camera rejects an EAN code.
        assertFalse(scan("4000000000013", "EAN13"));

        click(R.id.button_scanner_mode_ean);
        assertFalse(scan("http://127.0.0.1:8089/pages/content.html", "QRCODE"));
        assertTrue(scan("4000000000013", "EAN13"));
        waitFor(() -> text(R.id.textview_scanner_productdetail_description).equals("Artikelnummer: 1000001"), 60000);

        click(R.id.button_scanner_mode_qr);
        assertTrue(scan("http://127.0.0.1:8089/pages/content.html", "QRCODE"));
        // The web address is handed on in the URL_TO_LOAD extra of the next activity started.
        assertEquals("http://127.0.0.1:8089/pages/content.html", shadowOf(main).getNextStartedActivity().getStringExtra("URL_TO_LOAD"));
    }

    /** Without permanent mode one scan ends scanning until "Scannen" is tapped; with it the camera scans on. */
    @Test
    public void permanentModeKeepsScanning() {
        openScanner();
        click(R.id.button_scanner_mode_ean);
        // The scan button stays hidden while the switch is in its starting state; the first click
        // on it leaves permanent mode.
        assertEquals(View.GONE, screen.findViewById(R.id.button_scanner_scan).getVisibility());
        screen.findViewById(R.id.switch_scanner_permanent).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_scanner_scan).getVisibility());
        assertEquals("Scannen", text(R.id.button_scanner_scan));
        // Outside permanent mode, codes are rejected until the scan button is tapped.
        assertFalse(scan("4000000000013", "EAN13"));

        click(R.id.button_scanner_scan);
        assertEquals("Scan aktiv", text(R.id.button_scanner_scan));
        assertTrue(scan("4000000000013", "EAN13"));
        waitFor(() -> text(R.id.textview_scanner_productdetail_description).equals("Artikelnummer: 1000001"), 60000);
        // One accepted code ends scanning: the label resets and the next code is rejected.
        assertEquals("Scannen", text(R.id.button_scanner_scan));
        assertFalse(scan("4000000000020", "EAN13"));

        // A second click returns to permanent mode, where two scans in a row are both accepted.
        screen.findViewById(R.id.switch_scanner_permanent).performClick();
        idle();
        assertTrue(scan("4000000000020", "EAN13"));
        waitFor(() -> text(R.id.textview_scanner_productdetail_description).equals("Artikelnummer: 1000002"), 60000);
        assertTrue(scan("4000000000013", "EAN13"));
    }

    /** Fast mode turns the basket option on and adds a Bluetooth code without a lookup. */
    @Test
    public void fastModeAddsWithoutLookup() throws Exception {
        openScanner();
        OutputStream scanner = connectBluetoothScanner();
        click(R.id.checkbox_scanner_bluetooth_fast);
        // Ticking fast mode also ticks the basket option.
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_scanner_bluetooth_basket)).isChecked());

        // With no lookup, the unknown code is added using its own value as the article number, and
        // the product title stays empty.
        send(scanner, "4999999999999");
        waitFor(() -> basketCount("4999999999999") == 1, 60000);
        assertEquals("", text(R.id.textview_scanner_productdetail_title));

        // Unticking the basket option also clears fast mode, so the two options stay linked in
        // both directions.
        click(R.id.checkbox_scanner_bluetooth_basket);
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_scanner_bluetooth_fast)).isChecked());
    }
}
