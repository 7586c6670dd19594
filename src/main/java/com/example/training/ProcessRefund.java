/*
 * Runs a refund or exchange screen. It loads a pipe-separated item list from the app's private
 * recentBookData.txt, or, when that read fails, in the background from a URL and then a bundled
 * asset. The user builds a cart by scanning barcodes or typing prices. The cart holds positions
 * into refundBookList and is kept in step with the counter shoppingCartIndexRefund; typed prices
 * are appended as extra rows and also kept in typedPriceList. displayCart recomputes the totals
 * and redraws the list after each change, and finish returns the positions, count, total, typed
 * prices and chosen refund type to the caller through setResult.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessRefund extends Activity {

	private static final int REQUEST_PROCESS_REFUND = 3001;
	/**
	 * Multiplier applied to the taxable subtotal, so total = rate × subtotal and tax = subtotal ×
	 * (rate − 1); a rate of 1.08 on 10.00 gives a total of 10.80 and tax of 0.80.
	 */
	static double refundDiscount;
	static double refundTaxRate;
	static double totalTaxSales;

	/**
	 * Mode for the add button: 0 nothing pending, 1 a looked-up row in lastFound, 2 the field
	 * holds a typed price. The barcode and add handlers set it back to 0 when they end.
	 */
	static int newData = 0;
	/**
	 * Position in refundBookList of the last matched or added row, or 999999 when the last lookup
	 * failed; 999999 is the not-found value tested by every handler.
	 */
	static int lastFound = 999999;
	/**
	 * Bound for lookup, which scans positions 0 to index − 1. It is set by the file read, by each
	 * typed price and by the background load.
	 */
	static int index = 0;
	/**
	 * Set to 1 once a typed price is entered and passed to displayCart; deleteCart clears the flag
	 * of the same name in MainActivity, not this one.
	 */
	static int typedPriceItemsFlag = 0;

	/**
	 * Cart as positions into refundBookList, in the order added. shoppingCartIndexRefund is its
	 * count and the next insert position, so the two must change together.
	 */
	static List<Integer> shoppingCartArray = new ArrayList<Integer>();
	static int shoppingCartIndexRefund = 0;

	/**
	 * Formatted text of each cart line, rebuilt by displayCart so entry x describes cart position
	 * x.
	 */
	public static ArrayList<String> editArrayRefund = new ArrayList<String>();

	/**
	 * Refund amount recomputed by displayCart; finish sends it to the caller as text.
	 */
	static double total = 0;

	/**
	 * These lists are static, so they outlive one screen; onCreate clears them before loading.
	 */
	public static ArrayList<BookInfo> refundBookList = new ArrayList<BookInfo>();
	public static ArrayList<String> typedPriceList = new ArrayList<String>();

	String[] parts;
	String s_Totals;
	int count = 0;
	/**
	 * Total formatted to two places, shown in the cart header.
	 */
	String retainTotal = "0";

	String urlString_4;
	String assetsFileName_4;

	/**
	 * 1 when reading the local file threw, which starts the background load.
	 */
	int dataFileError = 0;

	/**
	 * Position of the chosen entry in the five-item refund dialog, 0 to 4; it stays 0 in exchange
	 * mode.
	 */
	int refundChoice = 0;
	/**
	 * 0 selects the refund layout and refund-type dialog; any other value selects the exchange
	 * layout and finishes without asking.
	 */
	int refundOrExchange = 0;
	/**
	 * Last position of rows that came from a data source. Typed-price rows always sit after it, so
	 * finish uses it to tell the two apart.
	 */
	int originalSizeIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.v("In ProcessRefund", "in ProcessRefund");

		// The caller must pass refundArray, exchange, url, assetsFN and tax as extras.
		Bundle b = getIntent().getExtras();

		shoppingCartArray = b.getIntegerArrayList("refundArray");
		refundOrExchange = b.getInt("exchange");

		urlString_4 = b.getString("url");
		assetsFileName_4 = b.getString("assetsFN");

		refundTaxRate = b.getDouble("tax");
		
		System.out.println("ProcessRefund and refundOrExchange = " + refundOrExchange);

		if (refundOrExchange == 0) {
			setContentView(R.layout.refund_cart);
		} else {
			setContentView(R.layout.exchange_cart);
		}

		// Cleared right after being read, so whatever list the caller passed, the screen starts
		// with an empty cart and a zero count.
		shoppingCartArray.clear();
		editArrayRefund.clear();
		shoppingCartIndexRefund = 0;

		TextView view = (TextView) findViewById(R.id.display_total_refund);
		final Button refundAdd = (Button) findViewById(R.id.add_to_list);
		final Button refundTypePrice = (Button) findViewById(R.id.typed_price);
		final Button refundDelete = (Button) findViewById(R.id.delete_refund_list);
		final Button refundCancel = (Button) findViewById(R.id.return_to_shopping);
		final Button processRefundButton = (Button) findViewById(R.id.process_refund_button);

		refundBookList.clear();
		typedPriceList.clear();

		dataFileError = 0;

		// if something isn't right with the data file you will not get file contents
		Log.v("ProcessRefund", "trying to read recentBookData.txt");
		// Each line is pipe-separated; fields 0, 2, 3, 5, 6, 7 and 8 become barcode, title,
		// section, price, author, series and reading level, fields 1 and 4 are skipped, and empty
		// fields get placeholder text. Each line must have at least nine fields for parts[8] to
		// exist.
		try {
			FileInputStream fis = openFileInput("recentBookData.txt");
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);

				// Counts the rows read, so lookup searches exactly these rows.
				index = 0;
				String test;
				test = br.readLine();
				while (test != null) {

					// The -1 limit keeps trailing empty fields, so a line with an empty ninth
					// field still has parts[8].
					parts = test.split("\\|", -1);

					BookInfo newItem = new BookInfo();

					if (parts[0].length() < 1) {
						newItem.barcode = "0000000000000";
					} else {
						newItem.barcode = parts[0];
					}

					if (parts[2].length() < 1) {
						newItem.title = "----";
					} else {
						newItem.title = parts[2];
					}

					if (parts[3].length() < 1) {
						newItem.section = "----";
					} else {
						newItem.section = parts[3];
					}

					if (parts[5].length() < 1) {
						newItem.price = "0";
					} else {

						// Price keeps only the text after the first '$': "$12.95" gives "12.95",
						// and a lone "$" gives "0".
						count = parts[5].indexOf("$");
						if (count != -1) {
							if (parts[5].length() < 2) {
								newItem.price = "0";
							} else {
								newItem.price = parts[5].substring(count + 1);
							}
						} else {
							newItem.price = parts[5];
						}

					}

					if (parts[6].length() < 1) {
						newItem.author = "----";
					} else {
						newItem.author = parts[6];
					}

					if (parts[7].length() < 1) {
						newItem.series = "---";
					} else {
						newItem.series = parts[7];
					}

					if (parts[8].length() < 1) {
						newItem.readingLevel = "0";
					} else {
						newItem.readingLevel = parts[8];
					}

					refundBookList.add(newItem);

					index++;
					test = br.readLine();

				}
				Log.v("BooksPurchasedWithProfit", "WHILE--index = " + Integer.toString(index));
				isr.close();
				fis.close();
				br.close();
			}

		} catch (IOException e1) {

			// Any read failure, including a missing file, keeps the rows read so far and switches
			// to the background load.
			e1.printStackTrace();
			Log.v("ERROR!", "********** ERROR ************* Couldn't read recentBookData.txt");
			dataFileError = 1;
		}

		if (dataFileError == 1) {
			// The task tries urlString_4 first and then assetsFileName_4, off the UI thread.
			new AsyncTaskRunner4().execute();
		}

		// execute returns at once. This size is taken before the background load finishes, from
		// the rows read here; the load's onPostExecute moves it past the rows it brings.
		originalSizeIndex = refundBookList.size() - 1;

		final EditText editTextRefund = (EditText) findViewById(R.id.barcode_field_refund);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

		TextView displayTextRefund = (TextView) findViewById(R.id.refund_books_display_area);
		// Draws the empty cart, so the header starts at zero items and a total of 0.00.
		displayCart(displayTextRefund, typedPriceItemsFlag);

		editTextRefund.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Only hides the keyboard on Done; returning false lets the default editor action run
			// as well.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputManagerDone = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManagerDone.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

					Log.v("MainActivity", "*********user hit done !!!  ");
				}
				return false;
			}

		});

		// Pressing the field while it holds text looks that text up as a barcode.
		editTextRefund.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("1", "1--editTextRefund onclicklistener");

				// A blank field toggles the keyboard instead of looking anything up.
				if (editTextRefund.getText().toString().trim().length() > 0) {
					String typedISBN2 = editTextRefund.getText().toString();

					Log.v("typedISBN2= ", typedISBN2);

					Log.v("debug", "calling lookup");
					newData = 1;
					// lookup also writes the match, or ITEM NOT FOUND, into the field; the field
					// is cleared afterwards either way.
					lastFound = lookup(typedISBN2, index, lastFound, editTextRefund);
					Log.v("lastFound= ", Integer.toString(lastFound));

					if (lastFound != 999999) {

						Log.v("Scanned...", "going to add to cart");
						TextView displayTextRefund = (TextView) findViewById(R.id.refund_books_display_area);
						// A match is added straight away, without a press of the add button.
						addToCart(lastFound, displayTextRefund);
						Log.v("Scanned...", "going to displaycart");
						displayCart(displayTextRefund, typedPriceItemsFlag);

						Log.v("Return From ", "Scan and setting edittext field ... ");

						EditText editTextRefund = (EditText) findViewById(R.id.barcode_field_refund);

						// Re-enables and refocuses the field so the next scan lands in it.
						editTextRefund.setFocusableInTouchMode(true);
						editTextRefund.setFocusable(true);
						editTextRefund.setEnabled(true);
						editTextRefund.setClickable(true);

						editTextRefund.clearFocus();
						editTextRefund.requestFocus();

						editTextRefund.setText("");

						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					} else {

						// show an enlarged Toast message
						String msgLine1 = "**** ".concat(typedISBN2).concat(" was not found ****");
						Toast toast1 = Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
						LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
						TextView v1 = (TextView) linearLayout1.getChildAt(0);
						// Enlarges the toast by sizing the first child of its view, which assumes
						// the view is a LinearLayout whose first child is a TextView.
						v1.setTextSize(50);
						toast1.show();

						editTextRefund.setFocusableInTouchMode(true);
						Log.v("1", "1");
						editTextRefund.setFocusable(true);
						Log.v("2", "2");
						editTextRefund.setEnabled(true);
						Log.v("3", "3");
						editTextRefund.setClickable(true);
						Log.v("4", "4");

						editTextRefund.clearFocus();
						Log.v("5", "5");
						editTextRefund.requestFocus();
						Log.v("6", "6");

						editTextRefund.setText("");

					}
				} else {
					Log.v("MainActivity", "In else statement...did keyboard go away??");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					Log.v("MainActivity", "in else statement...did keyboard appear?????????????");
				}
				// Resets the mode, so the add button does not add the same row a second time.
				newData = 0;

			}
		});

		// Adds either the last looked-up row or the field's text as a typed price, depending on
		// newData.
		refundAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText editTextRefund = (EditText) findViewById(R.id.barcode_field_refund);
				editTextRefund.clearFocus();
				editTextRefund.requestFocus();
				String typedPrice2 = editTextRefund.getText().toString();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

				// With text in the field and nothing pending, the text is taken as a typed price;
				// the & of two 0/1 values is 1 only when both conditions hold.
				if (((typedPrice2.length() > 0 ? 1 : 0) & (newData == 0 ? 1 : 0)) != 0) {
					newData = 2;
					typedPriceItemsFlag = 1;
					Log.v("Case 0", "set newdata to 2");
				}

				switch (newData) {
				case 0:
					Log.v("debug", "ERROR!  No new data!");
					break;

				case 1:
					// Adds the row found by the last lookup; a failed lookup adds nothing.
					if (lastFound != 999999) {

						TextView displayTextRefundDisplay = (TextView) findViewById(R.id.refund_books_display_area);
						addToCart(lastFound, displayTextRefundDisplay);
						displayCart(displayTextRefundDisplay, typedPriceItemsFlag);

					} else {
						Log.v("debug", "ERROR! lastFound=999999");
					}

					break;

				case 2:
					Log.v("CASE 2", "*new typed price*");
					editTextRefund.clearFocus();
					editTextRefund.requestFocus();

					String typedPrice = editTextRefund.getText().toString();
					// text that isn't a price, such as an empty field, adds nothing
					try {
						Double.parseDouble(typedPrice);
					} catch (NumberFormatException e) {
						// The break leaves the switch, so the reset and field clearing after it
						// still run.
						break;
					}
					Log.v("Case 2", "-----------------------------");
					Log.v("Case 2", "typedPrice = " + typedPrice);
					Log.v("Case 2", "typedPrice2 = " + typedPrice2);
					Log.v("Case 2", "-----------------------------");

					BookInfo newItem = new BookInfo();

					// Typed rows get a barcode made from the price, left-padded with zeros to 13
					// characters: "4.99" becomes "0000000004.99".
					newItem.barcode = StringUtils.leftPad(typedPrice, 13, "0");
					newItem.title = "ITEM";
					newItem.price = typedPrice;
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";

					// Appended after every data row, so its position is above originalSizeIndex,
					// which is how finish recognises it; the price also goes to typedPriceList for
					// the caller.
					refundBookList.add(newItem);
					typedPriceList.add(typedPrice);

					// index becomes the last position, size − 1, and lastFound points at the new
					// row so addToCart adds it.
					index = refundBookList.size();
					index--;

					lastFound = index;

					TextView displayTextRefundDisplay = (TextView) findViewById(R.id.refund_books_display_area);
					addToCart(lastFound, displayTextRefundDisplay);
					displayCart(displayTextRefundDisplay, typedPriceItemsFlag);

					break;

				default:
					Log.v("debug", "ERROR!  default");
				}

				newData = 0;
				editTextRefund.setText("");
				editTextRefund.clearFocus();
				Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			}
		});

		// Only prepares the field and sets newData to 2; the price itself is taken when the add
		// button is pressed.
		refundTypePrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText editTextRefund = (EditText) findViewById(R.id.barcode_field_refund);
				editTextRefund.clearFocus();
				editTextRefund.requestFocus();
				editTextRefund.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editTextRefund, 0);

				Log.v("debug", "fbutton after edittext");

				typedPriceItemsFlag = 1;
				newData = 2;

			}
		});

		// Asks for confirmation before emptying the cart; Cancel changes nothing.
		refundDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(ProcessRefund.this);

				// Setting Dialog Title
				emptyCartMsg.setTitle("Empty Books to Refund Cart");

				// Setting Dialog Message
				emptyCartMsg.setMessage("Are you sure you want to delete everything in the refunded books cart?");

				emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("MainActivity", "cButton -- yes, they want to delete refunded books cart");

						TextView displayTextRefund = (TextView) findViewById(R.id.refund_books_display_area);

						// Empties the cart and typed prices but leaves refundBookList as it is.
						deleteCart();

						EditText editTextRefund = (EditText) findViewById(R.id.barcode_field_refund);
						editTextRefund.clearFocus();
						editTextRefund.requestFocus();
						editTextRefund.setText("");

						displayCart(displayTextRefund, typedPriceItemsFlag);
					}
				});

				emptyCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("MainActivity", "cButton -- no, they don't want to delete shopping cart");
						// Canceled.
					}
				});

				// Showing Alert Message
				emptyCartMsg.show();

			}
		});

		// In refund mode the user must pick a refund type before the screen closes; in exchange
		// mode it closes at once.
		processRefundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("ProcessRefundButton", "in ProcessRefund and attempting to choose refund type");

				if (refundOrExchange == 0) {

					AlertDialog.Builder builder4 = new AlertDialog.Builder(ProcessRefund.this);
					final CharSequence[] choices4;

					// The position of the tapped entry, 0 to 4, becomes refundChoice, which finish
					// returns as "choice".
					choices4 = new CharSequence[] { "\n\n cash refund\n\n", "\n\n check refund\n\n", "\n\n credit refund\n\n", "\n\n credit void entire transaction (same day)\n\n",
							"\n\n gift certificate refund\n\n" };

					builder4.setItems(choices4, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							refundChoice = item;
							System.out.println("ProcessRefund and refundChoice selected = " + refundChoice);
							finish();
						}
					});

					builder4.show();
				} else {
					finish();
				}

			}
		});

		refundCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("ProcessRefund", "in ProcessRefund and requesting returning to shopping cart");
				// Empties the cart first, so finish returns a count of 0, an empty array and a
				// total of "0.0".
				shoppingCartArray.clear();
				typedPriceList.clear();
				shoppingCartIndexRefund = 0;
				total = 0;
				finish();
			}
		});

	}

	/**
	 * Searches the first index rows for an exact barcode match, and the first match wins. On
	 * success it writes barcode, title and price into editText2 and returns that position;
	 * otherwise it writes ITEM NOT FOUND and returns 999999. The incoming lastFound is always
	 * overwritten.
	 */
	public int lookup(String scannedBarcode, int index, int lastFound, EditText editText2) {

		boolean NOT_FOUND = true;
		int x = 0;

		Log.v("in lookup", "----------------------->  " + index);
		Log.v("lookup", "scannedBarcode = " + scannedBarcode);

		String resultText2 = "";

		// This one exact scanned value is rewritten before searching; any other input is searched
		// as typed.
		if (scannedBarcode.equals("954011111110")) {
			scannedBarcode = "95401111110";
			Log.v("lookup", "scannedBarcode now = " + scannedBarcode);
		}

		// With no rows a "No Data" toast shows and the search is skipped, so the result is 999999.
		if (index > 0) {

			// x advances only on a miss, so on a hit it stays at the matching position.
			while (x < index && NOT_FOUND) {

				if (refundBookList.get(x).barcode.equals(scannedBarcode)) {
					NOT_FOUND = false;
					lastFound = x;

					resultText2 = new StringBuilder(scannedBarcode).append("    ").append(refundBookList.get(x).title).append("    ").append(refundBookList.get(x).price).toString();
					editText2.setText(resultText2);

				}

				else {
					x++;
				}
			}

		}

		else {
			alertMessage("No Data");
		}

		if (NOT_FOUND) {

			resultText2 = new StringBuilder(scannedBarcode).append("    ").append("ITEM NOT FOUND").toString();
			editText2.setText(resultText2);
			lastFound = 999999;

		}

		return lastFound;

	}

	/**
	 * Shows Message in a long toast with its text enlarged to size 50, the same way the scan
	 * handler enlarges its not-found message.
	 */
	public void alertMessage(String Message) {

		Log.v("debug", "in alertMessage");

		Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(50);
		toast.show();
	}

	public void whichRefund() {
	}

	/**
	 * Recomputes totals and redraws the cart in two passes over the first shoppingCartIndexRefund
	 * cart positions. The first pass sets only the header total. The second lists each row,
	 * rebuilds editArrayRefund and appends the subtotal, tax and total lines, leaving total for
	 * finish to send.
	 */
	public void displayCart(TextView displayText3, int typedPriceItemsFlag) {

		double subtotal = 0;
		double nonTaxSubtotal = 0;

		int x = 0;

		total = 0;

		int applyDiscount = 0;
		int bookInfoIndex;

		/******************************************************************/
		// FIRST PASS through for the header total, gift certificates are not taxed
		/******************************************************************/

		Log.v("displayCart", "shoppingCartIndexRefund = " + shoppingCartIndexRefund);
		for (x = 0; x < shoppingCartIndexRefund; x++) {

			bookInfoIndex = shoppingCartArray.get(x);

			// Rows whose barcode is in this fixed list are summed into nonTaxSubtotal and added to
			// the total untaxed; all others are taxed. The comparison is exact string equality.
			if (!refundBookList.get(bookInfoIndex).barcode.equals("000000002004") &&!refundBookList.get(bookInfoIndex).barcode.equals("000000003001") && !refundBookList.get(bookInfoIndex).barcode.equals("000000004008") && !refundBookList.get(bookInfoIndex).barcode.equals("000000005005")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("000000010009") && !refundBookList.get(bookInfoIndex).barcode.equals("000000015004") && !refundBookList.get(bookInfoIndex).barcode.equals("000000020008")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("800014001006") && !refundBookList.get(bookInfoIndex).barcode.equals("800014002003") && !refundBookList.get(bookInfoIndex).barcode.equals("800014003000") && !refundBookList.get(bookInfoIndex).barcode.equals("800014004007")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("800014005004") && !refundBookList.get(bookInfoIndex).barcode.equals("800014010008") && !refundBookList.get(bookInfoIndex).barcode.equals("800014015003") && !refundBookList.get(bookInfoIndex).barcode.equals("800014020007")) {
				// Each price must parse as a double; the loaders put "0" in place of an empty
				// price, and typed prices are checked before they are added.
				subtotal = subtotal + Double.parseDouble(refundBookList.get(bookInfoIndex).price);
			} else {
				// gift certificate, not taxed
				nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(refundBookList.get(bookInfoIndex).price);
				Log.v("MainActivity", "Found gift certificate");
			}

		}

		Log.v("MainActivity", "nonTaxSubtotal = " + nonTaxSubtotal);

		if (applyDiscount == 0) {

			// Rounded to cents before the untaxed part is added: a subtotal of 10.00 at rate 1.08
			// gives 10.80, and with 25.00 untaxed the header shows 35.80.
			total = Math.round(refundTaxRate * subtotal * 100.0) / 100.0;

		} else {

			total = Math.round(((1 - refundDiscount) * subtotal * refundTaxRate) * 100.0) / 100.0;
		}

		// add back nonTaxSubTotal
		total = total + nonTaxSubtotal;

		retainTotal = String.format("%.2f", total);

		// Reset so the second pass sums again from zero.
		subtotal = 0;
		total = 0;
		nonTaxSubtotal = 0;

		// The header below is written with setText, which replaces the text addToCart put there.
		Log.v("displayCart", "retainTotal = " + retainTotal);
		Log.v("displayCart", "nonTaxSubtotal = " + nonTaxSubtotal);

		/******************************************************************/
		// SECOND PASS through dealing with everything else
		/******************************************************************/

		// display the items in the cart and update total
		displayText3.setText("Amount to be Refunded".concat("           Items in cart: ").concat(Integer.toString(shoppingCartIndexRefund)).concat("          ").concat("Total=$").concat(retainTotal).concat("\n\n"));
		
		System.out.println("in displayCart and shoppingCartIndexRefund = " + shoppingCartIndexRefund);

		// Rebuilt from scratch so entry x always matches cart position x, which the append below
		// relies on.
		editArrayRefund.clear();

		for (x = 0; x < shoppingCartIndexRefund; x++) {

			Log.v("shoppingcart", Integer.toString(x));

			bookInfoIndex = shoppingCartArray.get(x);

			if (!refundBookList.get(bookInfoIndex).barcode.equals("000000002004") &&!refundBookList.get(bookInfoIndex).barcode.equals("000000003001") && !refundBookList.get(bookInfoIndex).barcode.equals("000000004008") && !refundBookList.get(bookInfoIndex).barcode.equals("000000005005")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("000000010009") && !refundBookList.get(bookInfoIndex).barcode.equals("000000015004") && !refundBookList.get(bookInfoIndex).barcode.equals("000000020008")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("800014001006") && !refundBookList.get(bookInfoIndex).barcode.equals("800014002003") && !refundBookList.get(bookInfoIndex).barcode.equals("800014003000") && !refundBookList.get(bookInfoIndex).barcode.equals("800014004007")
					&& !refundBookList.get(bookInfoIndex).barcode.equals("800014005004") && !refundBookList.get(bookInfoIndex).barcode.equals("800014010008") && !refundBookList.get(bookInfoIndex).barcode.equals("800014015003") && !refundBookList.get(bookInfoIndex).barcode.equals("800014020007")) {

				subtotal = subtotal + Double.parseDouble(refundBookList.get(bookInfoIndex).price);

			} else {
				// gift certificate, not taxed
				nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(refundBookList.get(bookInfoIndex).price);
				Log.v("MainActivity", "Found gift certificate");
			}

			displayText3.append("\n");

			// Each entry takes two lines: barcode and title padded to 50 columns, then "$" and the
			// price, then section, reading level and author.
			String formatString = String.format("%-50s %s %s%n %-90s%n", refundBookList.get(bookInfoIndex).barcode + "     " + refundBookList.get(bookInfoIndex).title, "$", refundBookList.get(bookInfoIndex).price, "     SECTION: " +
					refundBookList.get(bookInfoIndex).section + "  READING LEVEL: " + refundBookList.get(bookInfoIndex).readingLevel + "  AUTHOR: " + refundBookList.get(bookInfoIndex).author);

			editArrayRefund.add(formatString);

			displayText3.append(editArrayRefund.get(x));
		}

		Log.v("after for i", "for i loop");

		s_Totals = " ";

		// After the loop x equals the cart count, so the totals block is drawn only for a
		// non-empty cart; an empty cart leaves total at 0 and the header at 0.00.
		if (x > 0) {

			displayText3.append("\n");

			displayText3.append("              subtotal = ");
			displayText3.append("$");
			displayText3.append(String.format("%.2f", Math.round(subtotal * 100.0) / 100.0));
			s_Totals = System.getProperty("line.separator").concat("              subtotal = $").concat(String.format("%.2f", Math.round(subtotal * 100.0) / 100.0));

			displayText3.append("       non-taxable subtotal = $");
			Log.v("MainActivity", "111");
			displayText3.append(String.format("%.2f", Math.round(nonTaxSubtotal * 100.0) / 100.0));
			s_Totals = s_Totals.concat("       non-taxable subtotal = $").concat(String.format("%.2f", Math.round(nonTaxSubtotal * 100.0) / 100.0));

			Log.v("displayCart", "applyDiscount = " + applyDiscount);

			// Tax is formatted to two places only for display: a subtotal of 10.00 at rate 1.08
			// gives 0.80. The total is rounded on its own.
			double addedTax;
			
			if (applyDiscount == 1) {
				displayText3.append("\n");
				displayText3.append("              discount = ");
				displayText3.append("$");
				Log.v("MainActivity", "1");
				displayText3.append(String.format("%.2f", Math.round(refundDiscount * subtotal * 100.0) / 100.0));

				// when there is a discount, multiply it to the subtotal BEFORE applying tax
				addedTax = ((1 - refundDiscount) * subtotal) *(refundTaxRate - 1);
				
				total = Math.round(((1 - refundDiscount) * subtotal * refundTaxRate) * 100.0) / 100.0;
				s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("              discount = $").concat(String.format("%.2f", Math.round(refundDiscount * subtotal * 100.0) / 100.0));

			} else {

				addedTax = subtotal * (refundTaxRate - 1);

				total = Math.round((refundTaxRate * subtotal) * 100.0) / 100.0;

			}
			// The untaxed part is added after rounding, matching the header computed in the first
			// pass.
			total = total + nonTaxSubtotal;

			displayText3.append("\n                taxrate = ");
			displayText3.append(String.format("%.4f", refundTaxRate));

			displayText3.append("\n                      tax = $");
			displayText3.append(String.format("%.2f", addedTax));

			displayText3.append("\n               TOTAL = $");
			displayText3.append(String.format("%.2f", total));

			s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("                taxrate = ").concat(String.format("%.4f", refundTaxRate));
			
			s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("                      tax = $").concat(String.format("%.2f", addedTax));
			s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("               TOTAL = $").concat(String.format("%.2f", total));

			Log.v("ProcessRefund", "____________________________________________________________________");
			Log.v("ProcessRefund", "total = " + total);
			Log.v("ProcessRefund", "____________________________________________________________________");

			retainTotal = String.format("%.2f", total);

		}

	}

	/**
	 * Inserts at shoppingCartIndexRefund, which equals the list size while the two are kept in
	 * step, so the row goes to the end. The header text it sets is replaced by the next
	 * displayCart call.
	 */
	public static void addToCart(int index, TextView displayText3) {
		shoppingCartArray.add(shoppingCartIndexRefund, index);

		System.out.println("shoppingCartArray = " + String.valueOf(shoppingCartArray.get(shoppingCartIndexRefund)));
		shoppingCartIndexRefund++;

		displayText3.setText("Contents of Shopping Cart");
	}

	/**
	 * Empties the cart, its count, the typed prices and the formatted lines, and clears the
	 * typed-price flag held in MainActivity. refundBookList is left as it is.
	 */
	public static void deleteCart() {
		System.out.println("in deleteCart");
		shoppingCartArray.clear();
		shoppingCartIndexRefund = 0;
		typedPriceList.clear();
		editArrayRefund.clear();
		MainActivity.typedPriceItemsFlag = 0;

	}

	@Override
	protected void onDestroy() {

		System.out.println( "in ProcessRefund onDestroy and shoppingCartIndexRefund = " + shoppingCartIndexRefund);
		
		finish();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("ProcessRefund onRestoreInstanceState");

		// Check whether we're recreating a previously destroyed instance
		if (savedInstanceState != null) {
			System.out.println("ProcessRefund onRestoreInstanceState");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
		System.out.println("ProcessRefund onSaveInstanceState");
		if (savedInstanceState != null) {
			System.out.println("ProcessRefund onSaveInstanceState != null");
		}
	}

	/**
	 * Builds the result for the caller. Typed-price rows are first dropped from the cart, because
	 * their prices travel in typedPrices rather than as positions.
	 */
	@Override
	public void finish() {

		System.out.println("ProcessRefund finish****************************************");

		int result_code = RESULT_OK;

		Log.v("finish", "retainTotal = " + retainTotal);

		for (int i = 0; i < shoppingCartArray.size(); i++) {

			System.out.println("items in shoppingCartArray 0 to highest:  " + String.valueOf(shoppingCartArray.get(i)));

		}

		// With 100 data rows originalSizeIndex is 99, so after one typed price a cart of [5, 100,
		// 42] becomes [5, 42] with a count of 2. Walking backwards keeps remove(i) from skipping
		// the entry that slides into place.
		if (typedPriceList.size() > 0) {

			for (int i = shoppingCartArray.size() - 1; i >= 0; i--) {

				if (shoppingCartArray.get(i) > originalSizeIndex) {

					shoppingCartArray.remove(i);

				}

			}

			for (int i = 0; i < shoppingCartArray.size(); i++) {

				System.out.println("NOW AFTER REMOVE--items in shoppingCartArray 0 to highest:  " + String.valueOf(shoppingCartArray.get(i)));

			}

			// The count must match the shortened list, since the caller receives both.
			shoppingCartIndexRefund = shoppingCartArray.size();

		}

		Intent data = new Intent();
		System.out.println("ProcessRefund Finish about to bundle shoppingCartIndexRefund = " + shoppingCartIndexRefund);
		data.putExtra("refundCount", shoppingCartIndexRefund);

		System.out.println("ProcessRefund Finish about to bundle shoppingCartArray");
		data.putExtra("refundArray", (ArrayList<Integer>) shoppingCartArray);
		System.out.println("ProcessRefund Finish just bundled shoppingCartArray");
		// Sent as text from String.valueOf, so 35.8 becomes "35.8", not a two-place amount.
		data.putExtra("refundTotal", String.valueOf(total));
		System.out.println("ProcessRefund Finish about to bundle typedPriceList");
		data.putExtra("typedPrices", typedPriceList);
		System.out.println("ProcessRefund Finish just bundled typedPriceList");
		System.out.println("ProcessRefund Finish about to bundle refundChoice and refundChoice = " + refundChoice);
		data.putExtra("choice", refundChoice);

		Log.v("Finish-BooksPurchased", "calling setResult");
		System.out.println("leaving ProcessRefund and shoppingCartIndexRefund = " + shoppingCartIndexRefund);
		setResult(result_code, data);
		// Reset only after setResult, so the count already placed in the Intent is not affected.
		shoppingCartIndexRefund = 0;

		super.finish();
	}

	/**
	 * One row of item data. Every field is text, including price, which displayCart parses as a
	 * double.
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

	/**
	 * Fallback loader used when recentBookData.txt fails. It reads the rows off the UI thread, from
	 * the URL first and then from the asset, and puts them in refundBookList on the UI thread.
	 */
	private class AsyncTaskRunner4 extends AsyncTask<String, String, String> {

		/** Rows read off the UI thread. onPostExecute hands them to the screen. */
		ArrayList<BookInfo> loaded = new ArrayList<BookInfo>();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			URL url;
			int dataFileErrorFlag = 0;

			loaded.clear();

			try {

				Log.v("AsyncTaskRunner4", "in try 1");
				Log.v("AsyncTaskRunner4", "reading data from ACME website!");

				url = new URL(urlString_4);
				Log.v("AsyncTaskRunner4", "in try 2");
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

				Log.v("AsyncTaskRunner4", "in try 3");

				String str;
				Log.v("AsyncTaskRunner4", "in try 4");
				str = in.readLine();
				while (str != null) {

					// Same field layout and nine-field minimum as the local file read in onCreate.
					parts = str.split("\\|", -1);

					BookInfo newItem = new BookInfo();

					if (parts[0].length() < 1) {
						newItem.barcode = "0000000000000";
					} else {
						newItem.barcode = parts[0];
					}

					if (parts[2].length() < 1) {
						newItem.title = "----";
					} else {
						newItem.title = parts[2];
					}

					if (parts[3].length() < 1) {
						newItem.section = "----";
					} else {
						newItem.section = parts[3];
					}

					if (parts[5].length() < 1) {
						newItem.price = "0";
					} else {

						count = parts[5].indexOf("$");
						if (count != -1) {
							if (parts[5].length() < 2) {
								newItem.price = "0";
							} else {
								newItem.price = parts[5].substring(count + 1);
							}
						} else {
							newItem.price = parts[5];
						}

					}

					if (parts[6].length() < 1) {
						newItem.author = "----";
					} else {
						newItem.author = parts[6];
					}

					if (parts[7].length() < 1) {
						newItem.series = "---";
					} else {
						newItem.series = parts[7];
					}

					if (parts[8].length() < 1) {
						newItem.readingLevel = "0";
					} else {
						newItem.readingLevel = parts[8];
					}

					loaded.add(newItem);

					str = in.readLine();

				}
				in.close();

				Log.v("AsyncTaskRunner4", "using web data ***********************************");
				Log.v("AsyncTaskRunner4", "using web data ***********************************");
				Log.v("AsyncTaskRunner4", "using web data ***********************************");
				Log.v("AsyncTaskRunner4", "using web data ***********************************");

			} catch (IOException e) {
				dataFileErrorFlag = 1;
				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");

			}

			if (dataFileErrorFlag == 1) {

				Log.v("AsyncTaskRunner4", "using assets data ***********************************");
				Log.v("AsyncTaskRunner4", "using assets data ***********************************");
				Log.v("AsyncTaskRunner4", "using assets data ***********************************");
				Log.v("AsyncTaskRunner4", "using assets data ***********************************");

				// Cleared so rows from a web read that failed midway are not kept.
				loaded.clear();

				AssetManager am = getAssets();
				InputStream is;
				try {
					is = am.open(assetsFileName_4);

					InputStreamReader isr = new InputStreamReader(is);

					BufferedReader br = new BufferedReader(isr, 8192);

					String test;
					test = br.readLine();
					while (test != null) {

						parts = test.split("\\|", -1);

						BookInfo newItem = new BookInfo();

						if (parts[0].length() < 1) {
							newItem.barcode = "0000000000000";
						} else {
							newItem.barcode = parts[0];
						}

						if (parts[2].length() < 1) {
							newItem.title = "----";
						} else {
							newItem.title = parts[2];
						}

						if (parts[3].length() < 1) {
							newItem.section = "----";
						} else {
							newItem.section = parts[3];
						}

						if (parts[5].length() < 1) {
							newItem.price = "0";
						} else {

							count = parts[5].indexOf("$");
							if (count != -1) {
								if (parts[5].length() < 2) {
									newItem.price = "0";
								} else {
									newItem.price = parts[5].substring(count + 1);
								}
							} else {
								newItem.price = parts[5];
							}

						}

						if (parts[6].length() < 1) {
							newItem.author = "----";
						} else {
							newItem.author = parts[6];
						}

						if (parts[7].length() < 1) {
							newItem.series = "---";
						} else {
							newItem.series = parts[7];
						}

						if (parts[8].length() < 1) {
							newItem.readingLevel = "0";
						} else {
							newItem.readingLevel = parts[8];
						}

						loaded.add(newItem);

						test = br.readLine();

					}

					Log.v("WHILE--index ", Integer.toString(loaded.size()));
					isr.close();
					is.close();
					br.close();

				} catch (IOException e) {
					e.printStackTrace();
					Log.v("ERROR!", "Couldn't read " + assetsFileName_4);
				}

			}

			return "OK";

		}

		@Override
		protected void onPostExecute(String result) {
			// On the UI thread, the loaded rows take the place of any read before the local file
			// failed. Typed prices added meanwhile stay after them, and their cart positions move
			// with them.
			int rowsBefore = originalSizeIndex + 1;
			// If 40 local rows were read before the failure, rowsBefore is 40, those rows are
			// removed and 500 loaded rows go first. If the file could not be opened at all,
			// rowsBefore is 0 and nothing is removed.
			refundBookList.subList(0, rowsBefore).clear();
			refundBookList.addAll(0, loaded);
			for (int i = 0; i < shoppingCartArray.size(); i++) {
				if (shoppingCartArray.get(i) >= rowsBefore) {
					// Worked through the example above, a typed price at position 40 moves to 40 −
					// 40 + 500 = 500, still just past the loaded rows.
					shoppingCartArray.set(i, shoppingCartArray.get(i) - rowsBefore + loaded.size());
				}
			}
			// From here finish treats positions above loaded.size() − 1 as typed prices, and
			// lookup searches all the loaded rows.
			originalSizeIndex = loaded.size() - 1;
			index = loaded.size();
		}

	}


}
