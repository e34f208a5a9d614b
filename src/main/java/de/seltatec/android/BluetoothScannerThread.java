/*
 * Runs one scanner link on its own thread: it opens an RFCOMM socket to the device, reports the
 * connection to the application, and then hands each non-blank, trimmed line it reads to the
 * application as a code. When the stream ends or an IOException occurs, the thread reports the
 * disconnection and finishes.
 */
package de.seltatec.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Link to a paired Bluetooth barcode scanner (serial port profile): each line the scanner sends
 * is a scanned code.
 */
class BluetoothScannerThread extends Thread {

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	final SeltatecAndroidApplication app;
	final BluetoothDevice device;

	BluetoothScannerThread(SeltatecAndroidApplication app, BluetoothDevice device) {
		this.app = app;
		this.device = device;
	}

	@Override
	public void run() {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
			app.onScannerConnected(socket);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// readLine blocks until the scanner ends a line and returns null once the remote side
			// closes the stream, which ends the loop normally.
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.trim().length() > 0) {
					app.onBarcodeScanned(line.trim());
				}
			}
		} catch (IOException e) {
			Log.d("SELTATEC", "bluetooth scanner link ended: " + e.getMessage());
		}
		// This runs after a normal end and after any IOException, including the one thrown when
		// disconnect closes the socket. socket is still null if creating it failed.
		app.onScannerDisconnected(socket);
	}
}
