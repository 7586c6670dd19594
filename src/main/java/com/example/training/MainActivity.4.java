package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

/**
 * This is the point-of-sale screen. Cart, payment and file-name state is kept in static fields
 * that are shared with other screens and survive recreation of the activity.
 */
public class MainActivity extends Activity {
	/**
	 * Every field is stored as text, price included. Typed-price entries use "ITEM" and "-----"
	 * placeholders.
	 */
	final class BookInfo {
		public String barcode;
		public String title;
		public String price;
		public String section;
		public String readingLevel;
		public String author;
		public String series;
	}

	private static final String TAG = MainActivity.class.getName();

	/**
	 * This holds bookList indexes of the items in the cart. shoppingCartIndex is the count the
	 * other screens report back.
	 */
	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	static int shoppingCartIndex;
	static int lastFound; // Most recent successful lookup. 999999 means not found
	static int index; // Last item added to bookList
	static int newData = 0;
	static int creditCardPayment;
	static int voidRefund = 0;
	public static String uniqueAddress = " "; // Device address used in the file names
	public static String giftValue = "0";
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	public static String refundAmount = "0";
	public static String checkAmount = "0";
	/**
	 * 99 is the idle value that failed transactions reset this flag to.
	 */
	public static int partialPaymentFlag = 99;
	public static int giftFlag = 0; // 0 = nothing; 1 = gift card, 2 = store credit
	public static int refundCashFlag = 0; // 0 = nothing; 3 = credit refund; 4 = void
	static int printTwoReceipts = 0;
	static String retainTotal = "0.00";
	static String creditRefNumber = "0000"; // the unique reference number from credit transactions
	static int updateTaxInfo = 0;
	public static int printToggleSwitch = 0; // 0 = do NOT print
	public static int paperlessReceipt = 1; // 1 = yes by default
	public static int emailDataFlag = 0; // 0 = do nothing, 4 = two reorder files
	public static double donationTotal = 0.00;
	public static double tempDonationTotal = 0.00;
	static double discount = 0.10; // Discount to schools
	static double taxrate = 1.0; // Taxrate
	static String schoolName = "training"; // School where this device is being used
	static String receiptsFileName = "Receipts.txt";
	static String reportsFileName = "Reports.txt";
	static String reorderFileName = "Reorders.txt";
	static String newReorderFileName = "NewReorders.txt";
	static String eofBooksFileName = "eofBooks.txt";
	static String eofCalcsFileName = "Calculations.txt";
	static String bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "Prepaids.txt";
	static String donationsFileName = "Donations.txt";
	static int reorderMail = 0;
	static String userEmail = "0";
	static int sendEmailToUser = 0;
	static int reorderIndex = 0;
	static String reorderLine;
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	View view3;
	String scannedBarcode = " "; // initialize to empty (not null)
	int printBooksWithProfitsFlag = 0;

	public static String creditCardEnabledFlag = "enabled";

	public static int methodFlag = 0; // keeps track of which method user selected from bookfairchairmethods
	static int reqItemizedReport = 0;
	static int isExchange = 0;
	public static int refundType = 0;
	static int typedPriceItemsFlag;
	// 0 = no typed price items in shopping cart; 1 = at least one typed price item in shopping cart
	public static String[] asyncArray;
	/**
	 * This is the receipt line count reported by the history screen or the reorder list.
	 */
	public static int asyncCount;
	public static String[] printArray2;
	public static ArrayList<String> typedPriceArray = new ArrayList<String>();
	int bbReportFlag = 0; // Print a separate Book Bucks report if flag > 0
	int numberOfReceipts = 1;
	
