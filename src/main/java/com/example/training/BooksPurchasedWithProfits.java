/*
 * Runs an Android screen where the user builds a cart of books paid for from amounts passed in by
 * the calling activity, and shows how much is left to spend. onCreate loads the catalogue into
 * eofBookList from recentBookData.txt in app storage, or from the assets file named in the extras.
 * It then replays the saved cart file through getSavedList and draws the cart with displayCart.
 * Barcodes typed or scanned into the text field are matched by lookup, and typed prices become new
 * ITEM rows appended to the catalogue; both go into shoppingCartArrayEOF, which holds positions in
 * eofBookList. displayCart recomputes every total and the spending reminder from that list, and
 * finish writes the cart and totals back to the saved file and returns the total to the caller.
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
import android.text.TextUtils;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

public class BooksPurchasedWithProfits extends Activity {
	
	/**
	 * One catalogue row. Every field, price included, is kept as text; displayCart parses price
	 * with Double.parseDouble, and every parser and typed-price path here fills each field, using
	 * placeholders for empty columns.
	 */
	final class BookInfo {
		public String barcode;
		public String title;
		public String section;
		public String price;
		public String author;
		public String series;
		public String readingLevel;
	}

	private static final int REQUEST_BOOKS_WITH_PROFITS = 5001;
	private static final int REQUEST_EDIT_CART = 1111;
	/**
	 * newData records the pending input: 0 nothing, 1 a barcode matched by lookup, 2 a typed price
	 * waiting for the Add button. lastFound holds the eofBookList position of the last match, with
	 * 999999 meaning no match.
	 */
	static int newData = 0;
	static int lastFound = 999999;
    /**
     * Counts the rows loaded into eofBookList and bounds the linear searches in lookup and
     * getSavedList; the typed-price paths set it to the last list position.
     */
    static int index=0;
    /**
     * Set to 1 when a typed price is started or entered, and handed to displayCart on each redraw.
     */
    static int typedPriceItemsFlag = 0;

    /**
     * eofProfits and eofBigProfits are read from the caller's extras and rounded to cents in
     * onCreate; they feed the remaining-cash part of the reminder text.
     */
    static double eofProfits;
	static double eofBigProfits;
	static double eofAdjustedProfits;
	static double eofDiscount;
	static double totalTaxSales;
	static double eofTaxrate;

	/**
	 * Because each entry is a position in eofBookList, that list must keep its order while the
	 * cart is in use; typed-price rows are appended at the end, which leaves earlier positions
	 * valid.
	 */
	public static ArrayList<Integer> shoppingCartArrayEOF = new ArrayList<Integer>();		// stores indexes of items in cart
	/**
	 * Count of cart entries. addToCart inserts at this position and then increments it, and the
	 * first loop in displayCart uses it as its bound, so it has to stay equal to
	 * shoppingCartArrayEOF.size().
	 */
	static int shoppingCartIndexEOF = 0;
	/**
	 * Rebuilt by every displayCart call, newest item first, with one formatted two-line entry per
	 * cart item; callEdit reverses it in place before handing it to CartActivity.
	 */
	public static ArrayList<String> editArrayEOF = new ArrayList<String>();	// stores displayed data
	/**
	 * Nonzero selects the bonus case, in which the first 500.00 of the cart total is covered by
	 * bonus book value instead of booksOnlyProfit.
	 */
	static int bonusEOF = 0;
    /**
     * Results of the latest displayCart. finish returns total to the caller, and it rounds and
     * logs the spending figures.
     */
    static double booksOnlyProfit = 0;
    static double total = 0;
    static double bonusBookValue = 0;
    static double remainingProfits = 0;
    static double amountToSpendOnBooks = 0;
    static double remainingCashProfits = 0;

    /**
     * Sources for the catalogue: AsyncTaskRunner4 reads the URL, and both it and getBuildData read
     * the asset file.
     */
    String urlString_4;
    String assetsFileName_4;
    public static ArrayList<BookInfo> eofBookList = new ArrayList<BookInfo>();
    /**
     * Holds the split fields of the line being parsed; every parser in this class reuses this one
     * field.
     */
    String[] parts;
	int count=0;
	/**
	 * Sent back as the printFlag extra by finish; nothing here changes it from 0.
	 */
	int printBooksWithProfits = 0;
	/**
	 * Name of the app-storage file that holds the saved cart; getSavedList reads it and finish
	 * overwrites it.
	 */
	String booksWithProfits = " ";
    String s_isbn;
	String savedCalcs = " ";
	/**
	 * s_Totals is the totals block built by displayCart, which finish appends to the saved file;
	 * retainTotal is the last total formatted to two places.
	 */
	String s_Totals;
	String retainTotal="0";
	/**
	 * Set to 1 when recentBookData.txt cannot be read, which sends onCreate to the asset fallback.
	 */
	int dataFileError = 0;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_of_fair_book_list);
		Log.v("In booksPurchasedWithProfits", "in booksPurchasedWithProfits");

		// The tax rate is a multiplier, so the tax displayCart shows, subtotal times (rate - 1),
		// comes to 0.00; for example, a subtotal of 50.00 gives 50.00 * 0.00.
		eofDiscount = 0.40;
		eofTaxrate = 1.00;

        // The cart lists are static and outlive an earlier instance, so they are emptied before
        // the saved cart file is replayed into them.
        shoppingCartArrayEOF.clear();
		editArrayEOF.clear();
		
		// get data from calling activity
		Bundle b = getIntent().getExtras();
		// getDouble and getInt return 0 for a missing key, so an absent amount counts as zero.
		eofProfits = b.getDouble("profitAmount");
		eofBigProfits = b.getDouble("profitAmountBonus");
		bonusEOF = b.getInt("bonus");
        booksOnlyProfit = b.getDouble("booksOnly");
		eofAdjustedProfits = b.getDouble("adjustedProfits");
		totalTaxSales = b.getDouble("taxSales");
		booksWithProfits = b.getString("eofBooksFileName");
		savedCalcs = b.getString("calcData");
		urlString_4 = b.getString("url");
		assetsFileName_4 = b.getString("assetsFN");

        Log.v("BooksPurchasedWithProfits", "_____________________________________________________________");
		Log.v("BooksPurchasedWithProfits", "eofProfits = " + eofProfits);
		Log.v("BooksPurchasedWithProfits", "eofBigProfits = " + eofBigProfits);
		Log.v("BooksPurchasedWithProfits", "bonusEOF = " + bonusEOF);
		Log.v("BooksPurchasedWithProfits", "booksOnlyProfit = " + booksOnlyProfit);
		Log.v("BooksPurchasedWithProfits", "eofAdjustedProfits = " + eofAdjustedProfits);
		Log.v("BooksPurchasedWithProfits", "totalTaxSales = " + totalTaxSales);
		Log.v("BooksPurchasedWithProfits", "booksWithProfits = " + booksWithProfits);
		Log.v("BooksPurchasedWithProfits", "savedCalcs = " + savedCalcs);
		Log.v("BooksPurchasedWithProfits", "urlString_4 = " + urlString_4);
		Log.v("BooksPurchasedWithProfits", "assetsFileName_4 = " + assetsFileName_4);
		Log.v("BooksPurchasedWithProfits", "_____________________________________________________________");

		// round off numbers received
		totalTaxSales = round(totalTaxSales,2);
		// total is static, so before displayCart runs it still holds the value left by the last
		// cart shown in this process, or 0 on first use.
		total = round(total,2);
        booksOnlyProfit = round(booksOnlyProfit,2);
        eofProfits = round(eofProfits,2);
        eofBigProfits = round(eofBigProfits,2);

		TextView displayText2 = (TextView) findViewById(R.id.eof_profits_reminder);
		// Sets the spending reminder from the incoming amounts. displayCart, called later in
		// onCreate, rewrites this same view from the recomputed cart total, so this text is
		// replaced before the screen is drawn.
		if (bonusEOF == 0) {
			if (totalTaxSales < 2500) {
				// if less than 2500 in taxable sales then must spend full amount
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", booksOnlyProfit));
				}
			else {
                if (total > booksOnlyProfit) {
                    remainingProfits = (booksOnlyProfit - total) * .6;
                    }
                else {
                    if (total > 0.00) {
                        // Share of book money still unspent, times the cash profit:
                        // booksOnlyProfit 400, total 100 and eofProfits 200 give (100 - 25) / 100
                        // * 200 = 150.
                        remainingProfits = (100.00 - ((total * 100.00) / booksOnlyProfit)) / 100.00 * eofProfits;
                        }
                    else {
                        remainingProfits = eofProfits;
                        }
                    }
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", booksOnlyProfit) + "\nRemaining cash profits = "+ String.format("$%.2f", remainingProfits)) ;
				}
			}
		else {
			// In the bonus case the first 500.00 of the total is charged to bonus books, and only
			// the amount above 500 counts against booksOnlyProfit.
			if (total > 500) {
				bonusBookValue = 0.00;
				bonusBookValue = round(bonusBookValue,2);
                if ((total - 500.00) > booksOnlyProfit) {
                    remainingProfits = eofBigProfits - (((booksOnlyProfit - total) * .6));
					Log.v("BooksPurchasedWithProfits", "books chosen > allowed and remainingProfits = " + remainingProfits);
                    }
                else {
                    remainingProfits = ((100.00 - ((total - 500.00) * 100.00) / booksOnlyProfit) / 100.00 * eofProfits) + eofBigProfits;
					Log.v("BooksPurchasedWithProfits", "books chosen <= allowed and remainingProfits = " + remainingProfits);
                    }
				remainingProfits = round(remainingProfits,2);
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", (booksOnlyProfit - (total - 500.00))) + " + " + String.format("$%.2f", bonusBookValue) + " in bonus books" + "\nRemaining cash profits = "+ String.format("$%.2f", remainingProfits));
				}
			else {
                // A total of 300 leaves 500 - 300 = 200.00 of bonus books, and the full
                // booksOnlyProfit is still available.
                bonusBookValue = 500.00 - total;
				bonusBookValue = round(bonusBookValue,2);
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", booksOnlyProfit) + " + " + String.format("$%.2f", bonusBookValue) + " in bonus books" + "\nRemaining cash profits = " + String.format("$%.2f", (eofProfits + eofBigProfits)));
				}
			}

		// action buttons
		Button eofAdd = (Button) findViewById(R.id.add_to_list);
		Button eofEdit = (Button) findViewById(R.id.full_screen_eof_list);
		Button eofTypePrice = (Button) findViewById(R.id.typed_price);
		Button eofDelete = (Button) findViewById(R.id.delete_eof_list);
		Button eofReturn = (Button) findViewById(R.id.return_to_shopping);

		// create book list
		eofBookList.clear();
		// The catalogue is reloaded each time the screen is created, so the positions stored for
		// saved cart items are matched against fresh rows.
		dataFileError = 0;
		Log.v("BooksPurchasedWithProfits", "trying to read recentBookData.txt");
		try {
			// Reads the copy in app-private storage first. openFileInput throws
			// FileNotFoundException, an IOException, when the file is absent; that sets
			// dataFileError, and getBuildData then clears any rows read before the failure and
			// loads the asset file.
			FileInputStream fis = openFileInput("recentBookData.txt");
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);

				// The row count restarts at zero; rows 0 to index-1 are what lookup and
				// getSavedList search.
				index=0;
				String test = br.readLine();

				while (test != null) {
					//// DATA LAYOUT  --  | delimited
					// 0 = barcode
					// 1 = empty field
					// 2 = title
					// 3 = section
					// 4 = empty field
					// 5 = price
					// 6 = author
					// 7 = series
					// 8 = reading level

					parts = test.split("\\|", -1);

					// The -1 limit keeps trailing empty strings, so each line must hold at least
					// nine fields. A shorter one makes parts[8] throw
					// ArrayIndexOutOfBoundsException, which is not an IOException.
					BookInfo newItem = new BookInfo();

					// A blank barcode becomes thirteen zeros. That string starts with four zeros
					// and has length 13, the same shape getSavedList treats as a typed-price item.
					if (parts[0].length() < 1) {
						newItem.barcode = "0000000000000";      // ******* set to 13 zero's *********
						} else { newItem.barcode = parts[0]; }

					// Empty text columns get dash placeholders, and an empty reading level gets
					// "0".
					if (parts[2].length() < 1) {
						newItem.title = "----";
					} else { newItem.title = parts[2]; }

					if (parts[3].length() < 1) {
						newItem.section = "----";
					} else { newItem.section = parts[3]; }

					// Price column: empty gives "0"; a value containing a dollar sign keeps the
					// text after it, so "$12.99" becomes "12.99"; a lone "$" gives "0"; text
					// without a dollar sign is kept whole.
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
							// no $ found, set to all
							newItem.price = parts[5];
						}
					}

					if (parts[6].length() < 1) {
						newItem.author = "----";
					} else { newItem.author = parts[6]; }

					if (parts[7].length() < 1) {
						newItem.series = "---";
					} else { newItem.series = parts[7]; }

					if (parts[8].length() < 1) {
						newItem.readingLevel = "0";
					} else { newItem.readingLevel = parts[8]; }

					// The row's position in eofBookList is the number the cart stores for this
					// book.
					eofBookList.add(newItem);

					index++;
					test = br.readLine();
					}

				Log.v("BooksPurchasedWithProfit", "WHILE--index = " + Integer.toString(index));
				isr.close();
				fis.close();
				br.close();
				}
				}
			catch (IOException e1) {
					e1.printStackTrace();
					Log.v("ERROR!", "********** ERROR ************* Couldn't read recentBookData.txt");
					dataFileError = 1;
					}

		if (dataFileError == 1) {
			// read default local data file
			getBuildData();

			}

		// user entered data area
		final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);

		// prevent keyboard from showing upon opening page
		InputMethodManager  inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

		// getSavedList must run after the catalogue is loaded, because saved barcodes are matched
		// against eofBookList, and before displayCart, which draws what it adds.
		TextView displayText4 = (TextView) findViewById(R.id.eof_books_display_area);

		// adds previously saved books and typed prices to cart
		getSavedList(displayText4);

		// display retained shopping cart
		displayCart(displayText4, typedPriceItemsFlag);

		// hide keyboard when the user presses done
		editTextEOF.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			// Both branches return false, so the editor's default handling of the action still
			// runs after the keyboard is hidden.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);

				// user pressed done
				if (actionId==EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager  inputManagerDone = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManagerDone.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
					Log.v("MainActivity", "*********user hit done !!!  ");
					return false;			
				}
				return false;
			}
		});

		editTextEOF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("1", "1--editTextEOF onclicklistener");

				// A tap with text in the field treats that text as a barcode. lookup writes the
				// match, or "ITEM NOT FOUND", into the field; a match is carted at once and the
				// field is emptied. A tap on an empty field instead forces the keyboard open.
				if (editTextEOF.getText().toString().trim().length() > 0) { //scanned data
					String typedISBN2 = editTextEOF.getText().toString();
					Log.v("typedISBN2= ", typedISBN2);

					Log.v("debug", "calling lookup");
					newData = 1;
					// lookup searches only the first index rows and returns the matching row
					// position or 999999.
					lastFound = lookup(typedISBN2, index, lastFound, editTextEOF);

					Log.v("lastFound= ", Integer.toString(lastFound));
					if (lastFound != 999999) {
						Log.v("Scanned...", "going to add to cart");
						TextView displayTextEOF = (TextView) findViewById(R.id.eof_books_display_area);
						addToCart(lastFound, displayTextEOF);
						Log.v("Scanned...", "going to displaycart");
						displayCart(displayTextEOF, typedPriceItemsFlag);

						// reset the edittext field
						Log.v("Return From ", "Scan and setting edittext field ... ");
						EditText editTextEOF1 = (EditText) findViewById(R.id.barcode_field_eof);
						editTextEOF1.setFocusableInTouchMode(true);
						editTextEOF1.setFocusable(true);
						editTextEOF1.setEnabled(true);
						editTextEOF1.setClickable(true);
						editTextEOF1.clearFocus();
						editTextEOF1.requestFocus();
						editTextEOF1.setText("");

						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						}	
					else {
						String msgLine1;
							msgLine1 = "**** " + typedISBN2 + " was not found ****";

						Toast toast1 = Toast.makeText(getApplicationContext(),msgLine1,Toast.LENGTH_LONG);

						// Enlarges the toast text by reaching into the toast's default layout,
						// taking its view as a LinearLayout whose first child is a TextView.
						LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
						TextView tv1 = (TextView) linearLayout1.getChildAt(0);
						tv1.setTextSize((float) 50.0);
						toast1.show();	

						editTextEOF.setFocusableInTouchMode(true);
						Log.v("1", "1");
						editTextEOF.setFocusable(true);
						Log.v("2", "2");
						editTextEOF.setEnabled(true);
						Log.v("3", "3");
						editTextEOF.setClickable(true);
						Log.v("4", "4");
						editTextEOF.clearFocus();
						Log.v("5", "5");

						editTextEOF.requestFocus();
						Log.v("6", "6");
						editTextEOF.setText("");
					} // lastfound != 999999
				}	// editText != null && > 0		

				else {
					Log.v("MainActivity", "In else statement...did keyboard go away??");
					InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					Log.v("MainActivity", "in else statement...did keyboard appear?????????????");
				}
				// Cleared after every tap, so no pending state from this path carries over to the
				// Add button.
				newData = 0;
			}  // onClick
		} ) ;	// editText set onClickListener

		// monitor "add" button
		eofAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);

				editTextEOF.clearFocus();
				editTextEOF.requestFocus();
				String typedPrice2 = editTextEOF.getText().toString();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				View view = getCurrentFocus();
				inputManager.hideSoftInputFromWindow((view == null ? null : getCurrentFocus().getWindowToken()),
						InputMethodManager.HIDE_IMPLICIT_ONLY);

				// if newData == 0 and there is something in the edittext field then assume they
				// forgot to push the typed price button first
				if (typedPrice2.length()>0 & newData == 0) {
					// Text left in the field with nothing pending is taken as a typed price, for
					// example 12.50 typed without first pressing the typed-price button. The
					// single & evaluates both sides, and neither side has a side effect.
					newData = 2;
					typedPriceItemsFlag = 1;
					Log.v("Case 0", "set newdata to 2");
					}

				// Case 0 only logs, case 1 carts the last match if there is one, and case 2 turns
				// the field text into a new catalogue row and carts it.
				switch (newData) {
				case 0:
					Log.v("debug", "ERROR!  No new data!");
					break;
					
				case 1:
					// check index, last found 99999
					if (lastFound != 999999) {
						TextView displayTextEOFDisplay = (TextView) findViewById(R.id.eof_books_display_area);
						addToCart(lastFound, displayTextEOFDisplay);
						displayCart(displayTextEOFDisplay, typedPriceItemsFlag);
						}
					else { Log.v("debug", "ERROR! lastFound=999999"); }
					break;
					
				case 2:		// typed price
					Log.v("CASE 2", "*new typed price*");

                    editTextEOF.clearFocus();
					editTextEOF.requestFocus();

					String typedPrice = editTextEOF.getText().toString();
					// text that isn't a price, such as an empty field, adds nothing
					try {
						Double.parseDouble(typedPrice);
					} catch (NumberFormatException e) {
						// This break leaves the switch, not just the catch, so the reset steps
						// after the switch still run and the field is cleared.
						break;
					}

					Log.v("Case 2", "-----------------------------");
					Log.v("Case 2", "typedPrice = " + typedPrice);
					Log.v("Case 2", "typedPrice2 = " + typedPrice2);
					Log.v("Case 2", "-----------------------------");

					BookInfo newItem = new BookInfo();
					// Pads with zeros on the left to 13 characters, so "12.50" becomes
					// "0000000012.50". getSavedList later recognises that four-zero, 13-character
					// shape and reads the price back from after the $ sign. Text of 13 or more
					// characters is left as typed.
					newItem.barcode = StringUtils.leftPad(typedPrice, 13, "0");   // ENSURE BARCODE IS 13 DIGITS
					newItem.title = "ITEM";
					// The typed text is stored as the price exactly as entered. displayCart parses
					// it with Double.parseDouble, which the check above has shown it passes.
					newItem.price = typedPrice;
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";
					eofBookList.add(newItem);
					// The new row is last, so its position is size - 1, and lastFound and index
					// both point at it.
					index = eofBookList.size();
					index--;
					lastFound = index;

					TextView displayTextEOFDisplay = (TextView) findViewById(R.id.eof_books_display_area);
					addToCart(lastFound, displayTextEOFDisplay);
					displayCart(displayTextEOFDisplay, typedPriceItemsFlag);

					break;
					
				default:
					Log.v("debug", "ERROR!  default");
				}
				
				// reset
				newData = 0;

				// reset the edittext field
				editTextEOF.setText("");
				editTextEOF.clearFocus();
				
				Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
				// getCurrentFocus can return null after clearFocus, so it is checked before its
				// window token is read.
				inputManager.hideSoftInputFromWindow((getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken()), 0);

			}  // onClick
		} );	// add button set onClickListener

		// monitor "edit" button
		eofEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens CartActivity for editing; the edited cart comes back through
				// onActivityResult under REQUEST_EDIT_CART.
				callEdit();
				
			} } ); 
		
		// monitor "typed price" button
		eofTypePrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);
				editTextEOF.clearFocus();
				editTextEOF.requestFocus();
				editTextEOF.setText("");

				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Shows the keyboard and marks the input as a pending typed price, which the Add
				// button's case 2 consumes.
				inputMgr.showSoftInput(editTextEOF, 0);

				Log.v("debug", "fbutton after edittext");
				typedPriceItemsFlag = 1;
				newData = 2;
			}
		} );
		
		// monitor "delete" button
		eofDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(BooksPurchasedWithProfits.this);
				emptyCartMsg.setTitle("Empty Books Purchased with Profits Cart");
				emptyCartMsg.setMessage("Are you sure you want to delete everything in the books purchased with profits cart?");
				// Set up the buttons
				emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v("MainActivity", "cButton -- yes, they want to delete books purchased with profits cart");
						TextView displayTextEOF = (TextView) findViewById(R.id.eof_books_display_area);
						// deleteCart empties the static cart and its count; displayCart then draws
						// an empty cart, writes no totals, and resets the reminder with a total of
						// 0.
						deleteCart();

						// clear typed barcode if any
						EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);

						editTextEOF.clearFocus();
						editTextEOF.requestFocus();
						editTextEOF.setText("");

						displayCart(displayTextEOF, typedPriceItemsFlag);
						}
					});

				emptyCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v("MainActivity", "cButton -- no, they don't want to delete shopping cart");
						}
					});

				emptyCartMsg.show();
				}
			});
		
		// monitor "return to shopping" button
		eofReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Log.v("BooksPurchasedWithProfits", "in BooksPurchasedWithProfits and requesting returning to shopping cart");
				// finish is overridden so that closing this screen saves the cart file and returns
				// the total.
				finish();
				}
				} );
		 //************* END OF "ONCREATE"  ***************************************************** 
	}

    /**
     * Fetches the catalogue text from urlString_4 line by line. On any IOException, including a
     * malformed URL, it clears the partial list and parses the asset file instead. It writes the
     * shared eofBookList, index and parts from a background thread, and returns "OK" whether or
     * not either source was read.
     */
    private class AsyncTaskRunner4 extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            int dataFileErrorFlag = 0;

            eofBookList.clear();
            int count;

            try {
                // read from website

                Log.v("AsyncTaskRunner4", "in try 1");
                Log.v("AsyncTaskRunner4", "reading data from BFBF website!");

                URL url = new URL(urlString_4);
                Log.v("AsyncTaskRunner4", "in try 2");
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                Log.v("AsyncTaskRunner4", "in try 3");

                String str;
                Log.v("AsyncTaskRunner4", "in try 4");

                str = in.readLine();
                while (str != null) {
                    //// DATA LAYOUT  --  | delimited
                    // 0 = barcode
                    // 1 = empty field
                    // 2 = title
                    // 3 = section
                    // 4 = empty field
                    // 5 = price
                    // 6 = author
                    // 7 = series
                    // 8 = reading level

                    parts = str.split("\\|", -1);

                    BookInfo newItem = new BookInfo();

                    if (parts[0].length() < 1) {
                        newItem.barcode = "0000000000000";      // ******* set to 13 zero's *********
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
                            // no $ found, set to all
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

                    eofBookList.add(newItem);

                    index++;
                    str = in.readLine();
                }   // end of while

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
                // if can't connect to webpage for dynamic file reading then read the static local file

                BufferedReader br;
                // Rows read from the web before the failure are discarded so that the asset data
                // is not mixed with them.
                eofBookList.clear();
                InputStream is;

                AssetManager am = getAssets();
                try {
                    is = am.open(assetsFileName_4);
                    InputStreamReader isr = new InputStreamReader(is);

                    br = new BufferedReader(isr, 8192);
                    String test = br.readLine();

                    while (test != null) {

                        //// DATA LAYOUT  --  | delimited
                        // 0 = barcode
                        // 1 = empty field
                        // 2 = title
                        // 3 = section
                        // 4 = empty field
                        // 5 = price
                        // 6 = author
                        // 7 = series
                        // 8 = reading level

                        parts = test.split("\\|", -1);

                        BookInfo newItem = new BookInfo();


                        if (parts[0].length() < 1) {
                            newItem.barcode = "0000000000000";      // ******* set to 13 zero's *********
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
                                // no $ found, set to all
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

                        eofBookList.add(newItem);

                        index++;
                        test = br.readLine();

                    } // end of while
                    Log.v("WHILE--index ", Integer.toString(index));
                    isr.close();
                    is.close();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("ERROR!", "Couldn't read " + assetsFileName_4);
                }
            } // end if

            return "OK";
        }       // end doInBackground

    }	// end AsyncTaskRunner4 class


	/**
	 * displayCart builds editArrayEOF newest first, so reversing it puts the text in the same
	 * order as the indexes in shoppingCartArrayEOF, oldest first. The reversal changes the static
	 * list itself, which displayCart rebuilds on its next call.
	 */
	public void callEdit() {
		Collections.reverse(editArrayEOF);

		// create a bundle object
		Bundle b = new Bundle();

		// put contents of shoppingCartArray ArrayList in bundle
		b.putStringArrayList("titles", editArrayEOF);
		b.putIntegerArrayList("items", shoppingCartArrayEOF);
		// onActivityResult reads the edited cart back under the keys editdata, items and index.
		b.putInt("index", shoppingCartIndexEOF);


		// create intent
		Intent intent = new Intent(this, CartActivity.class);
		intent.putExtras(b);
		startActivityForResult(intent, REQUEST_EDIT_CART);
	}
	
	/**
	 * Replays the saved cart file into the cart. Each item in that file is a two-line block
	 * written by finish. Only lines longer than five characters whose first five characters are
	 * digits count as item lines, so the indented detail lines, blank lines and totals lines,
	 * which begin with spaces, are skipped.
	 */
	public void getSavedList(TextView displayText4) {

		Log.v("getSavedList", "in getSavedList");

		shoppingCartArrayEOF.clear();

		try {
			FileInputStream fis = openFileInput(booksWithProfits);

			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String test = br.readLine();
				boolean NOT_FOUND = true;
				int x = 0;
				String s_typedPrice;

				while (test != null) {
					if (test.length() > 5) {

						if (TextUtils.isDigitsOnly(test.substring(0, 5))) {
							Log.v("BooksPurchasedWithProfit", "is digits only = " + test);

							// The barcode is everything before the first space; in the saved
							// format it is followed by five spaces and the title.
							s_isbn = test.substring(0, test.indexOf(" "));
							Log.v("BooksPurcharsedWithProfits", "saved isbn = " + s_isbn);

							// A four-zero prefix on a 13-character barcode marks a typed-price item
							// written by finish(); 12-digit gift certificates are looked up. These
							// are not in the book data, so a fresh ITEM entry is appended and
							// carted rather than looked up.
							if (s_isbn.substring(0, 4).equals("0000") && s_isbn.length() == 13) {
								// typed price item, price follows the $ sign
								s_typedPrice = test.substring(test.indexOf("$") + 1);
								Log.v("BooksPurchasedWithProfits", "s_typedPrice = " + s_typedPrice);

								// For a line such as "0000000012.50     ITEM ... $ 12.50", the
								// text after the $ is " 12.50", which trims to "12.50".
								s_typedPrice = s_typedPrice.trim();
								Log.v("BooksPurchasedWithProfits", "trim s_typedPrice = " + s_typedPrice);

								BookInfo newItem = new BookInfo();
								newItem.barcode = s_isbn;
								newItem.title = "ITEM";
								newItem.price = s_typedPrice;
								newItem.section = "-----";
								newItem.readingLevel = "-----";
								newItem.author = "-----";
								newItem.series = "-----";
								eofBookList.add(newItem);

								index = eofBookList.size();
								index--;
								lastFound = index;

								// now add to cart using user typed price
								addToCart(index, displayText4);
							} else {
								// look up this book by its ISBN in the book list
								x = 0;
								// Linear search over the first index rows; the first match is
								// carted and NOT_FOUND stops the loop. A saved barcode with no
								// match is skipped with no message.
								while (x < index && NOT_FOUND) {

									if (eofBookList.get(x).barcode.equals(s_isbn)) {

										NOT_FOUND = false;

										Log.v("BooksPurchasedWithProfit", "Calling addtoCart");
										addToCart(x, displayText4);
										} else { x++;	}

									} // end of while
							}  // lookup if not a typed price item
						} else {
							// not a book line
							Log.v("BooksPurchasedwithProfit", "NOT digits = " + test);
							}
						} // length > 5
					test = br.readLine();
					// Reset for the next line, so each saved item gets its own search.
					NOT_FOUND = true;
					x = 0;
				}

				isr.close();
				fis.close();
				br.close();
			}

		}
		catch (IOException e1) {
			e1.printStackTrace();
			Log.v("ERROR!", "Couldn't read " + assetsFileName_4);
		}
	}

	/**
	 * Returns the position of the first row, among the first bookDataIndex rows, whose barcode
	 * equals the scanned text, and writes "barcode    title    price" into editText2. Otherwise it
	 * writes "ITEM NOT FOUND" and returns 999999, and with no rows loaded it also shows a "No
	 * Data" toast. The lastBookFound argument is overwritten on both outcomes.
	 */
	public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {

		boolean NOT_FOUND = true;
		int x = 0;

		Log.v("in lookup", "----------------------->  " + bookDataIndex);
		Log.v("lookup", "scannedBarcode = " + scannedBarcode);

		// special case for one barcode
		if (scannedBarcode.equals("954011111110")) {
			// This one scanned value is replaced by a different string before matching.
			scannedBarcode = "95401111110";
			Log.v("lookup", "scannedBarcode now = " + scannedBarcode);
		}

		if (bookDataIndex > 0) {
			while (x < bookDataIndex && NOT_FOUND) {

				if (eofBookList.get(x).barcode.equals(scannedBarcode)) {
					NOT_FOUND = false;
					lastBookFound = x;

                    String resultText2 = scannedBarcode + "    " + eofBookList.get(x).title + "    " + eofBookList.get(x).price;
					editText2.setText(resultText2);
				} else {
					x++;
					}

			}
		} else { alertMessage("No Data"); }

		Log.v("lookup", "----------------------------------------------");
		Log.v("lookup", "x = " + x);
		Log.v("lookup", "NOT_FOUND = " + NOT_FOUND);
		Log.v("lookup", "----------------------------------------------");

		if (NOT_FOUND) {
            String resultText2 = scannedBarcode + "    " + "ITEM NOT FOUND";
			editText2.setText(resultText2);
			lastBookFound = 999999;
			}

		return lastBookFound;
	}

    /**
     * Shows a long toast with enlarged text, in the same way as the not-found toast in onCreate.
     */
    public void alertMessage(String Message) {
        Log.v("debug", "in alertMessage");
        Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        TextView tv2 = (TextView)linearLayout.getChildAt(0);
        tv2.setTextSize((float) 50.0);
        toast.show();
    }

	/**
	 * Loads the catalogue from the asset file named in the extras, resetting eofBookList and index
	 * first. On an IOException it shows a toast and keeps whatever rows were read before the
	 * failure.
	 */
	public void getBuildData()  {
		System.out.println("BooksPurchasedWithProfits in getBuildData");
		dataFileError = 0;

		eofBookList.clear();
		index = 0;

		AssetManager am = getAssets();
		InputStream is;
			
		try {
			is = am.open(assetsFileName_4);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr, 8192);
			
			String test = br.readLine();
			
			while (test != null) {				
				//// DATA LAYOUT  --  | delimited
				// 0 = barcode
				// 1 = empty field
				// 2 = title
				// 3 = section
				// 4 = empty field
				// 5 = price
				// 6 = author
				// 7 = series
				// 8 = reading level

				parts = test.split("\\|", -1);
								
				BookInfo newItem = new BookInfo();
				
				if (parts[0].length() < 1) {
					newItem.barcode = "0000000000000";      // ******* set to 13 zero's *********
				} else { newItem.barcode = parts[0]; }

				if (parts[2].length() < 1) {
					newItem.title = "----";
				} else { newItem.title = parts[2]; }

				if (parts[3].length() < 1) {
					newItem.section = "----";
				} else { newItem.section = parts[3]; }
				
				
				if (parts[5].length() < 1) {
					newItem.price = "0";
				}
				else {				
						int count=parts[5].indexOf("$");
						if (count != -1) {
							if (parts[5].length() < 2) {
								newItem.price = "0";
							}
							else {
										newItem.price = parts[5].substring(count+1);
							}
						}
						else {
							// no $ found, set to all
							newItem.price =  parts[5];
						}
				} 

				if (parts[6].length() < 1) {
					newItem.author = "----";
				} else { newItem.author = parts[6]; }
				
				if (parts[7].length() < 1) {
					newItem.series = "---";
				} else { newItem.series = parts[7]; }
				
				if (parts[8].length() < 1) {
					newItem.readingLevel = "0";
				} else { newItem.readingLevel = parts[8]; }
				
				eofBookList.add(newItem);

				index++;
				test = br.readLine();
				
			} // end of while
			
			Log.v("WHILE--index ", Integer.toString(index));

			isr.close();
			is.close();
			br.close();
			}
		
		catch (IOException e) {
				e.printStackTrace();
				dataFileError = 1;
				System.out.println("ERROR! -- Couldn't read " + assetsFileName_4);
			}

		// The flag is cleared again so that dataFileError does not stay set after the toast.
		if (dataFileError == 1) {
			// ERROR reading in any book fair data file
			dataFileError = 0;
			alertMessage("Couldn't read book data file");
			}

	}  // end of getBuildData

	
	/**
	 * Recomputes everything from shoppingCartArrayEOF on each call instead of keeping running
	 * sums. It redraws the cart list into displayText4, rebuilds editArrayEOF and s_Totals, sets
	 * total, and rewrites the spending reminder. The typedPriceItemsFlag parameter shadows the
	 * static field of the same name.
	 */
	public void displayCart(TextView displayText4, int typedPriceItemsFlag) {

		int zz;
		double subtotal=0;
		double nonTaxSubtotal=0.00;
		// This local rate, spelled differently from the static eofTaxrate, is used only in the
		// first pass; both are 1.00 once onCreate has run.
		double eofTaxRate = 1.00;
		
		total=0;
		
        Log.v("displayCart", "booksOnlyProfit = " + booksOnlyProfit);

		Log.v("displayCart", "shoppingCartIndexEOF = " + shoppingCartIndexEOF);
		
		// clear old list of books in cart
		editArrayEOF.clear();

		String testISBN;
		// Fixed at 0, so only the undiscounted branches below run and the discount line is never
		// drawn.
		int applyDiscount = 0;
		
		// gift certificates go into the non-taxable subtotal
		for (int k=0;k<shoppingCartIndexEOF;k++) {

			// First pass: sums the prices to set retainTotal, putting the listed barcodes into the
			// non-taxable sum and everything else into the taxable one. Prices are parsed from
			// text, so a price that is not a number throws NumberFormatException here.
			testISBN = eofBookList.get(shoppingCartArrayEOF.get(k)).barcode;
			if (testISBN.equals("000000002004") || testISBN.equals("000000003001") || testISBN.equals("000000004008") || testISBN.equals("000000005005") || testISBN.equals("000000010009") || testISBN.equals("000000015004") || testISBN.equals("000000020008") || testISBN.equals("800014001006") || testISBN.equals("800014002003") || testISBN.equals("800014003000") || testISBN.equals("800014004007") || testISBN.equals("800014005004") || testISBN.equals("800014010008") || testISBN.equals("800014015003") || testISBN.equals("800014020007")) {
				nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(eofBookList.get(shoppingCartArrayEOF.get(k)).price);
				Log.v("MainActivity", "Found gift certificate");
			}
			else {
				subtotal = subtotal + Double.parseDouble(eofBookList.get(shoppingCartArrayEOF.get(k)).price);
			}
		} 

		Log.v("MainActivity", "nonTaxSubtotal = " + nonTaxSubtotal);

		// use calculated subtotal and taxrate to set Total variable
		// use ROUND function to 2 decimal places
		if (applyDiscount == 0)
				{
			total=(double)(Math.round(subtotal*eofTaxRate*100))/100;
		}
		else {
			total=(double)(Math.round((subtotal * (1.00-eofDiscount)*eofTaxRate)*100))/100;
		}

        // For example, a taxable sum of 20.00 and a non-taxable sum of 10.00 give round(20.00 *
        // 1.00 * 100) / 100 + 10.00 = 30.00, stored as "30.00".
        total = total + nonTaxSubtotal;
			
		  retainTotal=String.format("%.2f", total);

        // The sums are zeroed so the second pass below can build them up again while drawing each
        // line.
        subtotal = 0.00;
        total = 0.00;
        nonTaxSubtotal = 0.00;

        subtotal = round(subtotal,2);
        total = round(total,2);
        nonTaxSubtotal = round(nonTaxSubtotal,2);

        Log.v("displayCart", "shoppingCartIndexEOF = " + shoppingCartIndexEOF);
        Log.v("displayCart", "retainTotal = " + retainTotal);
        Log.v("displayCart", "nonTaxSubtotal = " + nonTaxSubtotal);

		if (applyDiscount == 0)
 				{
			displayText4.setText("Books Purchased with Profits           Items in cart: " + Integer.toString(shoppingCartIndexEOF) + "          " + "Total=$" + retainTotal + "\n\n");
			}
		else {
			displayText4.setText("Books Purchased with Profits at 40% Discount           Items in cart: " + Integer.toString(shoppingCartIndexEOF) + "          " + "Total=$" + retainTotal + "\n\n");
		}

		System.out.println("in displayCart and shoppingCartIndexEOF = " + shoppingCartIndexEOF); 
		// re-create and add in books individually
		for (int i = shoppingCartArrayEOF.size()-1; i>=0; i--) {

			// Second pass: walks the cart from the newest item back to the oldest, so the newest
			// is drawn first, and adds each price into subtotal and nonTaxSubtotal again.
			Log.v("shoppingcart", Integer.toString(i));
			zz = shoppingCartArrayEOF.get(i);

			testISBN = eofBookList.get(shoppingCartArrayEOF.get(i)).barcode;
			if (testISBN.equals("000000002004") || testISBN.equals("000000003001") || testISBN.equals("000000004008") || testISBN.equals("000000005005") || testISBN.equals("000000010009") || testISBN.equals("000000015004") || testISBN.equals("000000020008") || testISBN.equals("800014001006") || testISBN.equals("800014002003") || testISBN.equals("800014003000") || testISBN.equals("800014004007") || testISBN.equals("800014005004") || testISBN.equals("800014010008") || testISBN.equals("800014015003") || testISBN.equals("800014020007")) {
				nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(eofBookList.get(shoppingCartArrayEOF.get(i)).price);
				Log.v("MainActivity", "Found gift certificate");
			}
			else {
				subtotal = subtotal + Double.parseDouble(eofBookList.get(shoppingCartArrayEOF.get(i)).price);
			}
			
			// add a line separator before the line item
			displayText4.append("\n");
			

			// Rounding after each addition keeps the running sums in whole cents, so 0.1 + 0.2
			// becomes 0.3 instead of 0.30000000000000004.
			nonTaxSubtotal = round(nonTaxSubtotal,2);
			subtotal = round(subtotal,2);

            // for output to display: barcode and title left-justified in 50 columns, then price,
            // then a details line left-justified in 90 columns
				String formatString = String.format("%-50s %s %s%n %-90s%n",  eofBookList.get(zz).barcode+"     " + eofBookList.get(zz).title,
																 "$",
																 eofBookList.get(zz).price,
                                                                 "     SECTION: " + eofBookList.get(zz).section + "  READING LEVEL: " + eofBookList.get(zz).readingLevel + "  AUTHOR: " + eofBookList.get(zz).author
                            );

            editArrayEOF.add(formatString);

            // After adding the entry for position i, the list holds size - i entries, so size - 1
            // - i is the one just added; with three items, i = 2 reads entry 0 and i = 1 reads
            // entry 1.
            displayText4.append(editArrayEOF.get(shoppingCartArrayEOF.size() - 1 - i));

        } // end of for i loop

		Log.v("after for i", "for i loop");
		
		// Reset to a single space so that an empty cart writes no totals block into the saved
		// file.
		s_Totals = " ";

		// Totals are drawn only when the cart has items; with an empty cart total stays at the
		// 0.00 set above.
		if (shoppingCartIndexEOF > 0) {
			// add a line separator after the line items
			displayText4.append("\n"); 
			displayText4.append("              subtotal = ");
			displayText4.append("$");
			displayText4.append(String.format("%.2f", (double)(Math.round(subtotal*100))/100));

            // build a totals file too
            s_Totals = System.getProperty("line.separator") + "              subtotal = $" + String.format("%.2f", (double)(Math.round(subtotal*100))/100);


            displayText4.append("       non-taxable subtotal = $");
			Log.v("MainActivity", "111");
			displayText4.append(String.format("%.2f", (double)(Math.round(nonTaxSubtotal*100))/100));

            // build a totals file too
            s_Totals = s_Totals + "       non-taxable subtotal = $" + String.format("%.2f", (double)(Math.round(nonTaxSubtotal*100))/100);


            Log.v("displayCart", "applyDiscount = " + applyDiscount);
			double addedTax;
			if (applyDiscount == 1) {
				displayText4.append("\n");
				displayText4.append("              discount = ");
				displayText4.append("$");
				Log.v("MainActivity", "1");
				displayText4.append(String.format("%.2f", (double)(Math.round(eofDiscount * subtotal * 100))/100));

				// build a totals file too
				s_Totals = s_Totals + System.getProperty("line.separator") + "              discount = $" + String.format("%.2f", (double)(Math.round(eofDiscount * subtotal*100))/100);

				addedTax = (1.00-eofDiscount) * subtotal * (eofTaxrate - 1);      // just for display
				total=(double)(Math.round((subtotal * (1.00-eofDiscount) * eofTaxrate)*100))/100;
			}
			else {
				// With eofTaxrate 1.00, addedTax is 0 and total equals the subtotal, so a subtotal
				// of 42.50 gives 42.50 before the non-taxable sum is added.
				addedTax = subtotal * (eofTaxrate - 1);          // just for display
				total=(double)(Math.round(eofTaxrate * subtotal*100))/100;
			}

			// add on non-taxable items
			total = total + nonTaxSubtotal;
			
			// round to 2 decimals
			total = round(total,2);

            booksOnlyProfit = round(booksOnlyProfit,2);
            addedTax = round(addedTax,2);

			displayText4.append("\n                taxrate = ");
			displayText4.append(String.format("%.4f", eofTaxrate));
			displayText4.append("\n                      tax = $");
			displayText4.append(String.format("%.2f", addedTax));
			displayText4.append("\n               TOTAL = $");
			displayText4.append(String.format("%.2f", total));

            // build a totals file too
            s_Totals = s_Totals + System.getProperty("line.separator") + "                taxrate = " + String.format("%.4f", eofTaxrate);
            s_Totals = s_Totals + System.getProperty("line.separator") + "                      tax = $" + String.format("%.2f", addedTax);
            s_Totals = s_Totals + System.getProperty("line.separator") + "               TOTAL = $" + String.format("%.2f", total);

			Log.v("BooksPurchasedWithProfits", "____________________________________________________________________");
			Log.v("BooksPurchasedWithProfits", "total = " + total);
			Log.v("BooksPurchasedWithProfits", "booksOnlyProfit = " + booksOnlyProfit);
			Log.v("BooksPurchasedWithProfits", "bonusEOF = " + bonusEOF);
			Log.v("BooksPurchasedWithProfits", "rounded booksOnlyProfit = " + (float) ((Math.round(booksOnlyProfit*100)/100.0) + bonusBookValue));
			Log.v("BooksPurchasedWithProfits", "bonusBookValue = " + bonusBookValue);
			Log.v("BooksPurchasedWithProfits", "____________________________________________________________________");


			// extraEOF is the 500.00 the bonus case allows on top of booksOnlyProfit before the
			// over-limit warning appears.
			int extraEOF;
			if (bonusEOF == 0) {
				extraEOF = 0;
				}
			else {
				extraEOF = 500;
				}


			// Without the bonus, booksOnlyProfit 300.00 and a total of 310.00 bring up the
			// warning; with the bonus the limit is 800.00. OK only closes the dialog and leaves
			// the cart as it is, while Edit List opens the cart editor. The warning appears again
			// on each redraw while the total stays over the limit.
			if (total > ((Math.round(booksOnlyProfit*100)/100.0) + extraEOF)) {
				AlertDialog.Builder tooManyBooks = new AlertDialog.Builder(this);
				tooManyBooks.setTitle("Purchase price of books exceeds allowable amount");
                    tooManyBooks.setMessage("The total of the books in your cart exceeds your book profit.  Select 'OK' to add this amount to the amount due Bedford Falls or select 'Edit List' to remove some purchases.");
				// Set up the buttons
				tooManyBooks.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        Log.v("MainActivity", "purchasing too many books");
						}
				});
				tooManyBooks.setNegativeButton("Edit List", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v("MainActivity", "too many books...edit list");
						callEdit();
					}
					});

				tooManyBooks.show();
			}

			retainTotal=String.format("%.2f", total);
			
		}

        TextView displayText2 = (TextView) findViewById(R.id.eof_profits_reminder);
        // Recomputes the reminder from this cart total and stores amountToSpendOnBooks and
        // remainingCashProfits, which finish rounds and logs.
        if (bonusEOF == 0) {
            if (totalTaxSales < 2500) {
                // if less than 2500 in taxable sales then must spend full amount
                if (total > (booksOnlyProfit)) {
                    // Below 2500 of taxable sales no cash share is left. booksOnlyProfit 300 with
                    // a total of 120 shows 180.00, and an over-limit total of 350 shows (300 -
                    // 350) * 0.6 = -30.00.
                    displayText2.setText("Amount to spend on books = " + String.format("$%.2f", ((booksOnlyProfit - total) * .6)));
                    amountToSpendOnBooks = (booksOnlyProfit - total) * .6;
                } else {
                    displayText2.setText("Amount to spend on books = " + String.format("$%.2f", (booksOnlyProfit - total)));
                    amountToSpendOnBooks = booksOnlyProfit - total;
                }
                remainingCashProfits = 0.00;
            }
            // NOT BELOW 2500
            else {
                if (total > (booksOnlyProfit)) {
                    remainingProfits = (booksOnlyProfit - total) * .6;
                } else {
                    // The division runs only when 0 < total <= booksOnlyProfit, so booksOnlyProfit
                    // is never 0 there; an empty cart leaves the whole of eofProfits.
                    if (total > 0.00) {
                        remainingProfits = (100.00 - ((total * 100.00) / booksOnlyProfit)) / 100.00 * eofProfits;   // by percentage of remaining book money
                    } else {
                        remainingProfits = eofProfits;
                    }
                }
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", (booksOnlyProfit - total)) + "\nRemaining cash profits = " + String.format("$%.2f", remainingProfits));
                amountToSpendOnBooks = booksOnlyProfit - total;
                remainingCashProfits = remainingProfits;

                amountToSpendOnBooks = round(amountToSpendOnBooks, 2);
                remainingCashProfits = round(remainingCashProfits, 2);

            }
        } else {
            // Bonus case, with booksOnlyProfit 400, eofProfits 200 and eofBigProfits 100. A total
            // of 700 is 200 over the bonus and within 400, so cash = (100 - 50) / 100 * 200 + 100
            // = 200.00 and books left = 200.00. A total of 1000 is 500 over and past 400, so cash
            // = 100 - (1000 - 500 - 400) * 0.6 = 40.00 and books left = -100.00.
            bonusBookValue = 500.00;
            if (total > 500) {
                bonusBookValue = 0.00;
                if ((total - 500) > (booksOnlyProfit)) {
                    remainingProfits = eofBigProfits - (((total - 500.00 - booksOnlyProfit) * .6));
                    Log.v("BooksPurchasedWithProfits", "books chosen > allowed and remainingProfits = " + remainingProfits);
                } else {
                    remainingProfits = ((100.00 - ((total - 500.00) * 100.00) / booksOnlyProfit) / 100.00 * eofProfits) + eofBigProfits;
                    Log.v("BooksPurchasedWithProfits", "books chosen <= allowed and remainingProfits = " + remainingProfits);
                }
                remainingProfits = round(remainingProfits, 2);
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", (booksOnlyProfit - (total - 500.00))) + " + " + String.format("$%.2f", bonusBookValue) + " in bonus books" + "\nRemaining cash profits = " + String.format("$%.2f", remainingProfits));
                amountToSpendOnBooks = (booksOnlyProfit - (total - 500));
                remainingCashProfits = remainingProfits;
            } else {
                bonusBookValue = 500.00 - total;
                bonusBookValue = round(bonusBookValue, 2);
                displayText2.setText("Amount to spend on books = " + String.format("$%.2f", booksOnlyProfit) + " + " + String.format("$%.2f", bonusBookValue) + " in bonus books" + "\nRemaining cash profits = " + String.format("$%.2f", (eofProfits + eofBigProfits)));
                amountToSpendOnBooks = booksOnlyProfit;
                remainingCashProfits = (eofProfits + eofBigProfits);
            }

            amountToSpendOnBooks = round(amountToSpendOnBooks, 2);
            remainingCashProfits = round(remainingCashProfits, 2);
        }
	}	// end displayCart method			


	/**
	 * Inserts index at position shoppingCartIndexEOF, the current end, and increments the count,
	 * keeping the two in step. The placeholder text it sets is overwritten the next time
	 * displayCart runs.
	 */
	public static void addToCart(int index, TextView displayText3) {	
		shoppingCartArrayEOF.add(shoppingCartIndexEOF, index);
		// following line is for testing
		System.out.println("shoppingCartArrayEOF = " + String.valueOf(shoppingCartArrayEOF.get(shoppingCartIndexEOF)));
		shoppingCartIndexEOF++;
				
		displayText3.setText("Contents of Shopping Cart");
	}
	
	/**
	 * Empties the cart lists and the count. The flag it clears belongs to MainActivity, not to
	 * this class's typedPriceItemsFlag.
	 */
	public static void deleteCart() {
		System.out.println("in deleteCart");
		shoppingCartArrayEOF.clear();
		shoppingCartIndexEOF = 0;
		editArrayEOF.clear();
		MainActivity.typedPriceItemsFlag = 0;
	} // end of deleteCart

    // clean up rounding errors
    public static double round(double value, int places) {
        // BigDecimal.valueOf takes the double's shortest decimal form, so round(2.675, 2) gives
        // 2.68.
        if (places < 0) throw new IllegalArgumentException();

        // BigDecimal.valueOf throws NumberFormatException for NaN or infinite values.
        BigDecimal bd = BigDecimal.valueOf(value);
        // HALF_UP rounds ties away from zero, so round(-2.345, 2) gives -2.35.
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

	/**
	 * Sends Back through the overridden finish, so the cart is saved and the total returned.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("BooksPurchasedWithProfits -- onBackPressed");
		finish();
	}

	@Override
	protected void onDestroy() {

		System.out.println("in BooksPurchasedWithProfits onDestroy");
		// finish clears shoppingCartArrayEOF, so after a normal finish this check sees an empty
		// cart and does not save again. A non-empty cart here means finish has not run, and the
		// cart is written before super.onDestroy.
		if (shoppingCartArrayEOF.size()>0) {
			System.out.println("BooksPurchasedWithProfits:  onDestroy - shoppingCartArrayEOF size > 0 so calling finish");
			finish();
		} else {
			System.out.println("BooksPurchasedWithProfits:  onDestroy - shoppingCartArrayEOF size == 0 so NOT calling finish");
		}

		super.onDestroy();
	} // end onDestroy

	/**
	 * Writes the cart to booksWithProfits in the same two-line format displayCart draws, followed
	 * by the s_Totals block, replacing the previous file. Any exception while writing is logged
	 * and the rest still runs, so the result is set and the activity closes even when the file was
	 * not saved.
	 */
	@Override
	public void finish() {
		Log.v("EndOfFairTotals", "finish****************************************");

		FileOutputStream fos3;

		int bookOrderIndex;
		// -1 is the value of Activity.RESULT_OK.
		int result_code=-1;
		// The count is zeroed first; the loop below uses the list's own size, and the list is
		// cleared after the result is set.
		shoppingCartIndexEOF = 0;

			// NOW WRITE OUTPUT FILE
			try {

				fos3 = openFileOutput(booksWithProfits, MODE_PRIVATE);
				Log.v("finish", "booksWithProfits = " + booksWithProfits);
				// loop through array and print out each cart item


				for (int i = 0; i < shoppingCartArrayEOF.size(); i++) {
					bookOrderIndex = shoppingCartArrayEOF.get(i);
					String formatString = String.format("%-50s %s %s%n %-90s%n",  eofBookList.get(bookOrderIndex).barcode+"     " + eofBookList.get(bookOrderIndex).title,
							"$",
							eofBookList.get(bookOrderIndex).price,
							"     SECTION: " + eofBookList.get(bookOrderIndex).section + "  READING LEVEL: " + eofBookList.get(bookOrderIndex).readingLevel + "  AUTHOR: " + eofBookList.get(bookOrderIndex).author
					);

					fos3.write(formatString.getBytes());
					fos3.write(System.getProperty("line.separator").getBytes());

					Log.v("BooksPurchasedWithProfits", "finish and formatString = " + formatString);
				}

                System.out.println("bookspurchasedwithprofits and bonusbookvalue = " + bonusBookValue);
                System.out.println("bookspurchasedwithprofits and amountToSpendOnBooks = " + amountToSpendOnBooks);
                System.out.println("bookspurchasedwithprofits and remainingCashProfits = " + remainingCashProfits);

				// These rounded figures are only logged; the result carries total alone.
				bonusBookValue = round(bonusBookValue,2);
				amountToSpendOnBooks = round(amountToSpendOnBooks,2);
				remainingCashProfits = round(remainingCashProfits,2);

                System.out.println("bookspurchasedwithprofits and Rounded bonusbookvalue = " + bonusBookValue);
                System.out.println("bookspurchasedwithprofits and Rounded amountToSpendOnBooks = " + amountToSpendOnBooks);
                System.out.println("bookspurchasedwithprofits and Rounded remainingCashProfits = " + remainingCashProfits);

                // append the totals
                fos3.write(s_Totals.getBytes());
                fos3.write(System.getProperty("line.separator").getBytes());
                fos3.write(System.getProperty("line.separator").getBytes());

                Log.v("BooksPurchasedWithProfits", "s_Totals = " + s_Totals);

				fos3.close();
			} catch (Exception e) {
				Log.v("finish", "error opening booksWithProfits file");
			}

        Log.v("finish", "retainTotal = " + retainTotal);

        Intent data = new Intent();
        data.putExtra("printFlag", printBooksWithProfits);
        // priceOfBooks is the cart total from the last displayCart, rounded to cents; with an
        // empty cart it is 0.0.
        data.putExtra("priceOfBooks", round(total, 2));
        Log.v("Finish-BooksPurchased", "calling setResult");

        System.out.println("Finish-BooksPurchased total books selected = " + total);

        setResult(result_code, data);

        // Emptying the static cart here lets onDestroy, which runs later, see size 0 and skip a
        // second save.
        shoppingCartArrayEOF.clear();
        editArrayEOF.clear();
        super.finish();

	}

	/**
	 * Only REQUEST_EDIT_CART is handled. On RESULT_OK the returned index list replaces the cart
	 * and the count is taken from the extras, then displayCart rebuilds the text, totals and
	 * reminder from them; any other result leaves the cart unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case (REQUEST_EDIT_CART): {
			// edit cart

			if (resultCode == Activity.RESULT_OK) {

				Bundle b = data.getExtras();

				// get modified data back from edit cart

				ArrayList<String> editArrayEOF = b.getStringArrayList("editdata");
				// This local list shadows the static editArrayEOF and is only logged; displayCart
				// rebuilds the static list from the new indexes.
				Collections.reverse(editArrayEOF);
				// The returned list becomes the cart object itself, so later addToCart calls
				// insert into it, and its positions must still refer to rows of eofBookList.
				shoppingCartArrayEOF = b.getIntegerArrayList("items");

				System.out.println("Contents of editArray = " + editArrayEOF);
				shoppingCartIndexEOF = b.getInt("index");

				// redisplay shopping cart
				TextView displayText8 = (TextView) findViewById(R.id.eof_books_display_area);
				displayCart(displayText8, typedPriceItemsFlag);

			} else {
				Log.v("ERROR!", "Error returning from request edit cart");
			}
			break;
			}
		} // end switch


		}


}
