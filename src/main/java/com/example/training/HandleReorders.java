/*
 * Builds and keeps a list of books to reorder. A catalog of pipe-separated book records is loaded
 * into reorderBookList, from recentBookData.txt or, if that fails, from a bundled asset. The user
 * finds an item by barcode, title or series; after prepaid and restock counts are asked for, the
 * item becomes a fixed-width three-line text entry. At start the saved reorder file is read into
 * reorderListArray, and the entries after the last emailed marker become the pending list
 * editReorderListArray. These static lists are shared with the static helpers. On finish the
 * pending entries are sorted, appended after the marker and written back, and the list size and
 * mail flag go back to the caller.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class HandleReorders extends Activity {

	/**
	 * Fields of the catalog line being parsed. onCreate, getBuildData and the background loader
	 * all use it, and each overwrites it for every line it reads.
	 */
	String[] parts;

	/**
	 * Barcode from the last scan result. processNewItem quotes it in its not-found toast; only
	 * onActivityResult assigns it, so after a typed lookup it can still hold the initial single
	 * space.
	 */
	String scannedBarcode = " ";

	/**
	 * Every entry of the reorder file in file order: grouped three-line items, emailed-marker
	 * entries and single text-box lines. setUpFileData trims it back to the last marker and
	 * appends the sorted pending items, then finish writes it out.
	 */
	public static ArrayList<String> reorderListArray = new ArrayList<String>();
	/**
	 * Pending items since the last marker. They are held in reverse so that displayReorders, which
	 * walks from the end, shows the newest addition first and then the loaded items in file order.
	 * addToReorderList appends here.
	 */
	public static ArrayList<String> editReorderListArray = new ArrayList<String>();
	/**
	 * The book catalog. Every lookup returns a position in this list, and 999999 stands for no
	 * match.
	 */
	public static ArrayList<BookInfo> reorderBookList = new ArrayList<BookInfo>();

	/**
	 * Passed to setResult in finish. The value -1 is the same as Activity.RESULT_OK.
	 */
	int result_code = -1;
	/**
	 * Size of reorderListArray after finish has written the file. It is returned to the caller as
	 * the reorderSize extra.
	 */
	int reorderArraySize = 0;

	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button button10;
	Button button11;

	TextView textViewHistory;

	/**
	 * Name of the app-private reorder file. It comes from the launching intent, is read in
	 * onCreate and is rewritten in finish.
	 */
	static String reorderFileName;
	/**
	 * File that setUpFileData writes the sorted pending list to, but only when sendMail is 1.
	 */
	static String newReorderFileName;
	/**
	 * Catalog size. It starts as the intent's "index" extra and is replaced by
	 * reorderBookList.size() after each successful load.
	 */
	static int numberOfBooks;
	/**
	 * Request codes that onActivityResult tells apart. Each matching branch reads its own extras
	 * from the returned intent.
	 */
	private static final int REQUEST_CODE_SCAN = 1405;
	private static final int REQUEST_REORDER = 9999;
	private static final int REQUEST_EDIT_REORDER = 1212;
	private static final int REQUEST_REORDER_HISTORY = 1313;

	/**
	 * When 1, setUpFileData adds page footers, the notes block and an emailed marker, and writes
	 * newReorderFileName. finish sends the value back as reorderMailFlag and onDestroy resets it
	 * to 0.
	 */
	int sendMail = 0;
	/**
	 * Set to 1 when recentBookData.txt cannot be read, which makes onCreate rebuild the catalog
	 * from the assets file.
	 */
	int dataFileError = 0;
	int dataIndex = 0;
	/**
	 * Position of "$" in the price field of the line being parsed, or -1 when the field has none.
	 */
	int dataCount = 0;
	static String urlString_3;
	static String assetsFileName_3; // file name of what's in /assets folder
	/**
	 * Catalog index of the current match, or the sentinel 999999 for none. Lookups return it, and
	 * the restock dialog resets it to the sentinel after adding an item.
	 */
	static int lastFound = 999999;
	/**
	 * Set to 1 once an item's prompts have been shown and to 0 when a scan is cancelled.
	 */
	static int newReorderData = 0;
	/**
	 * Count typed in the restock dialog, kept as a string and placed into the next entry by
	 * addToReorderList. An empty answer becomes "0".
	 */
	static String restockAmount = "0";
	/**
	 * Count typed in the prepaid dialog, handled the same way as restockAmount.
	 */
	static String prepaidsAmount = "0";
	/**
	 * 1 while a title search is in progress, so the next press of the title button continues after
	 * lastFound. It is cleared on a miss, by a fresh typed entry, after an item is added and in
	 * finish.
	 */
	static int searchingForTitle = 0;
	/**
	 * Series-search counterpart of searchingForTitle, used by lookupSeries.
	 */
	static int searchingForSeries = 0;
	/**
	 * Search text kept between presses, so "find next" reuses it even though the field now shows
	 * the previous result rather than what was typed.
	 */
	static String savedTypedTitle = "???";
	static String savedTypedSeries = "???";
	/**
	 * Index of the last marker entry in reorderListArray, or 0 when none was read. onCreate resets
	 * it before reading the file.
	 */
	static int emailDate = 0;
	/**
	 * Inserted into the emailed marker line built by setUpFileData, as is today below.
	 */
	static String submittedBy = "0";
	/**
	 * Notes from the notes dialog. "\n" marks an empty answer and " " is the reset value; finish
	 * writes a notes block only when the value is neither.
	 */
	static String additionalInfo = " ";
	static String today = "0";
	/**
	 * School name and tablet id, both overwritten from the intent. They appear in page footers and
	 * in the emailed marker.
	 */
	static String reorderSchool = "School 1";
	static String myTablet = "0";
	/**
	 * App-private file holding the last saved notes. It is read to prefill the notes dialog and
	 * overwritten when the user confirms non-empty text.
	 */
	static String textBoxFile = "textBox.txt";
	/**
	 * Counter used while scanning lines. It is 0 outside a text-box block, grows inside one, and
	 * is reset at the closing delimiter line.
	 */
	int textBoxFound = 0;

	/**
	 * Loads the catalog, reads the reorder file, derives the pending list from the entries after
	 * the last marker, shows it, and wires the field and buttons. All the static state is reset
	 * first because it outlives any single activity instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("HandleReorders", "setup setcontent");
		setContentView(R.layout.reorder_main);
		Log.v("In HandleReorders", "In on obutton and just displayed reorder_main........");

		// Final so the listeners below can use it. It is the one field that both takes typed or
		// scanned text and shows every lookup's result.
		final EditText reorderText = (EditText) findViewById(R.id.reorder_barcode_field);
		String reorderItem = " ";
		button2 = (Button) findViewById(R.id.add_to_reorder_list);
		button4 = (Button) findViewById(R.id.typed_reorder_isbn);
		button5 = (Button) findViewById(R.id.full_screen_reorder_list);
		button6 = (Button) findViewById(R.id.submit);
		button7 = (Button) findViewById(R.id.show_reorder_history);
		button8 = (Button) findViewById(R.id.lookup_typed_isbn);
		button9 = (Button) findViewById(R.id.lookup_series);
		button10 = (Button) findViewById(R.id.text_box);
		button11 = (Button) findViewById(R.id.email_last_reorder);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

		final HandleReorders reorders = this;

		// The launching intent must carry these extras. getString gives null for any missing key,
		// and a null reorderFileName makes the reads and writes of that file fail.
		Bundle b = getIntent().getExtras();
		reorderFileName = b.getString("reorderFileName");
		newReorderFileName = b.getString("newReorderFileName");
		numberOfBooks = b.getInt("index");
		reorderSchool = b.getString("school");
		myTablet = b.getString("tablet");
		urlString_3 = b.getString("url");
		assetsFileName_3 = b.getString("assetsFN");

		Log.v("HandleReorders", "myTablet = " + myTablet);

		// The static lists survive from an earlier launch of this activity, so they are emptied
		// before reloading. Resetting emailDate makes a file without a marker leave it at 0.
		reorderBookList.clear();
		reorderListArray.clear();
		editReorderListArray.clear();
		emailDate = 0;

		// catch if data file is missing
		dataFileError = 0;

		Log.v("BooksPurchasedWithProfits", "trying to read recentBookData.txt");
		try {
			FileInputStream fis = openFileInput("recentBookData.txt");

			// After a successful read, the caller's "index" value is replaced by the real count of
			// parsed lines.
			if (fis != null) {

				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);

				// Counts the lines parsed; it is only logged.
				dataIndex = 0;

				String test = br.readLine();

				Log.v("HandleReorders", "first line of recentbookdata = " + test);

				while (test != null) {

					// Fields by position are: 0 barcode, 2 title, 3 section, 5 price, 6 author, 7
					// series, 8 reading level; 1 and 4 are not read. The -1 limit keeps trailing
					// empty strings, so a line needs nine fields, or parts[8] throws
					// ArrayIndexOutOfBoundsException.
					parts = test.split("\\|", -1);

					BookInfo newItem = new BookInfo();

					// Empty fields get placeholders so later string work and display never meet a
					// blank title or author. An empty barcode becomes thirteen zeros, which takes
					// part in barcode matching like any other value.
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

						// Examples: "$12.99" has "$" at 0, so "12.99" is kept. "12.99" has no "$"
						// and stays as it is. A lone "$" has length 1 and becomes "0".
						dataCount = parts[5].indexOf("$");
						if (dataCount != -1) {
							if (parts[5].length() < 2) {
								newItem.price = "0";
							} else {
								newItem.price = parts[5].substring(dataCount + 1);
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

					reorderBookList.add(newItem);

					dataIndex++;
					test = br.readLine();
				}
				Log.v("HandleReorders", " read recentDataFile and number of entries = " + dataIndex);

				// Replaces the count passed in the intent with the number of books actually
				// parsed.
				numberOfBooks = reorderBookList.size();

				isr.close();
				fis.close();
				br.close();

			}

		} catch (IOException e1) {
			// FileNotFoundException is an IOException, so a missing file also lands here and
			// triggers the asset rebuild below.
			e1.printStackTrace();
			Log.v("ERROR!", "********** ERROR ************* Couldn't read recentBookData.txt");
			dataFileError = 1;
		}

		Log.v("HandleReorders", "dataFileError = " + dataFileError);

		// data file missing: rebuild the book data from the assets file
		if (dataFileError == 1) {
			String msgLineFirstTimeOpen = "Retrieving Data...";
			Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), msgLineFirstTimeOpen, Toast.LENGTH_LONG);
			// This code takes the toast's default view to be a LinearLayout whose first child is
			// the message TextView; the casts and the styling depend on that layout.
			LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) toastFirstTimeOpen.getView();
			TextView messageTextView1 = (TextView) linearLayoutFirstTimeOpen.getChildAt(0);
			messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
			messageTextView1.setTextColor(Color.parseColor("#000000"));
			messageTextView1.setTextSize(30);
			toastFirstTimeOpen.show();

			// Runs on the UI thread and clears reorderBookList, so any rows read before the error
			// are dropped.
			getBuildData();
		}
		textBoxFound = 0;

		try {
			Log.v("HandleReorders", "Opening reordersfile...");
			Log.v("HandleReorders", "reorderFileName = " + reorderFileName);

			// A missing reorder file throws FileNotFoundException, which is caught below and
			// leaves reorderListArray empty, as on first use.
			FileInputStream fis = openFileInput(reorderFileName);
			Log.v("HandleReorders", "reading reorders file...");

			String inLine;
			int newLine = 0;

			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);

				while ((inLine = br.readLine()) != null) {
					Log.v("LINE=", inLine);

					// Blank lines are skipped. finish writes two separators after each entry, so
					// every entry in the file is followed by an empty line.
					if (inLine.length() > 0) {
						// emailDate takes the list size before this line is stored, which is the
						// index the marker's entry receives. A later marker overwrites it, so the
						// last marker wins.
						if (inLine.contains("******")) {
							emailDate = reorderListArray.size();
							Log.v("ReadingReorders", "Found emailDate = " + emailDate);
							Log.v("ReadingReorders", "inLine = " + inLine);
						}

						// each item is stored on three lines; text box lines are kept as they are
						if (!inLine.contains("__________") && textBoxFound <= 0) {
							// Three non-blank lines make one item. Lines A, B and C become the
							// entry "A\nB\nC", matching the two %n breaks that addToReorderList
							// puts in each entry.
							if (newLine == 0) {
								reorderItem = inLine;
								newLine = 1;
								Log.v("HandleReorders", "reorderItem = " + reorderItem);
							} else if (newLine == 1) {
								reorderItem = reorderItem.concat("\n").concat(inLine);
								newLine = 2;
								Log.v("HandleReorders", "line 2 reorderItem = " + reorderItem);
							} else {
								reorderItem = reorderItem.concat("\n").concat(inLine);
								reorderListArray.add(reorderItem);
								newLine = 0;
								Log.v("HandleReorders", "final reorderItem = " + reorderItem);
							}
						} else {
							// A delimiter line seen inside a block closes it. Any other line on
							// this path, whether the opening delimiter or a line inside the block,
							// bumps the counter. Each such line is stored as its own element.
							if (inLine.contains("__________") && textBoxFound > 0) {
								textBoxFound = 0;
							} else {
								textBoxFound++;
							}

							reorderListArray.add(inLine);
						}

					}

				}

				fis.close();
				isr.close();
				br.close();

			} else {
				Log.v("ERROR!", "Can't open reorderfile ");

			}
		} catch (Exception e1) {
			Log.v("debug", "error opening reorder file");
		}

		Log.v("handleReorders", "finished loading file data and size of reorderListArray = " + reorderListArray.size());
		Log.v("handleReorders", "button5 emailDate = " + emailDate);

		// With no marker the whole list is pending. Otherwise the entries after the marker at
		// index emailDate are taken, and a size equal to emailDate gives an empty slice. A marker
		// at index 0 also leaves emailDate at 0, so it is handled as if there were no marker.
		if (emailDate == 0) {
			editReorderListArray = new ArrayList<String>(reorderListArray.subList(0, reorderListArray.size()));
		} else if (emailDate == reorderListArray.size()) {
			editReorderListArray = new ArrayList<String>(reorderListArray.subList(emailDate, reorderListArray.size()));
		} else {
			editReorderListArray = new ArrayList<String>(reorderListArray.subList(emailDate + 1, reorderListArray.size()));
		}

		textBoxFound = 0;

		// Walking backwards, a closing delimiter opens the count, inner lines add to it, and the
		// opening delimiter resets it, so every line of each notes block is removed from the
		// pending list. Going backwards keeps the indices not yet visited valid after each remove.
		for (int i = editReorderListArray.size() - 1; i >= 0; i--) {
			if (editReorderListArray.get(i).contains("__________") || textBoxFound > 0) {
				if (editReorderListArray.get(i).contains("__________") && textBoxFound > 0) {
					textBoxFound = 0;
				} else {
					textBoxFound++;
				}
				editReorderListArray.remove(i);
			}
		}
		// Reversing gives the storage order that displayReorders and addToReorderList expect.
		Collections.reverse(editReorderListArray);

		TextView displayReorderList = (TextView) findViewById(R.id.reorder_list_display_area);
		if (editReorderListArray.size() > 0) {
			displayReorders(displayReorderList);
		}

		// A click with text in the field runs a barcode lookup; a click on an empty field only
		// hides the keyboard.
		reorderText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.v("1", "1--reorderText onclicklistener");

				EditText editText1 = (EditText) findViewById(R.id.reorder_barcode_field);

				if (reorderText.getText().toString().trim().length() > 0) {

					String scannedISBN = reorderText.getText().toString();
					Log.v("now scannedISBN= ", scannedISBN);

					// Every occurrence of "bu" is removed from the entered text before matching.
					scannedISBN = scannedISBN.replace("bu", "");
					Log.v("now scannedISBN= ", scannedISBN);

					lastFound = lookup(scannedISBN, reorderBookList.size(), lastFound, reorderText);
					Log.v("lastFound= ", Integer.toString(lastFound));

					// processNewItem only opens the prompts; the entry itself is added later, from
					// the restock dialog's OK handler.
					if (lastFound != 999999) {
						Log.v("Scanned...", "going to processNewItem");
						processNewItem(lastFound, editText1);

						Log.v("HandleReorders", "Return from processnewitem and setting focus on barcode field ... ");
						// processNewItem's dialogs are still open here. The field is made
						// editable, refocused and cleared so the next scan or typed entry lands in
						// it.
						editText1.setFocusableInTouchMode(true);

						Log.v("1", "1");
						editText1.setFocusable(true);

						Log.v("2", "2");
						editText1.setEnabled(true);

						Log.v("3", "3");
						editText1.setClickable(true);

						Log.v("4", "4");
						editText1.clearFocus();

						Log.v("5", "5");
						editText1.requestFocus();

						Log.v("6", "6");
						editText1.setText("");

						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					} else {
						// The not-found path also clears and refocuses the field, ready for
						// another try.
						String msgLine1 = "**** ".concat(scannedISBN).concat(" was not found ****");
						Toast toast1 = Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
						LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
						TextView messageTextView1 = (TextView) linearLayout1.getChildAt(0);
						messageTextView1.setTextSize(50);
						toast1.show();

						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);

						editText1.clearFocus();
						editText1.requestFocus();
						editText1.setText("");

					}
				} else {

					Log.v("HandleReorders", "In else statement...did keyboard go away??");

					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					Log.v("HandleReorders", "in else statement...did keyboard appear?????????????");
				}

			}

		});

		reorderText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hides the keyboard on the Done action. Returning false lets the default editor
				// handling run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputManagerDone = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManagerDone.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);

					Log.v("HandleReorders", "*********user hit done !!!  ");
				}
				return false;
			}
		});

		// Offers the current match again through processNewItem. After an item has been added
		// lastFound is 999999, so this then shows the not-found toast.
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button2 pressed");

				EditText editText2 = (EditText) findViewById(R.id.reorder_barcode_field);
				Log.v("Button8", "calling processNewItem");
				processNewItem(lastFound, editText2);
				Log.v("Button8", "return from processNewItem");
			}

		});

		// Readies the field for typed input. Clearing both search flags means the next title or
		// series press starts a fresh search from the typed text.
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button4 pressed");

				EditText editTextButton4 = (EditText) findViewById(R.id.reorder_barcode_field);

				editTextButton4.clearFocus();
				editTextButton4.requestFocus();
				editTextButton4.setText("");

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextButton4, 0);
				Log.v("HandleReorders", "button4 after edittext");
				searchingForTitle = 0;
				searchingForSeries = 0;

			}

		});

		// The pending list is reversed in place before it is sent, so the edit screen receives it
		// in file order. onActivityResult reverses the returned list back.
		button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button5 pressed");

				Collections.reverse(editReorderListArray);

				Bundle b = new Bundle();
				b.putStringArrayList("titles", editReorderListArray);
				b.putInt("index", editReorderListArray.size());

				Intent intent = new Intent(reorders, ReorderEdit.class);
				intent.putExtras(b);

				startActivityForResult(intent, REQUEST_EDIT_REORDER);

			}

		});

		// In this training build, submitting only shows a notice; its button does nothing.
		button6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button6 pressed");

				AlertDialog.Builder trainingOnlyMsg4 = new AlertDialog.Builder(HandleReorders.this);
				trainingOnlyMsg4.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg4.setMessage("You cannot submit reorders in training mode");

				trainingOnlyMsg4.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				trainingOnlyMsg4.show();

			}

		});

		// Opens the history screen for the same reorder file. On an OK result the pending list is
		// shown again.
		button7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("Button7", "In Button7");
				Bundle b = new Bundle();
				b.putString("reorderFileName", reorderFileName);

				Intent intent = new Intent(reorders, ShowReorderHistory.class);
				intent.putExtras(b);
				startActivityForResult(intent, REQUEST_REORDER_HISTORY);

			}

		});

		// The first press searches for the typed text. While searchingForTitle is 1, later presses
		// reuse savedTypedTitle and continue from lastFound, because the field now shows the
		// previous match.
		button8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button8 pressed");

				EditText editText5 = (EditText) findViewById(R.id.reorder_barcode_field);

				editText5.clearFocus();
				editText5.requestFocus();

				String typedTitle;
				if (searchingForTitle == 0) {
					typedTitle = editText5.getText().toString();
					Log.v("typedTitle= ", typedTitle);
					savedTypedTitle = typedTitle;
					Log.v("button8", "savedTypedTitle 1st being set = " + savedTypedTitle);
				} else {
					typedTitle = savedTypedTitle;
					Log.v("button8", "savedTypedTitle is being used again = " + savedTypedTitle);

				}
				// Uppercasing here, together with uppercasing each catalog title in lookupTitle,
				// makes the match case-insensitive.
				typedTitle = typedTitle.toUpperCase();
				Log.v("Caps typedTitle= ", typedTitle);
				Log.v("Button8", "calling lookupTitle");
				lastFound = lookupTitle(typedTitle, reorderBookList.size(), lastFound, reorderText);
			}

		});

		// Same find-next scheme as the title button, but matching series. The saved text is stored
		// already uppercased.
		button9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("handleReorders", "button9 pressed");

				EditText editText5 = (EditText) findViewById(R.id.reorder_barcode_field);

				editText5.clearFocus();
				editText5.requestFocus();

				String typedSeries;
				if (searchingForSeries == 0) {
					typedSeries = editText5.getText().toString();
					Log.v("typedSeries= ", typedSeries);
					savedTypedSeries = typedSeries.toUpperCase();
					Log.v("button9", "savedTypedSeries 1st being set = " + savedTypedSeries);
				} else {
					typedSeries = savedTypedSeries;
					Log.v("button9", "savedTypedSeries is being used again = " + savedTypedSeries);

				}

				typedSeries = typedSeries.toUpperCase();
				Log.v("Caps typedSeries= ", typedSeries);
				Log.v("Button9", "calling lookupTitle");
				lastFound = lookupSeries(typedSeries, reorderBookList.size(), lastFound, reorderText);

			}

		});

		// Opens a three-line notes dialog, prefilled from textBoxFile when that file has content.
		button10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String textBoxLine = "";
				String newLine = " ";

				Log.v("handleReorders", "button10 pressed (text_box)");

				try {
					FileInputStream fis = openFileInput(textBoxFile);
					Log.v("HandleReorders", "just opened textBoxFile");
					if (fis != null) {

						InputStreamReader isr = new InputStreamReader(fis);
						BufferedReader br = new BufferedReader(isr);
						Log.v("HandleReorders", "about to read the first line textBoxFile");
						textBoxLine = "";
						Log.v("HandleReorders", "just read first line ");

						Log.v("handleReorders", "length of newLine = " + newLine.length());
						// Each file line is appended with "\n". A saved two-line note comes back
						// as "line1\nline2\n", and a missing file leaves the prefill empty.
						while ((newLine = br.readLine()) != null) {
							Log.v("HandleReorders", "in While loop and newLine = " + newLine);
							textBoxLine = textBoxLine.concat(newLine).concat("\n");

						}
						Log.v("HandleReorders", "after while loop");

						isr.close();
						br.close();
					} else {
						Log.v("ERROR!", "Can't open textBoxFile ");

					}

					fis.close();
				} catch (Exception e) {
					Log.v("debug", "error opening newReorderFile");
				}

				AlertDialog.Builder myTextBox = new AlertDialog.Builder(HandleReorders.this);
				myTextBox.setMessage("Please type any additional notes:");

				final EditText userTextBoxInput = new EditText(HandleReorders.this);
				userTextBoxInput.setInputType(InputType.TYPE_CLASS_TEXT);
				userTextBoxInput.setSingleLine(false);
				userTextBoxInput.setLines(3);
				userTextBoxInput.setMaxLines(3);
				userTextBoxInput.setVerticalScrollBarEnabled(true);
				userTextBoxInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				myTextBox.setView(userTextBoxInput);

				Log.v("HandleReorders", "button10 -- just posted user text box");

				if (textBoxLine.length() > 0) {
					Log.v("HandleReorders", "about to write textBoxLine to text box");
					userTextBoxInput.setText(textBoxLine);
					Log.v("HandleReorders", "just wrote textBoxLine to text box");
				}

				myTextBox.setPositiveButton("OK", new DialogInterface.OnClickListener() { // this creates a listener also
					public void onClick(DialogInterface dialog, int which) {
						Log.v("HandleReorders", "button10 -- user hit positive button ");
						additionalInfo = userTextBoxInput.getText().toString();
						// An empty answer is stored as "\n", the value that both setUpFileData and
						// finish treat as "no notes". The saved file is then left unchanged.
						if (additionalInfo.isEmpty()) {

							Log.v("OnActivityResult", "button10 -- additionalInfo is empty");
							additionalInfo = "\n";

						} else {
							Log.v("HandleReorders", "button10 -- got additional info:  " + additionalInfo);

							try {

								// MODE_PRIVATE replaces the previous contents, so only the latest
								// note is kept.
								FileOutputStream fos = openFileOutput(textBoxFile, Context.MODE_PRIVATE);

								fos.write(additionalInfo.getBytes());
								fos.write(System.getProperty("line.separator").getBytes());
								fos.close();
								Log.v("HandleReorders", "just closed textboxfile");

							}

							catch (Exception e) {
								Log.v("HandleReorders", "error opening text box file");
							}

						}
					}
				});

				AlertDialog dialog_card5 = myTextBox.create();

				// Placing the dialog at the top keeps the list area below it visible.
				Window window = dialog_card5.getWindow();
				window.setGravity(Gravity.TOP);

				dialog_card5.show();

			}

		});

		button11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("Button11", "In Button11");
				AlertDialog.Builder trainingOnlyMsg5 = new AlertDialog.Builder(HandleReorders.this);
				trainingOnlyMsg5.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg5.setMessage("You cannot submit reorders in training mode");

				trainingOnlyMsg5.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				trainingOnlyMsg5.show();

			}

		});

	}

	/**
	 * Builds one pending entry for the catalog row at foundIndex, using the current prepaid and
	 * restock counts, and appends it. Both search flags are cleared here so the next search starts
	 * from index 0. foundIndex must be a valid catalog index.
	 */
	public static void addToReorderList(int foundIndex, TextView displayReorderList) {
		String newLine;
		searchingForTitle = 0;
		searchingForSeries = 0;

		// For these sections the second line of the entry carries the series; every other section
		// gets the author.
		if (reorderBookList.get(foundIndex).section.equalsIgnoreCase("Beg Chapter")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Beginning Chapter")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Readers")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Reader- F")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Graphic Novels")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Reader- NF")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Pop Box")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Science")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Trans Chapter")) {

			// Fixed widths: section padded or cut to 12, barcode to 13, title to 40. With three
			// single spaces and the two-space argument between fields, the barcode always sits at
			// offsets 16 to 28 and the title at 33 to 72; processNewItem and setUpFileData slice
			// entries at these offsets. For example, "Science" is padded to "Science     ".
			newLine = String.format("%-12.12s %s %-13.13s %s %-40.40s %s %s%n %s %s%n %s %s %s %s", reorderBookList.get(foundIndex).section, "  ",
					reorderBookList.get(foundIndex).barcode, "  ", reorderBookList.get(foundIndex).title, "  ", reorderBookList.get(foundIndex).price, "   ",
					reorderBookList.get(foundIndex).series, "   Prepaids:  ", prepaidsAmount, "   Restocks:  ", restockAmount);
		} else {

			newLine = String.format("%-12.12s %s %-13.13s %s %-40.40s %s %s%n %s %s%n %s %s %s %s", reorderBookList.get(foundIndex).section, "  ",
					reorderBookList.get(foundIndex).barcode, "  ", reorderBookList.get(foundIndex).title, "  ", reorderBookList.get(foundIndex).price, "   ",
					reorderBookList.get(foundIndex).author, "   Prepaids:  ", prepaidsAmount, "   Restocks:  ", restockAmount);
		}

		// Appending at the end puts the new entry first on screen, because displayReorders walks
		// backwards.
		editReorderListArray.add(newLine);

		Log.v("Scanned...", "going to displaycart");
		displayReorders(displayReorderList);

	}

	/**
	 * Rewrites the whole list area from a fixed heading, putting each entry on its own line from
	 * last to first.
	 */
	public static void displayReorders(TextView displayText4) {

		displayText4.setText("Reorder List: \n\n");
		Log.v("HandleReorders", "in displayReorders");
		for (int i = editReorderListArray.size() - 1; i >= 0; i--) {

			displayText4.append("\n");
			displayText4.append(editReorderListArray.get(i));
		}
		Log.v("DisplayReorder", "size of reorderbooklist = " + reorderBookList.size());
	}

	/**
	 * Linear search for the first catalog row whose barcode equals the input exactly. On a match
	 * it writes barcode, title and price into the field and returns that row's index; on a miss it
	 * returns 999999. bookDataIndex bounds the scan and must not exceed the list size.
	 */
	public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {
		boolean NOT_FOUND = true;
		int x = 0;
		Log.v("in lookup", "----------------------->  " + bookDataIndex);
		Log.v("lookup", "scannedBarcode = " + scannedBarcode);

		// One specific scanned value is replaced by a fixed one before the search; every other
		// input is compared unchanged.
		if (scannedBarcode.equals("954011111110")) {
			scannedBarcode = "95401111110";
			Log.v("lookup", "scannedBarcode now = " + scannedBarcode);
		}

		if (bookDataIndex > 0) {
			Log.v("handlereorders", "bookdataindex > 0");
			while (x < bookDataIndex && NOT_FOUND) {
				if (reorderBookList.get(x).barcode.equals(scannedBarcode)) {

					NOT_FOUND = false;
					lastBookFound = x;
					String resultText2 = new StringBuilder(scannedBarcode).append("    ").append(reorderBookList.get(x).title).append("    ").append(reorderBookList.get(x).price)
							.toString();
					editText2.setText(resultText2);

				}
				x++;
			}
		} else {
			// An empty catalog shows a toast, then falls through to the not-found path below.
			alertMessage("No Data");
		}

		// A miss also clears searchingForTitle, so a title search started earlier begins again
		// from 0.
		if (NOT_FOUND) {
			String resultText2 = new StringBuilder(scannedBarcode).append("    ").append("ITEM NOT FOUND").toString();
			editText2.setText(resultText2);
			lastBookFound = 999999;
			searchingForTitle = 0;
		}
		return lastBookFound;
	}

	/**
	 * Finds the next book whose title contains scannedTitle. The first call after a reset starts
	 * at index 0; later calls resume after lastBookFound, giving "find next". button8 passes
	 * uppercased text and the stored title is uppercased before comparing, so case does not
	 * matter. A miss resets the search, so the next press starts over.
	 */
	public static int lookupTitle(String scannedTitle, int bookDataIndex, int lastBookFound, EditText editText2) {
		boolean NOT_FOUND = true;
		int x;

		if (searchingForTitle == 0) {
			x = 0;
			searchingForTitle = 1;
		} else
			x = lastBookFound + 1;
		Log.v("in lookuptitle", "bookDataIndex = " + bookDataIndex);
		Log.v("in lookuptitle", "x = " + x);
		while (x < bookDataIndex && NOT_FOUND) {
			// Uses contains, so partial text matches. For example, "CAT" matches the title "The
			// Cat Hat", and an empty search text matches the first row scanned.
			if (reorderBookList.get(x).title.toUpperCase().contains(scannedTitle)) {
				Log.v("lookupTitle", "they equal x = " + x);
				Log.v("lookupTitle", "reorderTitles[x] = " + reorderBookList.get(x).title);
				NOT_FOUND = false;
				lastBookFound = x;
				String resultText2 = new StringBuilder(reorderBookList.get(x).title).append("    ").append(reorderBookList.get(x).barcode).append("    ")
						.append(reorderBookList.get(x).price).toString();
				editText2.setText(resultText2);

			}
			x++;
		}
		if (NOT_FOUND) {
			String resultText2 = new StringBuilder(scannedTitle).append("    ").append("ITEM NOT FOUND").toString();

			editText2.setText(resultText2);

			lastBookFound = 999999;
			searchingForTitle = 0;
		}
		return lastBookFound;

	}

	/**
	 * Same find-next scheme as lookupTitle, applied to series and governed by searchingForSeries.
	 * A match still shows title, barcode and price. Example: if rows 5 and 9 match, the first
	 * press returns 5, the next starts at 6 and returns 9, and the one after misses and resets the
	 * search.
	 */
	public static int lookupSeries(String scannedSeries, int bookDataIndex, int lastBookFound, EditText editText2) {
		boolean NOT_FOUND = true;
		int x;

		if (searchingForSeries == 0) {
			x = 0;
			searchingForSeries = 1;
		} else
			x = lastBookFound + 1;

		while (x < bookDataIndex && NOT_FOUND) {
			if (reorderBookList.get(x).series.toUpperCase().contains(scannedSeries)) {
				Log.v("lookupSeries", "they equal x = " + x);
				Log.v("lookupSeries", "reorderSeries[x] = " + reorderBookList.get(x).series);
				NOT_FOUND = false;
				lastBookFound = x;
				String resultText2 = new StringBuilder(reorderBookList.get(x).title).append("    ").append(reorderBookList.get(x).barcode).append("    ")
						.append(reorderBookList.get(x).price).toString();

				editText2.setText(resultText2);

			}
			x++;
		}
		if (NOT_FOUND) {
			String resultText2 = new StringBuilder(scannedSeries).append("    ").append("SERIES NOT FOUND").toString();

			editText2.setText(resultText2);
			lastBookFound = 999999;
			searchingForSeries = 0;
		}
		return lastBookFound;

	}

	/**
	 * Shows a long toast with large text; it uses the same layout assumption as the other styled
	 * toasts.
	 */
	public void alertMessage(String Message) {
		Log.v("debug", "in alertMessage");

		Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
		LinearLayout linearLayout = (LinearLayout) toast.getView();
		TextView messageTextView = (TextView) linearLayout.getChildAt(0);
		messageTextView.setTextSize(50);
		toast.show();
	}

	// used if there is a data file error; reads the book data from the assets file

	public void getBuildData() {

		// Clearing first makes the asset rows replace whatever was in the catalog.
		AssetManager am = getAssets();
		int dataFileErrorFlag = 0;
		String test;
		int rebuildDataIndex = 0;
		reorderBookList.clear();

		try {
			InputStream is = am.open(assetsFileName_3);
			InputStreamReader isr = new InputStreamReader(is);
			// The 8 KB buffer size is only a read-buffer setting; it does not limit line length.
			BufferedReader br = new BufferedReader(isr, 8 * 1024);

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
				// Here the section is taken as it stands, so an empty field stays empty rather
				// than becoming "----".
				if (parts[3].length() < 1) {
					newItem.section = parts[3];

				} else {
					newItem.section = parts[3];

				}
				if (parts[5].length() < 1) {
					newItem.price = "0";
				} else {

					int count = parts[5].indexOf("$");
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
				reorderBookList.add(newItem);
				rebuildDataIndex++;
				test = br.readLine();

			}
			isr.close();
			is.close();
			br.close();

		} catch (IOException e) {
			e.printStackTrace();

			dataFileErrorFlag = 1;
		}

		// The count reflects whatever was parsed, including only part of the file if reading
		// stopped early.
		numberOfBooks = reorderBookList.size();

		if (dataFileErrorFlag == 1) {
			// The error toast is the only sign of failure; the activity carries on with whatever
			// catalog rows were loaded.
			alertMessage("Error:  Cannot read data file");
		}

	}

	/**
	 * Rejects an item already pending. Otherwise it chains two dialogs, prepaids and then
	 * restocks, and the restock OK handler adds the entry. The lastFound parameter hides the
	 * static field, and the handler reads HandleReorders.lastFound instead.
	 */
	public void processNewItem(int lastFound, EditText reorderText) {

		if (lastFound != 999999) {
			Log.v("Scanned...", "in processNewItem");
			String newBarcode = reorderBookList.get(lastFound).barcode.trim();

			String arrayBarcode;
			int alreadyOnList = 0;
			// Duplicate check against the barcode column of each pending entry. It ends early by
			// setting i past the end.
			for (int i = 0; i <= editReorderListArray.size() - 1; i++) {

				Log.v("HandleReorders", "HandlreReorders.reorderbarcodes[lastFound] = " + newBarcode);
				// Offsets 16 to 28 hold the 13-character barcode column written by
				// addToReorderList's format, and trim removes the padding left by shorter
				// barcodes. Every pending entry needs at least 29 characters, or substring throws
				// StringIndexOutOfBoundsException.
				arrayBarcode = editReorderListArray.get(i).substring(16, 29).trim();
				if (newBarcode.equals(arrayBarcode)) {
					alreadyOnList = 1;
					i = editReorderListArray.size(); // break out of the for loop
				}
			}
			// A duplicate only beeps and shows a toast. Counts are changed in the edit screen, not
			// by scanning the item again.
			if (alreadyOnList == 1) {
				ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
				tg.startTone(ToneGenerator.TONE_PROP_BEEP2, 10);
				// the generator's native resources are freed once the 10 ms beep has played
				new Handler().postDelayed(tg::release, 100);

				Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), "This item is already on the reorder list.  You can edit its order numbers.", Toast.LENGTH_LONG);

				LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) toastFirstTimeOpen.getView();
				TextView messageTextView1 = (TextView) linearLayoutFirstTimeOpen.getChildAt(0);
				messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
				messageTextView1.setTextColor(Color.parseColor("#000000"));
				messageTextView1.setTextSize(30);
				toastFirstTimeOpen.show();

			} else {

				// show() returns at once, so the focus and beep code after the dialog runs while
				// the user is still answering.
				AlertDialog.Builder requestPrepaids = new AlertDialog.Builder(this);
				requestPrepaids.setTitle("Prepaids");
				requestPrepaids.setMessage("How many prepaids do you have?");

				final EditText userInput1 = new EditText(this);
				// Three-character numeric input only, so each count typed is at most three
				// characters; the decimal flag also lets a point be typed.
				userInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				userInput1.setSingleLine(true);

				userInput1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) }); // limits length to 3 characters
				requestPrepaids.setView(userInput1);
				HandleReorders reorders = this;
				requestPrepaids.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty answer is stored as "0", so the entry always shows a count.
						prepaidsAmount = userInput1.getText().toString();
						Log.v("HandleReorders", "prepaidsAmount = " + prepaidsAmount);
						if (prepaidsAmount.isEmpty()) {
							prepaidsAmount = "0";
							Log.v("HandleReorders", "prepaid amount not set!!");
						} else {
							Log.v("HandleReorders", "prepaidsAmount = " + prepaidsAmount);
						}

						AlertDialog.Builder requestReorder = new AlertDialog.Builder(reorders);
						requestReorder.setTitle("Restocks");
						requestReorder.setMessage("How many restocks do you need?");

						final EditText userInputRestocks = new EditText(reorders);
						userInputRestocks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						userInputRestocks.setSingleLine(true);
						userInputRestocks.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) }); // limits length to 3 characters
						requestReorder.setView(userInputRestocks);
						requestReorder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Both branches add the entry with the static lastFound from the
								// last lookup, then reset it. Pressing the add button again after
								// that therefore reports not found.
								restockAmount = userInputRestocks.getText().toString();
								Log.v("HandleReorders", "prepaidsAmount = " + restockAmount);
								TextView displayReorderList = (TextView) findViewById(R.id.reorder_list_display_area);

								if (restockAmount.isEmpty()) {
									restockAmount = "0";
									Log.v("HandleReorders", "restock amount not set!!");

									addToReorderList(HandleReorders.lastFound, displayReorderList);

								} else {
									Log.v("HandleReorders", "restockAmount = " + restockAmount);

									addToReorderList(HandleReorders.lastFound, displayReorderList);

								}
								HandleReorders.lastFound = 999999;

							}

						});

						AlertDialog dialog_card2 = requestReorder.create();

						Window window2 = dialog_card2.getWindow();
						window2.setGravity(Gravity.TOP);

						dialog_card2.show();

					}
				});

				AlertDialog dialog_card1 = requestPrepaids.create();

				Window window1 = dialog_card1.getWindow();
				window1.setGravity(Gravity.TOP);

				dialog_card1.show();

				// These focus calls run before either dialog is answered, keeping the field ready
				// for the next scan.
				reorderText.setFocusableInTouchMode(true);

				reorderText.setFocusable(true);

				reorderText.setEnabled(true);

				reorderText.setClickable(true);

				reorderText.requestFocus();

				reorderText.setText("");

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(reorderText, InputMethodManager.SHOW_IMPLICIT);

				ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
				tg.startTone(ToneGenerator.TONE_PROP_BEEP2, 10);
				// the generator's native resources are freed once the 10 ms beep has played
				new Handler().postDelayed(tg::release, 100);

				// Marks that an item has been prompted for. Cancelling a scan sets it back to 0.
				newReorderData = 1;
			}

		} else {

			// The message quotes the scannedBarcode field, which only a scan result sets, not the
			// text that was typed.
			String msgLine2 = "**** ".concat(scannedBarcode).concat(" was not found ****");
			Toast toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
			LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
			TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
			messageTextView2.setTextSize(50);
			toast2.show();

			reorderText.setFocusableInTouchMode(true);
			reorderText.setFocusable(true);
			reorderText.setEnabled(true);
			reorderText.setClickable(true);

			reorderText.clearFocus();
			reorderText.requestFocus();
			reorderText.setText("");
		}

	}

	/**
	 * Readies both lists for saving. It restores file order, cuts reorderListArray back to the
	 * last marker, sorts the pending items, then appends them, with footers and a marker when
	 * sendMail is 1. It is called from finish; after it, editReorderListArray is in file order
	 * rather than reversed storage order.
	 */
	public void setUpFileData() {

		Collections.reverse(editReorderListArray); // put in proper order

		Log.v("setUpFileData", "reorderListArray.size() = " + reorderListArray.size());
		Log.v("setUpFileData", "emailDate = " + emailDate);

		// Keeps indices 0 to emailDate, ending with the marker entry. For example, with size 10
		// and emailDate 4, indices 9 down to 5 are removed and 5 entries remain. Without a marker
		// the list is emptied, since every entry is pending again.
		if (reorderListArray.size() > 0 && emailDate != 0) {
			for (int i = reorderListArray.size(); i > emailDate + 1; i--) { // remove items below the last email marker

				Log.v("setUpFileData", "going to remove:  " + reorderListArray.get(i - 1));
				reorderListArray.remove(i - 1);
			}
		}

		if (reorderListArray.size() > 0 && emailDate == 0) {
			for (int i = reorderListArray.size(); i > emailDate; i--) { // no email marker: remove all items
				reorderListArray.remove(i - 1);
			}
		}

		// ***Sorting data for printing**********************************************

		if (editReorderListArray.size() > 0) {

			Log.v("HandleReorders", "Starting title sort");
			String firstTitle;
			String secondTitle;
			int swappedOne = 0;

			// Selection-style sort. Position i is compared with each later entry; when a smaller
			// one is found they swap and i is checked again, and i only advances after a pass with
			// no swap. For example, [C, A, B] becomes [A, C, B], then [A, B, C].
			for (int i = 0; i <= editReorderListArray.size() - 1;) {
				// The key is ten characters from offset 83, which lies after the title field that
				// ends at 72 and the price that starts at 77. Which text it covers therefore
				// depends on the price length. Every entry must be at least 93 characters long.
				firstTitle = editReorderListArray.get(i).substring(83, 93);
				Log.v("HandleReorders", "firstTitle = " + firstTitle);

				Log.v("HandleReorders", "author = " + editReorderListArray.get(i).substring(83, 93));

				for (int j = i; j <= editReorderListArray.size() - 1; j++) {
					secondTitle = editReorderListArray.get(j).substring(83, 93);

					if (firstTitle.compareTo(secondTitle) > 0) {

						Collections.swap(editReorderListArray, i, j);
						j = editReorderListArray.size();
						swappedOne = 1;
						Log.v("HandleReorders", "Swapped one--firstTitle greater than 2ndTitle.  firstTitle = " + firstTitle);
						Log.v("HandleReorders", "Swapped one-- firstTitle greater than 2ndTitle.  secondtitle = " + secondTitle);
					}

				}
				// swappedOne is shared with the section sort below and is 0 whenever either sort
				// loop finishes.
				if (swappedOne == 1) { // keep comparing the same position if a swap has occurred
					swappedOne = 0;
				} else
					i++;
			}
			Log.v("HandleReorders", "just finished first sort");

			// *******************************************************************************************
			Log.v("HandleReorders", "Starting section sort");
			int comparison;
			String firstSection;
			String secondSection;

			// Same scheme, keyed on the first 11 characters of the 12-character section column;
			// equal sections fall back to the same title window. The result is ordered by section,
			// then by that window.
			for (int i = 0; i <= editReorderListArray.size() - 1;) {
				firstSection = editReorderListArray.get(i).substring(0, 11);
				Log.v("HandleReorders", "firstSection = " + firstSection);

				for (int j = i; j <= editReorderListArray.size() - 1; j++) {
					secondSection = editReorderListArray.get(j).substring(0, 11);
					comparison = firstSection.compareTo(secondSection);

					if (comparison == 0) {
						firstTitle = editReorderListArray.get(i).substring(83, 93);
						secondTitle = editReorderListArray.get(j).substring(83, 93);
						if (firstTitle.compareTo(secondTitle) > 0) {
							Collections.swap(editReorderListArray, i, j);
							j = editReorderListArray.size();
							swappedOne = 1;
							Log.v("HandleReorders", "Swapped one--firstTitle greater than 2ndTitle.  firstTitle = " + firstTitle);
							Log.v("HandleReorders", "Swapped one-- firstTitle greater than 2ndTitle.  secondtitle = " + secondTitle);
						}
					} else if (comparison > 0) {

						Collections.swap(editReorderListArray, i, j);
						j = editReorderListArray.size();
						swappedOne = 1;
						Log.v("HandleReorders", "Swapped one--firstSection greater than 2ndSection.  firstSection = " + firstSection);
						Log.v("HandleReorders", "Swapped one-- firstSection greater than 2ndSection.  secondSection = " + secondSection);
					}

				}
				if (swappedOne == 1) { // keep comparing the same position if a swap has occurred
					swappedOne = 0;
				} else
					i++;
			}
			Log.v("HandleReorders", "Finished second sort");

			// save to print
			// **********************************************************************************************************

			Log.v("handleReorders", "editReorderListArray.size() = " + editReorderListArray.size());
			String newArrayLine;
			int pageNumber = 1;

			for (int i = 0; i <= editReorderListArray.size() - 1; i++) {
				Log.v("HandleReorders", "1");
				newArrayLine = editReorderListArray.get(i);

				Log.v("HandleReorders", "2");

				// Only when mailing: every ninth entry (i = 8, 17, …) gets a footer with school,
				// tablet and page number, followed by a form feed. With 20 entries, footers go on
				// entries 9 and 18, and the marker below reads page 3.
				if (sendMail == 1 && ((i + 1) % 9) == 0) {
					newArrayLine = newArrayLine.concat("\n- \n --------------------   ").concat(reorderSchool).concat("  ").concat(myTablet)
							.concat("   -------------------- Page ").concat(Integer.toString(pageNumber)).concat("\n-");

					newArrayLine = newArrayLine + '\f';
					Log.v("HandleReorders", "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + newArrayLine);
					editReorderListArray.set(i, newArrayLine);
					pageNumber++;

				}

				Log.v("HandleReorders", "3");

				Log.v("HandleReorders", "emailDate = " + emailDate);
				Log.v("HandleReorders", "editIndex = " + i);
				Log.v("HandleReorders", "size of reorderListArray = " + reorderListArray.size());
				Log.v("HandleReorders", "trying to add newArrayLine = " + newArrayLine);

				// With no marker the list has just been emptied, so inserting at i puts the
				// entries in order exactly as appending does.
				if (emailDate == 0) {
					reorderListArray.add(emailDate + i, newArrayLine);
					Log.v("HandleReorders", "3A");
				} else {
					reorderListArray.add(newArrayLine);
					Log.v("HandleReorders", "3B");
				}

				Log.v("HandleReorders", "4");

			}

			Log.v("HandleReorders", "5");

			if (sendMail == 1) {

				// The notes block is added to both lists unless the notes are the "\n" value used
				// for an empty answer.
				if (additionalInfo != "\n") {
					newArrayLine = "____________________ text box ____________________\n".concat(additionalInfo).concat(
							"\n____________________ text box ____________________\n");

					reorderListArray.add(newArrayLine);

					newArrayLine = "____________________ text box ____________________\n".concat(additionalInfo).concat(
							"\n____________________ text box ____________________\n");
					editReorderListArray.add(newArrayLine);
				}

				// Resetting to " " stops finish from writing the same notes a second time.
				additionalInfo = " ";

				// The marker contains "******", which onCreate looks for next time to set
				// emailDate, so everything above it stops being pending.
				newArrayLine = "******** items above emailed ".concat(today).concat(" submitted by: ").concat(submittedBy).concat("\n=====================").concat(reorderSchool).concat("   ")
						.concat(myTablet).concat("   ===================== Page ").concat(Integer.toString(pageNumber)).concat("\n-");
				newArrayLine = newArrayLine + '\f';
				reorderListArray.add(newArrayLine);
				editReorderListArray.add(newArrayLine);

				try {
					// Writes each entry followed by two separators, the same layout finish uses,
					// so the grouping rule in onCreate applies to this file too.
					FileOutputStream fos = openFileOutput(newReorderFileName, Context.MODE_PRIVATE);
					Log.v("HandleReorders", "finish opening new reorders file ");

					Log.v("HandleReorders", "size of editReorderListArray = " + editReorderListArray.size());

					for (int i = 0; i < editReorderListArray.size(); i++) {

						fos.write(editReorderListArray.get(i).getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
					}

					fos.close();
				}

				catch (Exception e) {
					Log.v("SetUpDataFile", "error opening newreorders file");
				}

			}

		}

		Log.v("HandleReorders", "just copied editreorderlistArray to reorderListArray now = " + reorderListArray.size());

		// Redraws the list. The pending list is now in file order, so it is shown reversed from
		// the usual view.
		TextView displayReorderList = (TextView) findViewById(R.id.reorder_list_display_area);
		if (editReorderListArray.size() > 0) {
			displayReorders(displayReorderList);
		}

	}

	/**
	 * Routes results by request code. A scan is looked up and prompted for, edited entries replace
	 * the pending list, and a return from history redraws it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		EditText reorderText = (EditText) findViewById(R.id.reorder_barcode_field);

		Log.v("OnActivityResult", "in onactivityresult");

		if (requestCode == REQUEST_CODE_SCAN) {
			if (resultCode == Activity.RESULT_OK) {
				String barcode = data.getStringExtra(Scan.BARCODE);
				String barcodeFormat = data.getStringExtra(Scan.Pro.FORMAT);
				Log.v("handleReorders", "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
				Log.v("HandleReorders", "scanned barcode = " + barcode);
				Log.v("HandleReorders", "barcode.length ==" + barcode.length());
				
				// A 13-character barcode starting with "0" loses that digit. For example,
				// "0123456789012" becomes "123456789012", so it can match a 12-digit catalog
				// barcode.
				if (barcode.length() == 13) {
					Log.v("MainActivity", "barcode length == 13");
					Log.v("MainActivity", "barcode.substring(0,1) = " + barcode.substring(0, 1));
					if (barcode.substring(0,1).equals("0")) {
						barcode = barcode.substring(1);
						Log.v("MainActivity", "chopped off zero so now barcode = " + barcode);
					}
				}

				String resultText = barcode;
				scannedBarcode = barcode;
				reorderText.setText(barcode);

				if (barcodeFormat != null) {
					resultText = new StringBuilder(resultText).append("\n").append(barcodeFormat).toString();

				}

				// With an empty catalog the scanned code stays in the field without a lookup.
				if (reorderBookList.size() == 0) {
					Log.v("HandleReorders", "reorderbooklist.size == 0");
				} else {
					Log.v("debug", "calling lookup");
					Log.v("HandleReorders", "numberOfBooks = " + numberOfBooks);
					lastFound = lookup(scannedBarcode, reorderBookList.size(), lastFound, reorderText);
					processNewItem(lastFound, reorderText);

				}

			} else {

				Log.v("ERROR!", "Error returning from scan or hit back button");
				newReorderData = 0;
			}

		} else if (requestCode == REQUEST_EDIT_REORDER) {
			if (resultCode == Activity.RESULT_OK) {
				Log.v("HandleReorders", "OnActivityResult return editReorderListArray size = " + editReorderListArray.size());
				Bundle b = data.getExtras();

				editReorderListArray.clear();
				// The returned list replaces the pending list; the edit screen must send it under
				// "editdata".
				editReorderListArray = b.getStringArrayList("editdata");

				Log.v("HandleReorders", "OnActivityResult return new reorderListArray size = " + reorderListArray.size());
				Log.v("HandleReorders", "OnActivityResult return new editReorderListArray size = " + editReorderListArray.size());
				Log.v("HandleReorders", "OnActivityResult emailDate = " + emailDate);

				System.out.println("New Contents of editReorderListArray = " + editReorderListArray);

				// Reverses the returned list back to storage order, undoing the reverse done
				// before launch.
				Collections.reverse(editReorderListArray);

				TextView displayReorderList = (TextView) findViewById(R.id.reorder_list_display_area);
				displayReorders(displayReorderList);

			}

			else {
				Log.v("HandleReorders", "ERROR------- result NOT OK on return from reorderEdit");
			}

		} else if (requestCode == REQUEST_REORDER_HISTORY) {

			if (resultCode == Activity.RESULT_OK) {

				TextView displayReorderList = (TextView) findViewById(R.id.reorder_list_display_area);
				if (editReorderListArray.size() > 0) {
					displayReorders(displayReorderList);
				}

			} else {
				Log.v("HandleReorders", "return from request_reorder_history and resultCode != OK");
			}

		}

	}

	/**
	 * If items are pending when the activity is destroyed, finish saves them. finish then clears
	 * the lists, so a later call finds them empty.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("in HandleReorders onDestroy and size of editReorderList = " + editReorderListArray.size());
		System.out.println("in HandleReorders onDestroy and sendMail = " + sendMail);

		if (editReorderListArray.size() > 0) {
			System.out.println("in HandleReorders onDestroy and senMail and backPressed = 0");
			finish(); // saves the pending reorder list
			sendMail = 0;
		}

		super.onDestroy();
	}

	/**
	 * Saves and returns the result: the lists are set up, the reorder file is rewritten, the notes
	 * are appended, and the size and mail flag go back through setResult. Both lists and the
	 * search flags are cleared afterwards, so a second call would write an empty file.
	 */
	@Override
	public void finish() {

		Log.v("HandleReorders", "finish****************************************");
		Log.v("in finish", "reorder file name = " + reorderFileName);

		setUpFileData();

		Log.v("HandleReorders", "finish--just returned from setupfiledata");

		try {
			// MODE_PRIVATE replaces the whole file with the lists rebuilt by setUpFileData.
			FileOutputStream fos = openFileOutput(reorderFileName, Context.MODE_PRIVATE);
			Log.v("HandleReorders", "finish opening reorders file ");

			Log.v("HandleReorders", "size of reorderListArray = " + reorderListArray.size());

			for (int i = 0; i < reorderListArray.size(); i++) {

				fos.write(reorderListArray.get(i).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
			}

			// Notes the user entered but that setUpFileData did not already add are written as a
			// delimited block, which onCreate later reads back as text-box lines.
			if (additionalInfo != "\n" && additionalInfo != " ") {
				System.out.println("additionalInfo length = " + additionalInfo.length());
				String textBoxLine = "____________________ text box ____________________\n";
				fos.write(textBoxLine.getBytes());
				fos.write(additionalInfo.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write("____________________ text box ____________________\n".getBytes());
			}

			fos.close();

		} catch (Exception e) {
			Log.v("WriteToTaxFile", "error opening reorders file");
		}

		reorderArraySize = reorderListArray.size();
		Intent data = new Intent();
		data.putExtra("reorderMailFlag", sendMail);
		data.putExtra("reorderSize", reorderArraySize);

		Log.v("Finish-HandleReorders", "reorderSize = " + reorderArraySize);

		Log.v("Finish-HandleReorders", "calling setResult");
		// The result code is always result_code, -1, whatever happened while saving.
		setResult(result_code, data);
		Log.v("HandleReorders", "finish****************************************");
		searchingForTitle = 0;
		searchingForSeries = 0;
		reorderListArray.clear();
		editReorderListArray.clear();

		super.finish();

	}

	/**
	 * One catalog row; every field is a String as read, including price and reading level.
	 */
	final class BookInfo {
		public String barcode;
		public String title;
		public String section;
		public String author;
		public String price;
		public String series;
		public String readingLevel;
	}

	/**
	 * Background catalog load: it reads pipe-separated lines from urlString_3 and, if that throws
	 * IOException, reads the assets file instead. Rows are appended to the shared static catalog
	 * without clearing it first. When finished, it shows a completion toast on the UI thread.
	 */
	private class AsyncTaskRunner5 extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String test;
			int dataFileErrorFlag = 0;
			int rebuildDataIndex = 0;

			try {
				Log.v("AsyncTaskRunner5", "in try 1");

				Log.v("AsyncTaskRunner5", "reading data from Example website!");
				// The same field layout and placeholders as the file parsers, except that an empty
				// author becomes "---" here.
				URL url = new URL(urlString_3);
				Log.v("AsyncTaskRunner5", "in try 2");
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
				Log.v("AsyncTaskRunner5", "in try 3");

				Log.v("AsyncTaskRunner5", "in try 4");
				test = in.readLine();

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

						int count = parts[5].indexOf("$");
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
						newItem.author = "---";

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

					reorderBookList.add(newItem);

					rebuildDataIndex++;
					test = in.readLine();
				}

				in.close();

				Log.v("AsyncTaskRunner5", "using web data ***********************************");
				Log.v("AsyncTaskRunner5", "using web data ***********************************");
				Log.v("AsyncTaskRunner5", "using web data ***********************************");
				Log.v("AsyncTaskRunner5", "using web data ***********************************");

			} catch (IOException e) {
				dataFileErrorFlag = 1;

				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");
				Log.v("MainActivity", "IOException reading web file");
			}

			// Rows parsed from the web before the error stay in the catalog, and the asset rows
			// are appended after them.
			if (dataFileErrorFlag == 1) {

				Log.v("AsyncTaskRunner5", "using assets data ***********************************");
				Log.v("AsyncTaskRunner5", "using assets data ***********************************");
				Log.v("AsyncTaskRunner5", "using assets data ***********************************");
				Log.v("AsyncTaskRunner5", "using assets data ***********************************");

				AssetManager am = getAssets();
				String test1;

				try {
					InputStream is = am.open(assetsFileName_3);
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr, 8 * 1024);
					test1 = br.readLine();

					while (test1 != null) {
						parts = test1.split("\\|", -1);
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
						// As in getBuildData, an empty section is kept empty on this path.
						if (parts[3].length() < 1) {
							newItem.section = parts[3];

						} else {
							newItem.section = parts[3];

						}
						if (parts[5].length() < 1) {
							newItem.price = "0";
						} else {

							int count = parts[5].indexOf("$");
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
						reorderBookList.add(newItem);
						rebuildDataIndex++;
						test1 = br.readLine();

					}
					Log.v("WHILE--index ", Integer.toString(rebuildDataIndex));
					isr.close();
					is.close();
					br.close();

				} catch (IOException e) {
					e.printStackTrace();

					Log.v("ERROR!", "Couldn't read " + assetsFileName_3);
				}
			}
			// capture current number of books
			numberOfBooks = reorderBookList.size();

			// The result string is fixed. onPostExecute ignores it and always reports completion,
			// even when both sources failed.
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("POSTEXECUTE:  ", "posting data complete message");

			Toast toastDataMsg = Toast.makeText(getApplicationContext(), "Data Download Complete--Begin Reorders", Toast.LENGTH_LONG);

			LinearLayout linearLayoutTemp = (LinearLayout) toastDataMsg.getView();
			TextView messageTextView = (TextView) linearLayoutTemp.getChildAt(0);
			messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
			messageTextView.setTextColor(Color.parseColor("#000000"));
			messageTextView.setTextSize(30);

			toastDataMsg.show();
		}

		@Override
		protected void onPreExecute() {

		}
	}

}