	/**
	 * This handles every sub-screen by request code and updates the shared static state. Most
	 * branches read their values from data's extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OnActivityResult", "in onactivityresult");
		if (requestCode == 1405) // CASE SCAN0 Handle return from external Scan applicaton
		{
			if (resultCode == RESULT_OK) {
				String barcode = data.getStringExtra("BARCODE");
				String barcodeFormat = data.getStringExtra("format");
				Log.d(TAG, new StringBuilder("Scanned barcode: ").append(barcode).append(" of format: ").append(barcodeFormat).toString());
				Log.v("MainActivity", new StringBuilder("scanned barcode = ").append(barcode).toString());
				Log.v("MainActivity", "barcode.length ==" + barcode.length());
				// If we scan a 13-digit barcode and it starts with a zero, then lop off the zero
				if ((barcode.length() == 13) && barcode.substring(0, 1).equals("0")) {
					barcode = barcode.substring(1);
				}
				String resultText = barcode;
				scannedBarcode = barcode; // Keep track of the most recent scan
				EditText editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.setText(barcode);
				if (barcodeFormat != null) {
					new StringBuilder(String.valueOf(resultText)).append("\n").append(barcodeFormat).toString();
				}
				if (bookList.size() == 0) {
					Log.v("debug", "arrayOfBarcodes 99");
				} else {
					// Find the index of the barcode in bookList
					lastFound = lookup(scannedBarcode, bookList.size(), lastFound, editText5);
					// 999999 is the not-found result from lookup. The previous lastFound is passed
					// in and then overwritten with the new result.
					if (lastFound != 999999) // valid barcode
					{
						TextView displayText2 = (TextView) findViewById(R.id.shopping_cart_display_area);
						addToCart(lastFound, displayText2); // Actually add the item to the cart
						displayCart(displayText2, typedPriceItemsFlag); // Display the new cart
						EditText editText1 = (EditText) findViewById(R.id.barcode_field);
						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);
						editText1.requestFocus();
						editText1.setText("");
						// "input_method" is the system service name for InputMethodManager. The
						// soft keyboard is shown so the next code can be typed right away.
						InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
						inputManager.showSoftInput(editText1, 1);
						ToneGenerator tg = new ToneGenerator(5, 100);
						tg.startTone(25, 10); // Beep to let the user know the scan was successful
						// After a successful scan, the scanner is launched again with the same
						// request code, so scanning repeats until a code is not found or the
						// scanner returns without RESULT_OK.
						Intent intent = new Intent("com.visionsmarts.pic2shop.SCAN");
						startActivityForResult(intent, 1405); // Launch the barcode scanner application
						newData = 1;
					} else {
						String msgLine2 = "**** ".concat(scannedBarcode).concat(" was not found ****");
						Toast toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
						// This enlarges the toast text by assuming the toast view is a
						// LinearLayout whose first child is the message TextView.
						LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
						TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
						messageTextView2.setTextSize(50);
						toast2.show();
						editText5.setFocusableInTouchMode(true);
						editText5.setFocusable(true);
						editText5.setEnabled(true);
						editText5.setClickable(true);
						editText5.clearFocus();
						editText5.requestFocus();
						editText5.setText("");
					}
				}
			} else {
				Log.v("ERROR!", "Error returning from scan or hit back button");
				// newData is cleared when the scanner returns without a result, and that stops the
				// repeated scanning.
				newData = 0;
			}
		} else if (requestCode == 1111) // CASE 1 Handle return from Edit Cart Application
		{
			if (resultCode == RESULT_OK) {
				// get newly created arrayOfItems
				Bundle b = data.getExtras();
				ArrayList<String> editData = b.getStringArrayList("editdata");
				Collections.reverse(editData);
				// The cart list and its count are replaced by what the edit screen returned, then
				// the cart is redrawn.
				shoppingCartArray = b.getIntegerArrayList("items");
				shoppingCartIndex = (int) b.getInt("index");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("ERROR!", "Error returning from request edit cart");
			}
		} else if (requestCode == 2222) // CASE 2  Handle return from method to display totals and take payment
		{
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				creditCardPayment = (int) b.getInt("creditFlag");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("ERROR!", "Error returning from request payment processing");
			}
		} else if (requestCode == 3333) {
			Bundle bTotal = data.getExtras();
			creditRefNumber = bTotal.getString("refId");
			String totalPrice = bTotal.getString("total");
			// The result counts as approved only if it is RESULT_OK and the reference is not the
			// literal "xxxxxxxxxx". Either failure takes the reset path below.
			if ((resultCode == RESULT_OK) && (!(creditRefNumber.equals("xxxxxxxxxx")))) {
				creditCardPayment = 1; // approved
				alertMessage("Approved.  Reference #" + creditRefNumber);
				printReceipt();
				// print receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}
				// deleteCart runs only after printReceipt and the receipt dispatch. Moving it
				// earlier would empty the cart before printReceipt runs.
				deleteCart();
				EditText editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("Credit Error", "Problem with credit transaction!");
				alertMessage("ERROR - transaction not processed");
				// After a failed credit attempt, when either flag is 5, tempDonationTotal is
				// restored from donationTotal.
				if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
					tempDonationTotal = donationTotal;
				}
				// All payment state goes back to its idle values, so the next checkout does not
				// carry over amounts from the failed attempt. 99 is the idle value of
				// partialPaymentFlag.
				giftFlag = 0; // 0 = no gift card payment, 1 = gift card payment, 2 = store credit
				giftValue = "0";
				checkAmount = "0";
				cashAmount = "0";
				partialPaymentValue = "0";
				partialPaymentFlag = 99;
				refundCashFlag = 0;
				printTwoReceipts = 0;
				voidRefund = 0;
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			}
		} else if (requestCode == 7777) // CASE 7 Handle return from History screen
		{
			if (resultCode == RESULT_OK) {
				Log.v("RETURN!", "Return from Request_History");
				Bundle bReceipt = data.getExtras();
				asyncCount = (int) bReceipt.getInt("receiptCount");
				asyncArray = bReceipt.getStringArray("receiptArray");
				Log.v("RETURN!", "*************************** ascyncount = " + asyncCount);
				// Output is produced only when the history screen reports at least one receipt
				// line.
				if (asyncCount > 0) // Something to print
				{
					if (printToggleSwitch == 1) {
						new AsyncTaskRunner2().execute(asyncArray);
					} else {
						handleVirtualReceipt("receipt");
					}
				}
			} else {
				Log.v("ERROR", "Problem with History Receipt");
			}
		} else if (requestCode == 4444) // CASE 4 Handle return from Request Setup from SettingsScreen
		{
			if (resultCode == RESULT_OK) {
				Log.v("RETURN!", "REturn from REQUEST SETUP");
				Bundle bSetUp = data.getExtras();
				taxrate = bSetUp.getDouble("taxRate");
				schoolName = bSetUp.getString("schoolName");
				discount = bSetUp.getDouble("discountRate");
				creditCardEnabledFlag = bSetUp.getString("ccEnabledFlag");
				bbReportFlag = bSetUp.getInt("bbReportFlag");
				asyncArray = bSetUp.getStringArray("receipts");
				numberOfReceipts = bSetUp.getInt("numberOfReceipts");
				// Need to update the filenames
				if (!(schoolName.length() == 0)) {
					receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
					reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
					reorderFileName = schoolName.concat("Reorders").concat(uniqueAddress).concat(".txt");
					newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt");
					eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
					eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
					bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
					prepaidsFileName = schoolName.concat("Prepaids").concat(uniqueAddress).concat(".txt");
				}
				updateTaxInfo = bSetUp.getInt("updateFileFlag");
				if (updateTaxInfo == 1) {
					writeToTaxFile(); // Update the file
				}
				if (bbReportFlag > 0) // Want to print the Book Bucks report
				{
					if (printToggleSwitch == 1) {
						new AsyncTaskRunner2().execute(asyncArray);
					} else {
						handleVirtualReceipt("receipt");
					}
				}

			} else {
				Log.v("ERROR", "Problem with Setup Return");
			}
		} else if ((requestCode == 6666) || (requestCode == 6363)) // CASE 6 Handle return from VOID or REFUND
		{
			if (resultCode == RESULT_OK) {
				Log.v("MainActivity", "in RESULT_OK for VOID oR REFUND");
				Bundle bTotal = data.getExtras();
				creditRefNumber = bTotal.getString("refId");
				String totalPrice = bTotal.getString("total");
				voidRefund = 1; // approved
				// Request 6666 is a void and sets refundCashFlag 4. Request 6363 is a refund and
				// sets 3, matching the codes documented on refundCashFlag.
				if (requestCode == 6666) {
					refundCashFlag = 4;
					alertMessage("Void successful.  Reference #" + creditRefNumber);
				} else {
					refundCashFlag = 3;
					alertMessage("Refund successful.  Reference #" + creditRefNumber);
				}
				// refundAmount is set before printReceipt, so the receipt is built with the total
				// returned for this void or refund.
				refundAmount = totalPrice;
				printReceipt();
				// print receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}
			} else {
				Log.v("Void Error", "Problem with void/refund transaction!");
				giftFlag = 0; // 0 = no gift card payment, 1 = gift card payment, 2 = store credit
				giftValue = "0";
				checkAmount = "0";
				cashAmount = "0";
				partialPaymentValue = "0";
				partialPaymentFlag = 99;
				refundCashFlag = 0;
				printTwoReceipts = 0;
				voidRefund = 0;
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
				if (requestCode == 6666) {
					alertMessage("Void failed.  If credit charge was more than 24 hours ago, try processing a refund.");
				} else {
					alertMessage("Refund failed.  If credit charge occurred today, try processing a void.");
				}
			}
		} else if (requestCode == 8888) // Handle return from Request Report
		{
			if (resultCode == RESULT_OK) {
				Log.v("Return Request", "Return from RequestReport & OK");
				Bundle bTotal = data.getExtras();
				printArray2 = bTotal.getStringArray("pArray");
				// A report always prints a single copy, whatever was set by an earlier
				// transaction.
				printTwoReceipts = 0; // default
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(printArray2);
					alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");
				} else {
					handleVirtualReceipt("report");
				}
				// repaint the screen
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("Report Canceled", "Canceled out of report selection!");
			}
		} else if (requestCode == 1414) {
			if (resultCode == RESULT_OK) {
				Log.v("MainActivity", "Return from Request inventory");
				Bundle inventoryRequest = data.getExtras();
				int addBookToCartFlag = inventoryRequest.getInt("addbook");
				String bookToAdd = inventoryRequest.getString("booktoadd");
				if (addBookToCartFlag == 1) {
					/*
					 * Same as the barcode case:
					 * Put item in shopping cart
					 */
					EditText editText5 = (EditText) findViewById(R.id.barcode_field);
					if (bookList.size() == 0) {
						Log.v("debug", "arrayOfBarcodes 99");
					} else {
						// On this path newData is set before the lookup, so it is 1 even when the
						// book is not found.
						newData = 1;
						lastFound = lookup(bookToAdd, bookList.size(), lastFound, editText5);
						if (lastFound != 999999) // valid barcode
						{
							TextView displayText2 = (TextView) findViewById(R.id.shopping_cart_display_area);
							addToCart(lastFound, displayText2); // Actually add the item to the cart
							displayCart(displayText2, typedPriceItemsFlag); // Display the new cart
							EditText editText1 = (EditText) findViewById(R.id.barcode_field);
							editText1.setFocusableInTouchMode(true);
							editText1.setFocusable(true);
							editText1.setEnabled(true);
							editText1.setClickable(true);
							editText1.requestFocus();
							editText1.setText("");
							InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
							inputManager.showSoftInput(editText1, 1);
							ToneGenerator tg = new ToneGenerator(5, 100);
							tg.startTone(25, 10); // Beep to let the user know the item was added
						} else {
							// Display "Not Found" in toast
							String msgLine2 = "**** ".concat(scannedBarcode).concat(" was not found ****");
							Toast toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
							LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
							TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
							messageTextView2.setTextSize(50);
							toast2.show();
							editText5.setFocusableInTouchMode(true);
							editText5.setFocusable(true);
							editText5.setEnabled(true);
							editText5.setClickable(true);
							editText5.clearFocus();
							editText5.requestFocus();
							editText5.setText("");
						}
					}
				}
				Log.v("MainActivity", "Return from Request inventory");
			} else {
				Log.v("ActivityResult", "Return from request inventory and result is not OK");
			}
		} else if (requestCode == 1212) // Handle return from Request_End_Of_Fair_Options
		{
			Log.v("MainActivity", "Return from Request End of Fair");
			if (resultCode == RESULT_OK) {
				Bundle bRequest = data.getExtras();
				printBooksWithProfitsFlag = bRequest.getInt("printFlag"); // 1 = itemized, 2 = calculations only
				if (printBooksWithProfitsFlag == 1) // Item level detail and summary
				{
					try {
						FileInputStream fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							InputStreamReader isrEOF
									= new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);
							// Slot 0 of asyncArray holds the line count and lines go in slots
							// 1..n, so asyncArray must already exist and be long enough for every
							// line plus one. For example, a three-line file leaves reorderIndex at
							// 4 and slot 0 at "3".
							asyncArray[0] = "0"; // line count goes in slot 0
							reorderLine = br.readLine();
							reorderIndex = 1;
							while (reorderLine != null) {
								// readLine strips line terminators, so a newline is added back to
								// each stored line.
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex++;
								reorderLine = br.readLine();
							}
							asyncArray[0] = Integer.toString(reorderIndex - 1);
							fisEOF.close();
							isrEOF.close();
							br.close();
						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}
					} catch (Exception e1) // File exception
					{
						Log.v("debug", "error opening eofCalcsFileName");
					}
					try {
						// The books file is appended after the calculation lines, starting from
						// the current reorderIndex, so slot 0 ends up counting both files
						// together.
						FileInputStream fisEOF = openFileInput(eofBooksFileName);
						if (fisEOF != null) {
							InputStreamReader isrEOF
									= new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);
							reorderLine = br.readLine();
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex++;
								reorderLine = br.readLine();
							}
							asyncArray[0] = Integer.toString(reorderIndex - 1);
							fisEOF.close();
							isrEOF.close();
							br.close();
							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("booksEOF");
							}
						} else {
							Log.v("MainActivity", "error opening eofBooksFileName");
						}
					} catch (Exception e1) // File exception
					{
						Log.v("debug", "error opening eofBooksFileName");
					}
				} else if (printBooksWithProfitsFlag == 2) // Just the calculations
				{
					try {
						FileInputStream fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							InputStreamReader isrEOF
									= new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);
							asyncArray[0] = "0"; // line count goes in slot 0
							reorderLine = br.readLine();
							reorderIndex = 1;
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex++;
								reorderLine = br.readLine();
							}
							asyncArray[0] = Integer.toString(reorderIndex - 1);
							fisEOF.close();
							isrEOF.close();
							br.close();
							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("calcsEOF");
							}
						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}
					} catch (Exception e1) // File exception
					{
						Log.v("debug", "error opening eofCalcsFileName");
					}
				}
			} else {
				Log.v("OnActivityResult", "Return from request_end_of_fair and result is not OK");
			}
		} else if (requestCode == 1313) // Handle return from REquest_Book_Fair_Chair_Options
		{
			Log.v("MainActivity", "Return from Request End of Fair");
			if (resultCode == RESULT_OK) {
				Bundle bChair = data.getExtras();
				methodFlag = bChair.getInt("methodFlag");
				switch (methodFlag) {
					case 0: // no button chosen
						Log.v("MainActivity", "Didn't choose any buttons in book fair chair");
						break;
					case 1: // chose printReport
						Log.v("MainActivity", "1 --- chose printReport");
						printArray2 = bChair.getStringArray("pArray");
						reqItemizedReport = bChair.getInt("itemizedPrintFlag"); // 1 = yes, 0 = no
						printTwoReceipts = 0; // default
						if (printToggleSwitch == 1) {
							// An itemized report sent to the printer first asks the user. Yes
							// sends it as a virtual report and No prints it.
							if (reqItemizedReport == 1) {

								// Ask, "are you sure, it uses a lot of paper"
								AlertDialog.Builder itemizedMsg = new AlertDialog.Builder(
										MainActivity.this);
								itemizedMsg.setTitle("WARNING:");
								itemizedMsg.setMessage("An itemized report uses LOTS of printer paper.  It is best to email it.  Would you like to email it?");
								itemizedMsg.setPositiveButton("Yes",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												handleVirtualReceipt("report");
											}
										});


								itemizedMsg.setNegativeButton("No",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												new AsyncTaskRunner2().execute(printArray2);
												alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");
											}
										});
								itemizedMsg.show();
							} else {
								new AsyncTaskRunner2().execute(printArray2);
								alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");
							}
						} else {
							handleVirtualReceipt("report");
						}

						// repaint the screen
						TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
						displayCart(displayText8, typedPriceItemsFlag);
						break;
					case 2: // chose set up tax
						Log.v("MainActivity", "2 --- chose set up tax");
						changeTaxRate();
						break;
					case 3: // chose admin
						Log.v("MainActivity", "3 --- chose admin");
						taxrate = bChair.getDouble("taxRate");

						schoolName = bChair.getString("schoolName");
						discount = bChair.getDouble("discountRate");
						creditCardEnabledFlag = bChair.getString("ccEnabledFlag");
						bbReportFlag = bChair.getInt("bbReportFlag");
						asyncArray = bChair.getStringArray("receipts");
						updateTaxInfo = bChair.getInt("taxFlag");
						numberOfReceipts = bChair.getInt("numberOfReceipts");
						// Need to update the filenames
						if (updateTaxInfo == 1) {
							if (!(schoolName.length() == 0)) {
								receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
								reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
								reorderFileName = schoolName.concat("Reorders").concat(uniqueAddress).concat(".txt");
								newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt");
								eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
								eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
								bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
								prepaidsFileName = schoolName.concat("Prepaids").concat(uniqueAddress).concat(".txt");
								donationTotal = 0.00;
								tempDonationTotal = 0.00;
								donationsFileName = schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");
								getDonationAmount();
							}
							writeToTaxFile();
						}
						// Want to print the Book Bucks report
						if (bbReportFlag > 0) {
							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("receipt");
							}
						}

						break;
					case 4: // chose reorder list
						Log.v("MainActivity", "4 --- chose reorder list");
						reorderMail = bChair.getInt("reorderMailFlag");
						asyncCount = (int) bChair.getInt("reorderSize");
						// Reorder files are read only when reorderMail is 1 or 2. Any other value
						// just leaves this case.
						if ((reorderMail == 1) | (reorderMail == 2)) {
							emailDataFlag = 4; // two reorder files
							sendEmailToUser = 0; // default unless the user has a personal email
							boolean fileIsGood = true;
							try {
								FileInputStream fis = openFileInput(newReorderFileName);
								if (fis != null) {
									InputStreamReader isr
											= new InputStreamReader(fis);
									BufferedReader br = new BufferedReader(isr);
									asyncArray[0] = "0"; // line count goes in slot 0
									reorderLine = br.readLine();
									reorderIndex = 1;
									while (reorderLine != null) {
										asyncArray[reorderIndex] = reorderLine.concat("\n");
										reorderIndex++;
										reorderLine = br.readLine();
									}
									asyncArray[0] = Integer.toString(reorderIndex - 1);
									// reorderIndex still being 1 means readLine returned null at
									// once, so the file had no lines.
									if (reorderIndex == 1) // file is empty
									{
										Log.v("ReturnReorder", "file is empty");
										fileIsGood = false;
									}
									fis.close();
									isr.close();
									br.close();
								} else {
									Log.v("ERROR!", "Can't open newReorderFile ");
									fileIsGood = false;
								}
							} catch (Exception e1) {
								Log.v("debug", "error opening newReorderFile");
								fileIsGood = false;
							}
							if (fileIsGood == false) {
								Log.v("ReturnReorder", "problem with reorder file...might be empty");
								alertMessage("No Reorders to Submit");
							} else {
								// Ask if they want to receive a personal email of this report
								AlertDialog.Builder askForEmail = new AlertDialog.Builder(MainActivity.this);
								askForEmail.setTitle("Email Address");
								askForEmail.setMessage("If you would like this reorder emailed to you also, please enter your email below");
								final EditText userEmailInput = new EditText(MainActivity.this);
								userEmailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
								userEmailInput.setSingleLine(true);
								askForEmail.setView(userEmailInput);
								askForEmail.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										userEmail = userEmailInput.getText().toString();
										// "0" is the marker for no personal email, the same value
										// userEmail starts with.
										if (userEmail.isEmpty()) // No personal email so just send to bookfair chair
										{
											userEmail = "0";
											AsyncTaskRunner task = new AsyncTaskRunner();
											task.execute();
										} else {
											// Check email to make sure they want it to go there too
											AlertDialog.Builder askForEmailAgain = new AlertDialog.Builder(MainActivity.this);
											askForEmailAgain.setTitle("Is this the correct email?");
											askForEmailAgain.setMessage("Are you sure this is the correct email?");
											final EditText userEmailInputAgain = new EditText(MainActivity.this);
											userEmailInputAgain.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
											userEmailInputAgain.setSingleLine(true);
											askForEmailAgain.setView(userEmailInputAgain);
											userEmailInputAgain.setText(userEmail);
											askForEmailAgain.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													userEmail = userEmailInputAgain.getText().toString();
													if (userEmail.isEmpty()) {
														userEmail = "0";
													} else {
														Log.v("OnActivityResult", "userEmail on 2nd try = " + userEmail);
													}
													// sendEmailToUser becomes 1 once the confirmation
													// dialog is accepted. The first dialog's empty path
													// leaves it at the 0 set earlier.
													sendEmailToUser = 1;
													AsyncTaskRunner task = new AsyncTaskRunner();
													task.execute();
												}
											});
											askForEmailAgain.show();
										}
									}
								});
								AlertDialog dialog_card9 = askForEmail.create();
								Window window = dialog_card9.getWindow();
								window.setGravity(Gravity.TOP);
								dialog_card9.show();
							}
						}
						break;
					case 5: // chose end of fair calculations
						Log.v("MainActivity", "5 --- chose end of fair calculations");
						printBooksWithProfitsFlag = bChair.getInt("printFlag"); // 1 = itemized, 2 = calculations only
						if (printBooksWithProfitsFlag == 1) // Item level detail and summary
						{
							try {
								FileInputStream fisEOF = openFileInput(eofCalcsFileName);
								if (fisEOF != null) {
									InputStreamReader isrEOF
											= new InputStreamReader(fisEOF);
									BufferedReader br = new BufferedReader(isrEOF);
									asyncArray[0] = "0"; // line count goes in slot 0
									reorderLine = br.readLine();
									reorderIndex = 1;
									if (reorderLine != null) // add schoolname to beginning of it so they receive it
									{
										// The school name and device address go in front of the
										// first line, inside the same array slot, so the line
										// count does not grow. For example, "north", "A1" and
										// "Total" become "north   A1\n\nTotal".
										reorderLine = schoolName.concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
									}
									while (reorderLine != null) {
										asyncArray[reorderIndex] = reorderLine.concat("\n");
										reorderIndex++;
										reorderLine = br.readLine();
									}
									asyncArray[0] = Integer.toString(reorderIndex - 1);
									fisEOF.close();
									isrEOF.close();
									br.close();
								} else {
									Log.v("MainActivity", "error opening eofCalcsFileName");
								}
							} catch (Exception e1) // File exception
							{
								Log.v("debug", "error opening eofCalcsFileName");
							}
							try {
								FileInputStream fisEOF = openFileInput(eofBooksFileName);
								if (fisEOF != null) {
									InputStreamReader isrEOF
											= new InputStreamReader(fisEOF);
									BufferedReader br = new BufferedReader(isrEOF);
									reorderLine = br.readLine();
									while (reorderLine != null) {
										asyncArray[reorderIndex] = reorderLine.concat("\n");
										reorderIndex++;
										reorderLine = br.readLine();
									}
									asyncArray[0] = Integer.toString(reorderIndex - 1);
									fisEOF.close();
									isrEOF.close();
									br.close();
								} else {
									Log.v("MainActivity", "error opening eofBooksFileName");
								}
							} catch (Exception e1) // File exception
							{
								Log.v("debug", "error opening eofBooksFileName");
							}
							// reorderIndex above 1 means at least one line was read from either
							// file. In this branch the result is only shown as a virtual receipt
							// and is never sent to the printer.
							if (reorderIndex > 1) {
								handleVirtualReceipt("booksEOF");
							}
						} else if (printBooksWithProfitsFlag == 2) // Just the calculations
						{
							try {
								FileInputStream fisEOF = openFileInput(eofCalcsFileName);
								if (fisEOF != null) {
									InputStreamReader isrEOF
											= new InputStreamReader(fisEOF);
									BufferedReader br = new BufferedReader(isrEOF);
									asyncArray[0] = "0"; // line count goes in slot 0
									reorderLine = br.readLine();
									reorderIndex = 1;
									if (reorderLine != null) // add schoolname to beginning of it so they receive it
									{
										reorderLine = schoolName.concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
									}
									while (reorderLine != null) {
										asyncArray[reorderIndex] = reorderLine.concat("\n");
										reorderIndex++;
										reorderLine = br.readLine();
									}
									asyncArray[0] = Integer.toString(reorderIndex - 1);
									fisEOF.close();
									isrEOF.close();
									br.close();
									if (printToggleSwitch == 1) {
										new AsyncTaskRunner2().execute(asyncArray);
									} else {
										handleVirtualReceipt("calcsEOF");
									}
								} else {
									Log.v("MainActivity", "error opening eofCalcsFileName");
								}
							} catch (Exception e1) // File exception
							{
								Log.v("debug", "error opening eofCalcsFileName");
							}
						}
						break;
					case 6: // Requesting coming soon list to be emailed to them
						Log.v("MainActivity", "requesting coming soon list to be emailed to them");
						try {
							FileInputStream fisEOF = openFileInput(prepaidsFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF
										= new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);
								asyncArray[0] = "0"; // line count goes in slot 0
								reorderLine = br.readLine();
								reorderIndex = 1;
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex++;
									reorderLine = br.readLine();
								}
								asyncArray[0] = Integer.toString(reorderIndex - 1);
								fisEOF.close();
								isrEOF.close();
								br.close();
								// The coming soon list always goes out as a virtual receipt,
								// whatever printToggleSwitch is set to.
								handleVirtualReceipt("comingsoon");
							} else {
								Log.v("MainActivity", "error opening prepaidsFileName");
							}
						} catch (Exception e1) // File exception
						{
							Log.v("debug", "error opening eofCalcsFileName");
						}
						break;
					case 7: // Just want to display totals for today only
						Log.v("MainActivity", "case 7 return from display today only totals");
						break;
					default:
						String aString = "default---don't know what we have here!";
						Log.v("MainActivity", aString);
						break;
				}
			} else {
				Log.v("MainActivity", "onActivityResult returning from BookFairChairDuties and result is not OK");
			}
		} else if (requestCode == 3001) {
			if (resultCode == RESULT_OK) {
				System.out.println("Main Activity onActivityResult and Return from process refund");
				// The typed prices are cleared first, then replaced by the list from the refund
				// screen. Each one is turned into a new bookList entry and added to the cart.
				typedPriceArray.clear();
				Bundle bReceipt = data.getExtras();

				shoppingCartIndex = (int) bReceipt.getInt("refundCount");
				System.out.println("MainActivity onActivityResult got shoppingCartIndex");
				shoppingCartArray = bReceipt.getIntegerArrayList("refundArray");
				System.out.println("MainActivity onActivityResult got shoppingCartArray");
				refundAmount = bReceipt.getString("refundTotal");
				System.out.println("MainActivity onActivityResult got refundAmount");
				typedPriceArray = bReceipt.getStringArrayList("typedPrices");
				System.out.println("MainActivity onActivityResult got stypedPriceArray");

				refundType = (int) bReceipt.getInt("choice");
				System.out.println("MainActivity onActivityResult got refundtype");

				System.out.println("Return from process refund and shoppingcartindex = " + shoppingCartIndex);
				System.out.println("Return from process refund and shoppingCartArray size = " + shoppingCartArray.size());

				// Need to check for any typed prices and add to shopping cart
				for (int i = 0; i < typedPriceArray.size(); i++) {
					System.out.println("Need to add this typed price to shopping cart " + typedPriceArray.get(i));
					BookInfo newItem = new BookInfo();
					// A typed price becomes a placeholder barcode padded to 13 characters with
					// zeros. For example, "5.99" becomes "0000000005.99", and the unpadded text is
					// kept as the price.
					newItem.barcode = StringUtils.leftPad(typedPriceArray.get(i), 13, "0");
					Log.v("Case 2", "padded barcode = " + newItem.barcode);
					newItem.title = "ITEM";
					newItem.price = typedPriceArray.get(i); // store the typed price
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";
					bookList.add(newItem);
					// The new item is the last entry in bookList, so lastFound is pointed at it
					// and addToCart picks up the item that was just appended.
					index = bookList.size();
					index--;
					lastFound = index;
					TextView displayText5 = (TextView) findViewById(R.id.shopping_cart_display_area);
					addToCart(lastFound, displayText5);
				}

				for (int i = 0; i < shoppingCartIndex; i++) {
					System.out.println("shoppingcartarray item added = " + String.valueOf(shoppingCartArray.get(i)));
				}
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartindex = " + shoppingCartIndex);
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartarray size = " + shoppingCartArray.size());
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** isExchange = " + isExchange);

				// An isExchange value below 2 with a non-empty cart is handled as a refund. A
				// value of exactly 2 goes through checkout as an exchange. isExchange is reset to
				// 0 only on the exchange and empty-cart path.
				if ((shoppingCartArray.size() > 0) && (isExchange < 2)) {
					/* First check for refunds */
					System.out.println("onActivityResult return from ProcessRefund and isExchange = 1");
					whichRefund();
					System.out.println("onActivityResult return from whichRefund and finishing");
				} else {
					/* Next check for exchanges */
					if ((shoppingCartArray.size() > 0) && (isExchange == 2)) { // jump into checkout to get total value of purchases
						System.out.println("onActivityResult return from ProcessRefund and isExchange = 2");
						voidRefund = 0; // just a regular transaction
						// retainTotal has to be set before checkoutButtonPressed, because checkout
						// reads it to process the credit for the exchange.
						retainTotal = refundAmount; // Sets up the value for Checkout to process the credit
						checkoutButtonPressed(view3); // jumps into the normal checkout processing
					} else if (shoppingCartArray.size() == 0) {
						alertMessage("Refund/Void not processed.  You must enter a value to refund.");
					}
					isExchange = 0;
				}

				// reset the barcode field
				EditText editText1 = (EditText) findViewById(R.id.barcode_field);
				editText1.clearFocus();
				editText1.requestFocus();
				editText1.setText("");
				TextView view = (TextView) findViewById(R.id.shopping_cart_display_area);
			} else {
				System.out.println("return from process refund and result is NOT OK");
			}
		}
		// This reset runs after every request code, including results that were not OK and codes
		// not handled above.
		printBooksWithProfitsFlag = 0; // reset since we are done with it
	}

}
