package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity {

	static String receiptsFileName = "Receipts.txt";
	static String reorderFileName = "Reorders.txt", newReorderFileName = "NewReorders.txt";
	static String eofCalcsFileName = "Calculations.txt", bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "Prepaids.txt";

	private static boolean wifiConnected = false, mobileConnected = false;

	/**
	 * Updates the static connection flags only when a network is active; otherwise they keep their
	 * earlier values. The "Training Mode" alert follows in every case.
	 */
	private void checkNetworkConnection() {
		Log.v("checkNetworkConnection", "in checkNetworkConnection");
		ConnectivityManager connMgr =  (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI; // True if the active network is wifi.
			mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;  // True if the active network is mobile.
			if (wifiConnected) {
				final String myMessage = "Wifi connected.";
				alertMessage(myMessage);
			}
			else if (mobileConnected) {
				final String myMessage = "Mobile connected";
				alertMessage(myMessage);
			}
		} else {
			final String myMessage = "No internet connection";
			alertMessage(myMessage);
		}
		alertMessage("Training Mode");
	}
	/**
	 * Rebuilds the BookBucks file from the receipts file, keeping only the separator-bounded
	 * receipts that mention "Book Buck". If the receipts file cannot be read, the list stays empty
	 * and MODE_PRIVATE still truncates the output, leaving an empty file.
	 */
	public void getBookBuckInfo() {
		Log.v("getBookBuckInfo", "in getBookBuckInfo");
		ArrayList<String> bbList = new ArrayList<String>();
		int startPosition=0, endPosition=0, counter = 0;
		try {
			FileInputStream fis = openFileInput(receiptsFileName);
			if (fis != null) {
	            InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader bufferedReader = new BufferedReader(isr);
	            String line ="";
	            while (( line = bufferedReader.readLine()) != null )   {
	              bbList.add(line);
	            }
	            }
			fis.close();
		} catch (IOException e) {
			Log.v("Error", "Reading receipts file for getBookBuckInfo");
			e.printStackTrace();
		}
		try {
			FileOutputStream fos = openFileOutput(bookBucksFileName, MODE_PRIVATE);
			int i = 1;
			while (i < bbList.size()) {
				while (i<bbList.size() && !bbList.get(i).contains("Book Buck")) {
					i++;
				}
				if (i<bbList.size() && bbList.get(i).contains("Book Buck")) {
					counter++;
					int bbPosition = i;
					if (bbPosition <= bbList.size()) {
						// Walk back to the separator line that opens this receipt.
						while (!bbList.get(i).contains("********") && i!=1) {
							i--;
						}
						startPosition = i;
						i = bbPosition;
						// Walk forward to the separator line that closes this receipt.
						while (!bbList.get(i).contains("********") && bbList.get(i) != null ) {
							i++;
						}
						endPosition = i;
					}
					// The search resumes from the closing separator line.
					for (int j=startPosition; j <= endPosition; j++) {
						// Each line is followed by the platform line separator. The bytes use the
						// default charset.
						fos.write(bbList.get(j).getBytes());
						fos.write((System.getProperty("line.separator")).getBytes());
					}
				}
			}
			fos.close();
		} catch (Exception e) {
			Log.v("getBookBuckInfo", "error opening bookbuck file");
		}
	}

	public static  String[] asyncArray;
	public static String[] printArray2;
	public static int emailDataFlag=0;

	/**
	 * Sends mail off the UI thread. It reads the static emailDataFlag and arrays, so callers must
	 * set them before execute().
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		int emailError=0;
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(String... params) {
			Log.v("Mail", "**********************in asyncTaskRunner!!");
			Mail m = new Mail();
			m.setBody("email body.");
			try {
				// The static flag picks the file and the array to send. Flags 1 to 3 send
				// receipts, 4 the new reorder, 5 the whole reorder, 6 and 7 the calculations and 8
				// the prepaids.
				switch (emailDataFlag) {
				case 1:
					if (m.send(receiptsFileName, emailDataFlag, asyncArray )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 2:
					if (m.send(receiptsFileName, emailDataFlag, printArray2 )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 3:
					if (m.send(receiptsFileName, emailDataFlag, printArray2 )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 4: // new Reorder
					if (m.send(newReorderFileName, emailDataFlag, asyncArray )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 5: // Whole Reorder file
					// The BookBucks file is rebuilt from the current receipts before the whole
					// reorder file is sent.
					getBookBuckInfo();
					// This result is only logged and never changes emailError, which is why
					// onPostExecute shows no dialog for flag 5.
					if (m.send(reorderFileName, 5, asyncArray )) {
						Log.v("Mail", "entire reorder file email was successful");
					} else {
						Log.v("Mail", "entire reorder file email failed");
					}
					break;
				case 6:  // Calculation Sheet
					if (m.send(eofCalcsFileName, emailDataFlag, asyncArray )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 7:
					if (m.send(eofCalcsFileName, emailDataFlag, asyncArray )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				case 8: //  Prepaids report
					if (m.send(prepaidsFileName, emailDataFlag, asyncArray )) {
						emailError=0;
					} else {
						emailError=1;
					}
					break;
				default:
					Log.v("Mail", "emailDataFlag is unknown");
				}
			} catch (Exception e) {
				Log.v("debug", "couldn't send email");
			}
			// The return value is always "OK". The outcome travels in emailError instead.
			return "OK";
		}
		@Override
		protected void onPostExecute(String result) {
			Log.v("AsyncTaskRunner", "onPostExecute");
			super.onPostExecute(result);
			// Runs on the UI thread, so dialogs can be built here. Flag 4 gets reorder-specific
			// wording with resend guidance.
			if (emailDataFlag == 4) {
				if (emailError==0) {
					AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					emailStatusMsg.setTitle("Email Status");
					emailStatusMsg.setMessage("The reorder was emailed successfully");
					emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.v("AsyncTaskRunner", "Just displayed message that reorder was emailed successfully");
						}
					});
					emailStatusMsg.show();
				} else {
					AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					emailStatusMsg.setTitle("ERROR:  Email Status");
					emailStatusMsg.setMessage("The reorder email failed.  Please ensure you are connected to"
							+ " WiFi and then choose the 'Resend Last' button to resend the last reorder.  "
							+ "If it fails again, you can contact Sample Supply Co at 555-0100 with your order "
							+ "or fax it to 555-0101.");
					emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.v("AsyncTaskRunner", "Just displayed message that reorder email failed");
						}
					});
					emailStatusMsg.show();
				}
			} else if (emailDataFlag != 5) { // No status message for the whole reorder file
				if (emailError==0) {
					AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					emailStatusMsg.setTitle("Email Status");
					emailStatusMsg.setMessage("The email was successful");
					emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.v("AsyncTaskRunner", "Just displayed message that email was successful");
						}
					});
					emailStatusMsg.show();
				} else {
					AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					emailStatusMsg.setTitle("ERROR:  Email Status");
					emailStatusMsg.setMessage("The email failed.  Be sure you are connected to WIFI and then try again.  ");
					emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.v("AsyncTaskRunner", "Just displayed message that email failed");
						}
					});
					emailStatusMsg.show();
				}
			}
			// Both are cleared so a later task starts from a known state and does not report this
			// send again.
			emailDataFlag = 0;
			emailError = 0;
		}
	}
}
