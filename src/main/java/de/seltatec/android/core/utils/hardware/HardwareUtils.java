/*
 * Reports whether the device has at least one camera and whether it has a Bluetooth adapter.
 */
package de.seltatec.android.core.utils.hardware;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;

/**
 * Checks for device hardware.
 */
public class HardwareUtils {

	public static boolean hasCamera() {
		return Camera.getNumberOfCameras() > 0;
	}

	public static boolean hasBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}
}
