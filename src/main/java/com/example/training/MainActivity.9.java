package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends Activity {


	/**
	 * These connection fields are static, so every task and activity instance shares them. Each
	 * print run overwrites them.
	 */
	static InputStream myInputStream;
	static BluetoothSocket mySocket;
	public static String uniqueAddress = " ";
	static int printTwoReceipts = 0;
	static OutputStream myOutputStream;
	static BluetoothAdapter myBluetoothAdapter;
	static BluetoothDevice myDevice;
	// how many copies of the receipt to print
	int numberOfReceipts = 1;



	// print the given lines to the paired Bluetooth printer
	private class AsyncTaskRunner2 extends AsyncTask<String, Void, String> {

		/**
		 * Set to 1 at the first failing stage. Each later stage checks it and is skipped, and
		 * onPostExecute reads it to decide on the dialog.
		 */
		Integer displayAlertMsg = 0;
		String alertString = " ";
		int i, j;

		@Override
		protected void onPreExecute() {


		}


		/**
		 * Runs in stages: find a paired printer, open a socket, write the lines, then close.
		 * Whatever happens, it returns "OK", so failures reach the UI only through displayAlertMsg
		 * and alertString.
		 */
		@Override
		protected String doInBackground(String... printArray) {
			Log.v("In PRINT ", "doInBackground");
			int printCount;


			// printArray[0] must hold the line count as a decimal integer, and it is parsed
			// outside any try block. Lines follow in printArray[1..count], so the array needs
			// count + 1 entries.
			printCount = Integer.valueOf(printArray[0]);
			try {
				// find the paired printer


				myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (myBluetoothAdapter == null) {
					alertString = "No bluetooth adapter available";
					displayAlertMsg = 1;
				} else {
					if (!myBluetoothAdapter.isEnabled()) {
						alertString = "Bluetooth Adapter not enabled";
						displayAlertMsg = 1;
					} else {
						Log.v("PRINT ", "bluetoothadapter is enabled!");
					}
				}

				// A paired device whose getName() is null throws here and is reported as a
				// connection error. If no name matches, myDevice is left at the last bonded device
				// visited, and printing goes to that device.
				if (displayAlertMsg == 0) {

					Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
					if (pairedDevices.size() > 0) {
						for (BluetoothDevice device : pairedDevices) {
							myDevice = device;
							// A name containing "MH" is accepted first. It does not match the
							// checks made later while printing, so it gets the font command bytes.
							if (myDevice.getName().contains("MH")) {
								Log.v("MainActivity", "Found printer!!!!!");
								break;
							}
							// other printer names that are accepted
							if (myDevice.getName().contains("BlueTooth Printer")
									|| myDevice.getName().contains("Mini")
									|| myDevice.getName().contains("Printer")) {
								Log.v("MainActivity", "Found printer!!!!!");
								break;
							}
						}
					} else {
						alertString = "Printer is not paired to tablet as Bluetooth device";
						displayAlertMsg = 1;
					}
				}
			} catch (NullPointerException npe) {
				alertString = "Error establishing Bluetooth connection";
				displayAlertMsg = 1;
			} catch (Exception e) {
				alertString = "Error establishing Bluetooth connection";
				displayAlertMsg = 1;
			}

			// The first attempt uses a fixed UUID. A NullPointerException falls back to the
			// device's first advertised UUID. Any other exception falls back to reflective
			// createRfcommSocket on channel 1.
			if (displayAlertMsg == 0) {
				try {

					UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
					mySocket = myDevice.createRfcommSocketToServiceRecord(uuid);
					mySocket.connect();
					myOutputStream = mySocket.getOutputStream();
					myInputStream = mySocket.getInputStream();
				} catch (NullPointerException npe) {
					try {
						java.util.UUID applicationUUID;
						BluetoothSocket tmp;
						// getUuids() can return null or an empty array here. The inner catch
						// blocks turn either into the "Unable to open" alert.
						applicationUUID = myDevice.getUuids()[0].getUuid();

						tmp = myDevice.createRfcommSocketToServiceRecord(applicationUUID);
						mySocket = tmp;
						mySocket.connect();

						myOutputStream = mySocket.getOutputStream();
						myInputStream = mySocket.getInputStream();

					} catch (NullPointerException NP) {
						alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
						displayAlertMsg = 1;
					} catch (Exception E) {
						alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
						displayAlertMsg = 1;

					}
				} catch (Exception e5) {
					{
						try {
							BluetoothSocket tmp;
							Method methodWithReflection;
							// fails early when the device reports no service records
							myDevice.getUuids()[0].getUuid();
							methodWithReflection = myDevice.getClass().getMethod("createRfcommSocket", new Class[]{
									int.class});
							tmp = (BluetoothSocket) methodWithReflection.invoke(myDevice, 1);
							mySocket = tmp;
							mySocket.connect();

							myOutputStream = mySocket.getOutputStream();
							myInputStream = mySocket.getInputStream();
						} catch (NullPointerException NP) {
							alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
							displayAlertMsg = 1;

						} catch (Exception E5) {
							alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
							displayAlertMsg = 1;

						}
					}
				}
			}


			if (displayAlertMsg == 0) {
				try {
					byte[] printFontLarge = {0x1B, 0x21, 0x1E};
					byte[] printFontSmall = {0x1B, 0x21, 0x30};
					byte[] printWiderFont = {0x1B, 0x77, 0x3D};
					byte[] printBoldFont = {0x1B, 33, 1};
					if (printCount > 0) {
						// Matching here uses equals for "BlueTooth Printer", while the search
						// above used contains. So only that exact name, or a name containing
						// "Mini" or "Printer", gets the single leading " \n".
						if (myDevice.getName().equals("BlueTooth Printer") || myDevice.getName().contains("Mini") || myDevice.getName().contains("Printer")) {
							String temp = " \n";
							myOutputStream.write(temp.getBytes());

						}
						printTwoReceipts=numberOfReceipts;
						// Every copy resends all lines. For example, with numberOfReceipts 2 and
						// printCount 3, six writes are made.
						for (j = 0; j < printTwoReceipts; j++) {

							// printcount contains the number of messages  to print, and array must be
							// one greater, because first slot is reserved for count of messages
							for (i = 1; i < printCount + 1; i++) {
								String temp = printArray[i];
								if (myDevice.getName().equals("BlueTooth Printer") || myDevice.getName().contains("Mini") || myDevice.getName().contains("Printer")) {
									// these tablets pause before each line sent to this kind of printer
									if (uniqueAddress.equals("Tablet 51") || uniqueAddress.equals("Tablet 52") || uniqueAddress.equals("Tablet 53") || uniqueAddress.equals("Tablet 54") || uniqueAddress.equals("Tablet 55") || uniqueAddress.equals("Tablet 56") || uniqueAddress.equals("Tablet 57") || uniqueAddress.equals("Tablet 58") || uniqueAddress.equals("Tablet 59") || uniqueAddress.equals("Tablet 60") || uniqueAddress.equals("Tablet 61") || uniqueAddress.equals("Tablet 62") || uniqueAddress.equals("Tablet 63") || uniqueAddress.equals("Tablet 64") || uniqueAddress.equals("Tablet 65") || uniqueAddress.equals("Tablet 66") || uniqueAddress.equals("Tablet 67") || uniqueAddress.equals("Tablet 68") || uniqueAddress.equals("Tablet 69") || uniqueAddress.equals("Tablet 70") || uniqueAddress.equals("Tablet 71") || uniqueAddress.equals("Tablet 72") || uniqueAddress.equals("Tablet 73") || uniqueAddress.equals("Tablet 74") || uniqueAddress.equals("Tablet 75") || uniqueAddress.equals("Tablet 76") || uniqueAddress.equals("Tablet 77") || uniqueAddress.equals("Tablet 78") || uniqueAddress.equals("Tablet 79") || uniqueAddress.equals("Tablet 80") || uniqueAddress.equals("Tablet 81") || uniqueAddress.equals("Tablet 82") || uniqueAddress.equals("Tablet 83") || uniqueAddress.equals("Tablet 84") || uniqueAddress.equals("Tablet 85") || uniqueAddress.equals("Tablet 86") || uniqueAddress.equals("Tablet 87") || uniqueAddress.equals("Tablet 88") || uniqueAddress.equals("Tablet 89") || uniqueAddress.equals("Tablet 90") || uniqueAddress.equals("Tablet 91") || uniqueAddress.equals("Tablet 92") || uniqueAddress.equals("Tablet 93") || uniqueAddress.equals("Tablet 94") || uniqueAddress.equals("Tablet 95") || uniqueAddress.equals("Tablet 96") || uniqueAddress.equals("Tablet 97") || uniqueAddress.equals("Tablet 98") || uniqueAddress.equals("Tablet 99") || uniqueAddress.equals("Tablet 100") || uniqueAddress.equals("Tablet 101") || uniqueAddress.equals("Tablet 102") || uniqueAddress.equals("Tablet 103") || uniqueAddress.equals("Tablet 104") || uniqueAddress.equals("Tablet 105") || uniqueAddress.equals("Tablet 106") || uniqueAddress.equals("Tablet 107") || uniqueAddress.equals("Tablet 108") || uniqueAddress.equals("Tablet 109") || uniqueAddress.equals("Tablet 110") || uniqueAddress.equals("Tablet 111") || uniqueAddress.equals("Tablet 112") || uniqueAddress.equals("Tablet 113") || uniqueAddress.equals("Tablet 114") || uniqueAddress.equals("Tablet 115") || uniqueAddress.equals("Tablet 116") || uniqueAddress.equals("Tablet 117") || uniqueAddress.equals("Tablet 118") || uniqueAddress.equals("Tablet 119") || uniqueAddress.equals("Tablet 120") || uniqueAddress.equals("Tablet 121") || uniqueAddress.equals("Tablet 122") || uniqueAddress.equals("Tablet 123") || uniqueAddress.equals("Tablet 124") || uniqueAddress.equals("Tablet 125") || uniqueAddress.equals("Tablet 126") || uniqueAddress.equals("Tablet 127") || uniqueAddress.equals("Tablet 128") || uniqueAddress.equals("Tablet 129") || uniqueAddress.equals("Tablet 130") || uniqueAddress.equals("Tablet 131") || uniqueAddress.equals("Tablet 132") || uniqueAddress.equals("Tablet 133") || uniqueAddress.equals("Tablet 134") || uniqueAddress.equals("Tablet 135") || uniqueAddress.equals("Tablet 136") || uniqueAddress.equals("Tablet 137") || uniqueAddress.equals("Tablet 138") || uniqueAddress.equals("Tablet 139") || uniqueAddress.equals("Tablet 140") || uniqueAddress.equals("Tablet 141") || uniqueAddress.equals("Tablet 142") || uniqueAddress.equals("Tablet 143") || uniqueAddress.equals("Tablet 144") || uniqueAddress.equals("Tablet 145") || uniqueAddress.equals("Tablet 146") || uniqueAddress.equals("Tablet 147") || uniqueAddress.equals("Tablet 148") || uniqueAddress.equals("Tablet 149") || uniqueAddress.equals("Tablet 150") || uniqueAddress.equals("Tablet 151") || uniqueAddress.equals("Tablet 152") || uniqueAddress.equals("Tablet 153") || uniqueAddress.equals("Tablet 154") || uniqueAddress.equals("Tablet 155") || uniqueAddress.equals("Tablet 156") || uniqueAddress.equals("Tablet 157") || uniqueAddress.equals("Tablet 158") || uniqueAddress.equals("Tablet 159") || uniqueAddress.equals("Tablet 160") || uniqueAddress.equals("Tablet 161") || uniqueAddress.equals("Tablet 162") || uniqueAddress.equals("Tablet 163") || uniqueAddress.equals("Tablet 164") || uniqueAddress.equals("Tablet 165") || uniqueAddress.equals("Tablet 166") || uniqueAddress.equals("Tablet 167") || uniqueAddress.equals("Tablet 168") || uniqueAddress.equals("Tablet 169") || uniqueAddress.equals("Tablet 170") || uniqueAddress.equals("Tablet 171") || uniqueAddress.equals("Tablet 172") || uniqueAddress.equals("Tablet 173") || uniqueAddress.equals("Tablet 174") || uniqueAddress.equals("Tablet 175") || uniqueAddress.equals("Tablet 176") || uniqueAddress.equals("Tablet 177") || uniqueAddress.equals("Tablet 178") || uniqueAddress.equals("Tablet 179") || uniqueAddress.equals("Tablet 180") || uniqueAddress.equals("Tablet 181") || uniqueAddress.equals("Tablet 182") || uniqueAddress.equals("Tablet 183") || uniqueAddress.equals("Tablet 184") || uniqueAddress.equals("Tablet 185") || uniqueAddress.equals("Tablet 186") || uniqueAddress.equals("Tablet 187") || uniqueAddress.equals("Tablet 188") || uniqueAddress.equals("Tablet 189") || uniqueAddress.equals("Tablet 190") || uniqueAddress.equals("Tablet 191") || uniqueAddress.equals("Tablet 192") || uniqueAddress.equals("Tablet 193") || uniqueAddress.equals("Tablet 194") || uniqueAddress.equals("Tablet 195") || uniqueAddress.equals("Tablet 196") || uniqueAddress.equals("Tablet 197") || uniqueAddress.equals("Tablet 198") || uniqueAddress.equals("Tablet 199") || uniqueAddress.equals("Tablet 200")) {
										Log.v("PRINT", "sleeping for 100");
										Thread.sleep(100);
									}
								} else {
									// These command bytes go before every line, but only for
									// printers whose names did not match above.
									myOutputStream.write(printFontLarge);
									myOutputStream.write(printFontSmall);
								}

								// Lines are sent as raw bytes in the platform default charset,
								// with nothing appended. Callers must supply their own line
								// breaks.
								myOutputStream.write(temp.getBytes());
							}
						}
					} else {
						Log.v("PRINT ", "printCount=0");
					}
				} catch (NullPointerException e) {
					Log.v("Print", "NullPointerException");
					alertString = "Unable to print";
					displayAlertMsg = 1;
				} catch (Exception ex2) {
					Log.v("Print", "Exception");
					alertString = "Unable to print";
					displayAlertMsg = 1;
				}
			}

			if (displayAlertMsg == 0) {

				// now close printer connection
				try {
					// Closing happens only when every earlier stage succeeded. The output stream
					// is closed first, then the input stream, then the socket.
					myOutputStream.close();
					myInputStream.close();
					mySocket.close();
					Log.v("PRINT ", "closing connection");

				} catch (NullPointerException e) {
					alertString = "Unable to close printer connection";
					displayAlertMsg = 1;
				} catch (Exception ex3) {
					alertString = "Unable to close printer connection";
					displayAlertMsg = 1;
				}

			}

			// Reset here so that the next run starts from zero.
			printTwoReceipts = 0;
			return "OK";
		}


		// show an alert if printing failed
		@Override
		protected void onPostExecute(String result) {

			Log.v("POSTEXECUTE:  ", "checking if alert message is needed");
			// Runs on the UI thread, which makes building a dialog possible here. The flag is
			// cleared after showing, so a reused instance does not repeat the alert.
			if (displayAlertMsg == 1) {
				AlertDialog.Builder alertMsg = new AlertDialog.Builder(MainActivity.this);
				alertMsg.setTitle("Printer Error...");
				alertMsg.setMessage(alertString);
				alertMsg.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.v("Print Error", alertString);

							}
						});
				alertMsg.show();
				displayAlertMsg = 0;
			}

		}


	}


	// send text message
	private class AsyncTaskRunner3 extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {


		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Log.v("AsyncTaskRunner3", "in AsyncTaskRunner3.......");

				String sendTo = "5555550100";
				String msg = "from app...testing!";

				SmsManager sms = SmsManager.getDefault();
				sms.sendTextMessage(sendTo, null, msg, null, null);
			} catch (Exception ex) {
				Log.v("AsyncTaskRunner3", "problem sending text message");
			}
			return "OK";
		}
	}


}
