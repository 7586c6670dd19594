package com.example.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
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

/**
 * Screen for finding one book in the inventory by scanned barcode, title substring or series
 * substring. A chosen book is handed back to the calling activity through finish(). The lookup
 * state is held in static fields, so it outlives a single instance of this screen.
 */
public class ScanInventory extends Activity 
{
	
	// various variables for lookup processes:
	String scannedBarcode = " ";
	/**
	 * 999999 is the "nothing selected" value. Every lookup returns it on a miss, and displayCart,
	 * button10 and finish all test for it.
	 */
	static int lastFound = 999999;
	static int newReorderData = 0;
	static String restockAmount ="0";
	static String prepaidsAmount ="0";
	/**
	 * Each flag is 0 when the next title or series search must start at the top of the list, and 1
	 * when it should resume after lastFound.
	 */
	static int searchingForTitle = 0;
	static int searchingForSeries = 0;
	static String savedTypedTitle = "???";
	static String savedTypedSeries = "???";
	/**
	 * -1 is the value of Activity.RESULT_OK, so the caller always sees a successful result and
	 * must read the "addbook" extra to tell whether a book was picked.
	 */
	int result_code = -1;
	
	Button button4;
	Button button8;
	Button button9;
	Button button10;
	
	// data values for file reads and writes
	static String reorderFileName, newReorderFileName;
    /**
     * These lists are static and shared by all instances. inventoryBookList is rebuilt on every
     * onCreate and again by AsyncTaskRunner5.
     */
    public static ArrayList <String> reorderListArray = new  ArrayList<String>();
    public static ArrayList <String> editReorderListArray = new  ArrayList<String>();
    public static ArrayList <BookInfo> inventoryBookList = new ArrayList<BookInfo>();
    String[] parts;
   	int reorderArraySize = 0;
   	int dataFileError = 0;
   	/**
   	 * Upper bound for every lookup loop. It must be reassigned whenever inventoryBookList is
   	 * rebuilt, because the loops never read the list size themselves.
   	 */
   	static int numberOfBooks;
   	int dataIndex=0;
   	int dataCount=0;
   	int addBookFlag = 0;
   	
   	static String assetsFileName_2;
   	static String urlString_2;
	
	private static final int REQUEST_INVENTORY = 1414;

	
	/** Called when the activity is first created. */

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Log.v("HandleReorders", "setup setcontent");
        setContentView(R.layout.search_inventory_main);
		Log.v("In HandleReorders", "In on obutton and just displayed reorder_main........");
		// The static value would otherwise still point at the book chosen on the previous visit.
		lastFound = 999999; // this is needed to clear variable when screen reentered
		EditText reorderText = (EditText)findViewById(R.id.inventory_barcode_field);
		button4 = (Button)findViewById(R.id.type_title);
		button8 = (Button)findViewById(R.id.lookup_title);
		button9 = (Button)findViewById(R.id.lookup_series);
		button10 = (Button)findViewById(R.id.add_to_cart);
		

       	InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE); 
        	inputManager.hideSoftInputFromWindow(
        		getCurrentFocus().getWindowToken(), 
        			InputMethodManager.HIDE_IMPLICIT_ONLY);
        
        
        // set up passed data pointers.................
    	Bundle b = getIntent().getExtras();
  		// The caller must supply both "assetsFN" and "url". They are used only if
  		// recentBookData.txt cannot be read.
  		assetsFileName_2 = b.getString("assetsFN");
  		urlString_2 = b.getString("url");

  		
  		// The list is cleared first so that lines from this file are never appended after an
  		// earlier load, and lookups see no rows until it is filled again.
  		inventoryBookList.clear();
  		numberOfBooks = 0;
	   	dataFileError = 0;
	    Log.v("BooksPurchasedWithProfits", "trying to read recentBookData.txt");
	    
	    // open recentBookData.txt if it exists
	    try 
	    {
	    	// When the file does not exist, openFileInput throws FileNotFoundException. That is an
	    	// IOException, so a missing file takes the same path as a read error and triggers the
	    	// download.
	    	FileInputStream fis = openFileInput("recentBookData.txt");
	    	
	        if (fis != null) 
	        {	
	            InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);
	            dataIndex = 0;
	            String test = br.readLine();   // read first line
	            Log.v("HandleReorders", "first line of recentbookdata = " + test);
	         
	           
                while (test != null)
                { 	
                	// Each record holds '|'-separated fields: 0 barcode, 2 title, 3 section, 5
                	// price, 6 author, 7 series, 8 reading level. Fields 1 and 4 are never read.
                	// Index 8 must exist after split; the -1 limit keeps trailing empty fields.
                	parts = test.split("\\|", -1);
                	 BookInfo newItem = new BookInfo();
                	 if (parts[0].length() < 1)  // barcode
                	 {
                		 newItem.barcode = "0000000000000";
                	 }
                	 else
                	 {
                		 newItem.barcode = parts[0];
                	 }
                	 if (parts[2].length() < 1)  // title
                	 {
                		 newItem.title = "----";
                	 }
                	 else
                	 {
                		 newItem.title = parts[2]; 
                	 }
                	 if (parts[3].length() < 1)  // section
                	 {
                		 newItem.section = "----";
                	 }
                	 else
                	 {
                		 newItem.section = parts[3];
                	 }
                	 if (parts[5].length() < 1)  // price
                	 {	 
                		 newItem.price = "0";
                	 }
                	 else
                	 {
                		 // Only the text after the first '$' is kept: "$12.99" becomes "12.99",
                		 // and "ab$5" becomes "5". A lone "$" has length 1 and becomes "0". A
                		 // price with no '$' is kept as it is.
                		 dataCount = parts[5].indexOf("$");
                		 if (dataCount != -1)    // then get only the value without the $
                		 {
                			 if (parts[5].length() < 2)
                			 {
                				 newItem.price = "0";
                			 }
                			 else
                			 {
                				 newItem.price = parts[5].substring(dataCount + 1);
                			 }
                		 }
                		 else
                		 {
                			 newItem.price = parts[5]; 
                		 }
                	 }
                 	 if (parts[6].length() < 1)  // author
                	 {
                		 newItem.author = "----";
                	 }
                	 else
                	 {
                		 newItem.author = parts[6]; 
                	 }
                	 if (parts[7].length() < 1)  // series
                	 {
                		 newItem.series = "---";
                	 }
                	 else
                	 {
                		 newItem.series = parts[7];
                	 }
                	 
                	 if (parts[8].length() < 1)  // reading level
                	 {
                		 newItem.readingLevel = "0";
                	 }
                	 else
                	 {
                		 newItem.readingLevel = parts[8];
                	 }
                	 
                	 inventoryBookList.add(newItem);
                	 dataIndex = dataIndex + 1;
                	 test = br.readLine();   // read next line
                } // end while   
                
                Log.v("HandleReorders", " read recentDataFile and number of entries = " + dataIndex);
                // This value stays 0 when the read fails, so it is set later by AsyncTaskRunner5.
                numberOfBooks = inventoryBookList.size();
    	        isr.close();
    	        fis.close();
    	        br.close();
	        }
        }     // end of try for reading recentBookData.txt
	    catch (IOException e1) 
	    {
            e1.printStackTrace();
            Log.v("ERROR!", "********** ERROR ************* Couldn't read recentBookData.txt");
            dataFileError = 1;
        }  // end of catch
	    Log.v("HandleReorders", "dataFileError = " + dataFileError);
	    // A failed local read shows a "Retrieving Data..." toast and then reloads the list in the
	    // background from the URL, or from the assets file if the URL fails.
	    if (dataFileError == 1)
	    {
	    	String msgLineFirstTimeOpen = "Retrieving Data...";	
	    	Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), 
		    		msgLineFirstTimeOpen, Toast.LENGTH_LONG);
			LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) 
					toastFirstTimeOpen.getView();
			TextView messageTextView1 = (TextView) 
					linearLayoutFirstTimeOpen.getChildAt(0);
			messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
			messageTextView1.setTextColor(Color.parseColor("#000000"));
			messageTextView1.setTextSize(30);
			toastFirstTimeOpen.show();	
			new AsyncTaskRunner5().execute();
	    }
		TextView view = (TextView) findViewById(R.id.inventory_display_area);
		
    	// Set up an onClick listener for the user clicking the EditText field.
 		reorderText.setOnClickListener(new View.OnClickListener() 
 		{
 			public void onClick(View v) 
 			{ 	
 				EditText editText1 = (EditText)findViewById(R.id.inventory_barcode_field);
		        	// The emptiness test trims the text, but the value passed to lookup keeps any
		        	// surrounding spaces, so it must match a stored barcode exactly.
		        	if (reorderText.getText().toString().trim().length() > 0)
		        	{
		        		// Every occurrence of "bu" is removed from the scanned text before the
		        		// lookup.
		        		String scannedISBN = reorderText.getText().toString().replace("bu", "");
		        		
		        		lastFound = lookup(scannedISBN, numberOfBooks, 
		        				lastFound, reorderText);  // call lookup routine
		        		// On both paths the field is emptied and refocused so that the next scan
		        		// goes straight into it.
		        		if (lastFound != 999999) // displayCart only if a match was found
		        		{
		        			displayCart(lastFound);
		        			editText1.setFocusableInTouchMode(true);
		        			editText1.setFocusable(true);
		        			editText1.setEnabled(true);
		        			editText1.setClickable(true);
		        			editText1.clearFocus();
		        			editText1.requestFocus();
		        			editText1.setText("");
		        			
		        			InputMethodManager inputManager = (InputMethodManager)
		                            		getSystemService(Context.INPUT_METHOD_SERVICE); 
		                    	inputManager.hideSoftInputFromWindow(
		                    		getCurrentFocus().getWindowToken(), 
		                    			0); 
		 
		        		}
		        		else // item was not found, so display message and leave unmodified
		        		{
		        				String msgLine1 = "**** ";      		
		        				msgLine1 = msgLine1.concat(scannedISBN);
		        		  		msgLine1 = msgLine1.concat(" was not found ****");
		        		  		Toast toast1 = Toast.makeText(getApplicationContext(), 
		        			    		msgLine1, Toast.LENGTH_LONG);
		        			    LinearLayout linearLayout1 = (LinearLayout) 
		        			    		toast1.getView();  
		        			    TextView messageTextView1 = (TextView) 
		        			    		linearLayout1.getChildAt(0);
		        			    messageTextView1.setTextSize(50);	   
		        			    toast1.show();
		        			    
		        			    editText1.setFocusableInTouchMode(true);
			        			editText1.setFocusable(true);
			        			editText1.setEnabled(true);
			        			editText1.setClickable(true);
			        			editText1.clearFocus();
			        			editText1.requestFocus();   // this assures the user cursor is where they last typed
			        			editText1.setText("");
		        			    // lastFound is 999999 here, so displayCart only blanks the display
		        			    // area.
		        			    displayCart(lastFound);	
		        		}
        			}
		        	else  // null entry so go to next
		        	{
		        		Log.v("HandleReorders", "In else statement...did keyboard go away??");
       					InputMethodManager inputManager = (InputMethodManager)
       	                         getSystemService(Context.INPUT_METHOD_SERVICE); 
       	                 inputManager.hideSoftInputFromWindow(
       	                 		getCurrentFocus().getWindowToken(), 
       	                 			InputMethodManager.HIDE_IMPLICIT_ONLY); 
 				      	Log.v("HandleReorders", "in else statement...did keyboard appear?????????????");
		        	}
        	}
        		
		});
		 
		reorderText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			   @Override
		       public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			   {
		                // The keyboard is hidden on Done. Returning false lets the default Done
		                // handling run as well.
		                if (actionId == EditorInfo.IME_ACTION_DONE)
		                {
		                	InputMethodManager inputManagerDone = (InputMethodManager)
		                             getSystemService(Context.INPUT_METHOD_SERVICE); 
		                        inputManagerDone.hideSoftInputFromWindow(
		                        		getCurrentFocus().getWindowToken(), 
		                        			InputMethodManager.HIDE_IMPLICIT_ONLY); 
		 				     	Log.v("HandleReorders", "*********user hit done !!!  ");
		                }
		               
		       // false means the event is not consumed.
		       return false;
			
			   }
		});
	
		button4.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				Log.v("ScanInventory", "button4 pressed");
				EditText editTextButton4 = (EditText)findViewById(R.id.inventory_barcode_field);
				editTextButton4.clearFocus();
				editTextButton4.requestFocus();    
				editTextButton4.setText("");
				InputMethodManager inputManager =(InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editTextButton4, 0);
					// Both flags are reset so that the next title or series search starts at the
					// top of the list.
					searchingForTitle = 0;
					searchingForSeries = 0;
			}		
		});           // end of button 4
		
		button8.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				Log.v("ScanInventory", "button8 pressed");
				EditText editText5 = (EditText)findViewById(R.id.inventory_barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				String typedTitle = editText5.getText().toString(); 
				// New text starts a fresh search from the top. Empty text means "find the next
				// match" for the saved title.
				if (typedTitle.length() > 0)   // then user has typed a new title
				{
					lastFound = 999999;
					searchingForTitle = 0;   // search for first match
				}
				// On a fresh search the typed text is saved, and the saved value may be empty. An
				// empty saved title then leads to "Please type a title".
				if (searchingForTitle == 0)
				{
					Log.v("button8", "length of typedtitle = " + typedTitle.length());
					Log.v("button8", "typedTitle= " + typedTitle);
					savedTypedTitle = typedTitle;
				}
				else
				{	
					typedTitle = savedTypedTitle;
				}
				// Empty text combined with searchingForTitle == 1 resumes with savedTypedTitle.
				if (typedTitle.length()> 0)   //if > 0, then continue search for next occurrence of typedtitle
				{	
					// Titles are upper-cased before contains() in lookupTitle, so the match is a
					// case-insensitive substring match.
					typedTitle = typedTitle.toUpperCase();
					Log.v("lookuptitle", "typedTitle = " + typedTitle);
					Log.v("lookuptitle", "searchingForTitle = " + searchingForTitle);
					Log.v("lookuptitle", "savedtypedTitle = " + savedTypedTitle);
					lastFound = lookupTitle(typedTitle, numberOfBooks, lastFound, editText5);
					if (lastFound != 999999) // display cart only if title was found
					{
						displayCart(lastFound);
					}
					else
					{     // display item not found
						alertMessage("Title Not Found");
					}
				}
				else  // have not typed a title yet
				{
					alertMessage("Please type a title");
				}
				EditText editText1 = (EditText)findViewById(R.id.inventory_barcode_field);
    			editText1.setFocusableInTouchMode(true);
    			editText1.setFocusable(true);
    			editText1.setEnabled(true);
    			editText1.setClickable(true);
    			editText1.clearFocus();
    			editText1.requestFocus();
    			editText1.setText("");
    			InputMethodManager inputManager = (InputMethodManager) 
                        		getSystemService(Context.INPUT_METHOD_SERVICE); 
                	inputManager.hideSoftInputFromWindow(
                		getCurrentFocus().getWindowToken(), 
                			0); 
				
			}
		});      // end of button 8
		
		button9.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				Log.v("ScanInventory", "button9 pressed");
				EditText editText5 = (EditText)findViewById(R.id.inventory_barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				String typedSeries = editText5.getText().toString();
				if (typedSeries.length()>0)
				{
					lastFound = 999999;
					searchingForSeries = 0;   // search for first match
				} 
				if (searchingForSeries == 0)
				{
					Log.v("button9", "length of typedseries = " + typedSeries.length());
					Log.v("button9", "typedSeries= " + typedSeries);
					savedTypedSeries = typedSeries;
				}
				else
				{
				    typedSeries = savedTypedSeries;
				}
				
				if (typedSeries.length() > 0)   //if > 0, then continue search for next occurrence of typedseries
				{
					typedSeries = typedSeries.toUpperCase();
					Log.v("lookupseries", "typedSeries = " + typedSeries);
					Log.v("lookupseries", "searchingForSeries = " + searchingForSeries);
					Log.v("lookupseries", "savedtypedSeries = " + savedTypedSeries);
					lastFound = lookupSeries(typedSeries, numberOfBooks, lastFound, editText5);
					if (lastFound != 999999) // display cart only if series was found
					{
						displayCart(lastFound);
					}
					else
					{
						alertMessage("Series Not Found");
					}
				}
				else  // have not typed a series yet
				{
					alertMessage("Please type a series");
				} 
				EditText editText1 = (EditText)findViewById(R.id.inventory_barcode_field);
    			editText1.setFocusableInTouchMode(true);
    			editText1.setFocusable(true);
    			editText1.setEnabled(true);
    			editText1.setClickable(true);
    			editText1.clearFocus();
    			editText1.requestFocus();
    			editText1.setText("");
    			InputMethodManager inputManager = (InputMethodManager) 
                        		getSystemService(Context.INPUT_METHOD_SERVICE); 
                	inputManager.hideSoftInputFromWindow(
                		getCurrentFocus().getWindowToken(), 
                			0); 
				
			}
		});      // end of button 9
		
		button10.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				Log.v("ScanInventory", "button10 pressed");
				System.out.println("lastFound = " + lastFound);
				String msgAddingBook;
				// The toast is shown in both cases, but the screen closes only when a book is
				// selected.
				if (lastFound == 999999)
				{	
					addBookFlag = 0;
					msgAddingBook = "You have not selected a book ";
				}
				else
				{
					addBookFlag = 1;
					msgAddingBook = "This book will be added to the shopping cart ";
				}
				Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), 
			    		msgAddingBook, Toast.LENGTH_LONG);
				LinearLayout linearLayoutFirstTimeOpen = (LinearLayout)
						toastFirstTimeOpen.getView();
				TextView messageTextView1 = (TextView) 
						linearLayoutFirstTimeOpen.getChildAt(0);
				messageTextView1.setTextSize(30);
				toastFirstTimeOpen.show();
				// finish() sends lastFound's barcode and addBookFlag back to the caller.
				if (addBookFlag == 1)
				{
				    finish();  // exit scanInventory
				}
			}
		});      // end of button 10 onClick
		
    }  // end of onCreate
	
   	   
    /**
     * The guard tests the static lastFound, not the parameter. A 999999 index only blanks the area
     * and is never used to read the list.
     */
    public void displayCart(int no)
    { 
    	String display = " ";
    	TextView displayText4 = (TextView) findViewById(R.id.inventory_display_area);
  		displayText4.setText(" ");
  		if (lastFound != 999999)
  		{	
  				    		// "%-50s" pads barcode, newline and title to at least 50 characters
  				    		// before the author, price and section are added.
  				    		display =  String.format("%-50s %s %s %s %s %s",
				    			 
				    	inventoryBookList.get(no).barcode + "\n     " 
				    		+ inventoryBookList.get(no).title,
				    
				    	"\n     " + inventoryBookList.get(no).author,
				    		    	        	
				    	"\n    $",
				    	
				    	inventoryBookList.get(no).price,
			    			
				        "     ",
				        	
                        inventoryBookList.get(no).section);
  		}
  		displayText4.append(display);
    }
    /************************************************************************************/
    /*  lookup:    this routine searches for the scannedBarcode in the inventoryList.   */
    /*             If found, it shows the barcode, title and price in editText2.        */
    /*             If not found, displays item not found.                               */
    /*                                                                                  */
    /*             returns the index of where the scannedbarcode was found in the      */
    /*             inventoryList, or 999999 if not found                                */
    /*   ********************************************************************************/
	public int lookup(String scannedBarcode, 
			          int bookDataIndex,
			          int lastBookFound,
			          EditText editText2)
	{
		boolean NOT_FOUND = true;
    	int x=0;
    	Log.v("in lookup", "----------------------->  " + bookDataIndex);
    	Log.v("lookup", "scannedBarcode = " + scannedBarcode);
    	// This one scanned value is rewritten to a shorter barcode before comparison. Every other
    	// input is compared as given.
    	if (scannedBarcode.equals("954011111110"))
    	{
    		scannedBarcode = "95401111110";
    		Log.v("lookup", "scannedBarcode now = " + scannedBarcode);
    	}
    	// A count of zero or less shows "No Data" and then falls through to the not-found path
    	// below.
    	if (bookDataIndex > 0)
    	{
    		while ((x < bookDataIndex) && (NOT_FOUND))
    		{
    			// The match uses exact equals(), and the first matching entry wins.
    			if (inventoryBookList.get(x).barcode.equals(scannedBarcode))
        		{	 
        			NOT_FOUND = false;
        			lastBookFound = x;
        			String resultText2 = scannedBarcode + "    " + 
        					inventoryBookList.get(x).title + "    "
        					+ inventoryBookList.get(x).price;
        			// The caller empties this field right after lookup returns, so the text
        			// written here does not stay on screen.
        			editText2.setText(resultText2);
        		}
    			else
    			{
    				x = x + 1;
    			}
    		}
    	}
    	else
    	{
    		alertMessage("No Data");
    	}
  	    if (NOT_FOUND)    // if not found in bookdata file
  	    {	
			String resultText2 = scannedBarcode + "    " + "ITEM NOT FOUND";
			editText2.setText(resultText2);
			lastBookFound = 999999;
			// A failed barcode lookup also restarts any title search from the top.
			searchingForTitle = 0;  // reset for next time
      	} 
	    return lastBookFound;	
	}
	 
	/************************************************************************************/
    /*  lookupTitle:   this routine searches for the scanned Title in the               */
    /*                 inventoryList. If not found, displays item not found.            */
    /*                                                                                  */
    /*                 This routine returns the next item that matches scannedTitle     */ 
    /*                 instead of first found to avoid most books with duplicate titles */
    /*     ********************************************************			*/
	public static int lookupTitle(String scannedTitle, 
			          int bookDataIndex,
			          int lastBookFound,  
			          EditText editText2)
	{
		boolean NOT_FOUND = true;
    	int x=0;
    	
    	// Example: a first press scans from index 0 and stops at the match, say index 4. The next
    	// press scans from index 5.
    	if (searchingForTitle == 0)  // then user just typed new title, begin search at start of list
    	{
    		x = 0;
    		searchingForTitle = 1;   // indicate that we are now searching for possible other matches
    	}
    	else
    	{	
    		// This relies on lastBookFound being the previous match. After a miss, the flag is
    		// back to 0, so 999999 + 1 is never used as a start index.
    		x = lastBookFound + 1;   // get the next item to search through
    	}
    	Log.v("in lookuptitle", "bookDataIndex = " + bookDataIndex);
    	Log.v("in lookuptitle", "x = " + x);
    	
    	Log.v("lookupTitle", "scannedTitle = " + scannedTitle);
 
    	while ((x < bookDataIndex) && (NOT_FOUND))
    	{
    		if (inventoryBookList.get(x).title.toUpperCase().
    				contains(scannedTitle))
        	{	 
    			Log.v("lookupTitle", " FOUND:  inventoryTitles[x] = " + inventoryBookList.get(x).title);
    			NOT_FOUND = false;
        		lastBookFound = x;
        	}
    		else
    		{
    			x = x + 1;
    		}
    	}
	    // Running past the last match returns 999999 and resets the flag, so pressing again wraps
	    // around to the first match.
	    if (NOT_FOUND)    // if not found in bookdata file
	    {	
    		String resultText2 = scannedTitle + "    " + "ITEM NOT FOUND";
    		editText2.setText(resultText2);
    		lastBookFound = 999999;
    		searchingForTitle = 0;  // reset for next time
    	} 
	    Log.v("lookuptitle", "returning with lastBookFound = " + lastBookFound);
    	return lastBookFound;	
	}
	
	/************************************************************************************/
    /*  lookupSeries:  this routine searches for the scanned Series in the              */
    /*                 inventoryList. If not found, displays series not found.          */
    /*                                                                                  */
    /*                 This routine returns the next item that matches scannedSeries    */ 
    /*                 instead of first found                                           */
    /*     ********************************************************			*/
	public static int lookupSeries(String scannedSeries,  
			      int bookDataIndex, 
			      int lastBookFound, 
			      EditText editText2)
	{
		boolean NOT_FOUND = true;
    	int x=0;
    	// This works the same way as lookupTitle but uses searchingForSeries and the series field.
    	if (searchingForSeries == 0)  // then user just typed new series, begin search at start of list
    	{
    		x = 0;
    		searchingForSeries = 1;   // indicate that we are now searching for possible other matches
    	}
    	else
    	{	
    		x = lastBookFound + 1;   // get the next item to search through
    	}
    	while ((x < bookDataIndex) && (NOT_FOUND))
    	{
    		// scannedSeries arrives upper-cased, so this is a case-insensitive substring match.
    		if (inventoryBookList.get(x).series.toUpperCase().
    				contains(scannedSeries))
        	{
        			Log.v("lookupSeries", "they equal x = " + x);
        			Log.v("lookupSeries", "reorderSeries[x] = " + inventoryBookList.get(x).series);
        			NOT_FOUND = false;
        			lastBookFound = x;
        	}
    		else
    		{
    				x = x + 1;
    		}
     	}
	    if (NOT_FOUND)    // if not found in inventoryList
	    {	
    			String resultText2 =  scannedSeries  + "    " + "SERIES NOT FOUND";
    			editText2.setText(resultText2);
    			lastBookFound = 999999;
    			searchingForSeries = 0;  // reset for next time
    	} 
    	return lastBookFound;	
	}   
	/************************************************************************************/
    /*  alertMessage:  this routine displays a toast message in givenstringmsg             */
    /*     ********************************************************							*/	
	public void alertMessage(String Message)
    {
    	Log.v("debug", "in alertMessage");
    	// The toast view is cast to LinearLayout with the message TextView as its first child.
    	// This is done only to enlarge the text.
    	Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);     
		    LinearLayout linearLayout = (LinearLayout) toast.getView();
		    TextView messageTextView = (TextView) linearLayout.getChildAt(0);
		    messageTextView.setTextSize(50);
		    toast.show();
    } 
	/************************************************************************************/
    /*  finish: this routine handles the finish key (usually back arrow)              */
    /*         It returns the selected book to the previous page and then exits       */	
    /*     ********************************************************							*/	
	public void finish()
    {
    	// This runs for the back key as well as for button10, so it always returns a result
    	// intent.
    	Log.v("HandleReorders", "finish****************************************");

    	
    	// These lists are cleared so that they are reread if this screen is entered again.
    	reorderListArray.clear(); // so that if reenterd it will reread
    	editReorderListArray.clear();  // just to be sure
    	
    	searchingForTitle = 0;	// reset for next time
    	
    	Intent data= new Intent();

    	// "0000000000000" marks "no book" to the caller. A record with an empty barcode field is
    	// stored with the same value.
    	if (lastFound == 999999)  // no book selected
    	{
    		addBookFlag = 0;
    		data.putExtra("booktoadd", "0000000000000");
    	}
    	else
    	{
    	    data.putExtra("booktoadd", inventoryBookList.get(lastFound).barcode);
    	}
    	data.putExtra("addbook", addBookFlag);
    	Log.v("debug", "calling setresult");
        // The result is set before super.finish() so that the caller receives it.
        setResult(result_code,data);
    	
        super.finish(); 

		
    }
	/***************************************************************************************************/
	/*    class:	AsyncTaskRunner5.class                                                               */
	/*              This asynctask runs in a background thread and reads the latest book data          */
	/*              from the given url and puts it in an arraylist.                                    */
	/*              If the webpage fails, then the given assets file is read instead                   */
	/***************************************************************************************************/
	private class AsyncTaskRunner5 extends AsyncTask<String, String, String> 
	{
		/** Records read off the UI thread. onPostExecute hands them to the screen. */
		ArrayList<BookInfo> loaded = new ArrayList<BookInfo>();

		@Override
		protected void onPreExecute() 
		{     	
		} 
		/**
		 * Loads the list from urlString_2. On any IOException, including MalformedURLException, it
		 * loads from the assets file instead. The record format is the same one used for
		 * recentBookData.txt.
		 */
		@Override
		protected String doInBackground(String... params) 
		{
			// code runs in a background thread
			int dataFileErrorFlag = 0;
			int rebuildDataIndex = 0;
			// The records go to a list of this task's own. The screen's list and numberOfBooks
			// change only in onPostExecute, on the UI thread.
			loaded.clear();
			int count;
			
			try 
			{
				Log.v("AsyncTaskRunner5", "in try 1");
				Log.v("AsyncTaskRunner5", "reading data from ACME website!");
				// A null or malformed urlString_2 is caught below and leads to the assets
				// fallback.
				URL url = new URL(urlString_2);   // may get a MalformedURLException
				Log.v("AsyncTaskRunner5", "in try 2");
				BufferedReader in = new BufferedReader(
			      		new InputStreamReader(url.openStream()));
			    Log.v("AsyncTaskRunner5", "in try 3");
			     
				Log.v("AsyncTaskRunner5", "in try 4");
			    String str = in.readLine();
				      
				while (str != null) 
				{
					parts = str.split("\\|", -1);
					BookInfo newItem = new BookInfo();
	               	if (parts[0].length() < 1)  // barcode
	               	{
	               		newItem.barcode = "0000000000000";
	               	}
	               	else
	               	{
	               		newItem.barcode = parts[0];                           		 
	               	}
	               	if (parts[2].length() < 1)  // title
	               	{
	               		newItem.title = "----";
	               	}
	               	else
	               	{
	               		newItem.title = parts[2];
	               	}
	               	if (parts[3].length() < 1)  // section
	               	{   
	               		newItem.section = "----";                     		 
	               	}
	               	else
	               	{
	               		newItem.section = parts[3];
	               	}
	               	if (parts[5].length() < 1)  // price
	               	{	 
	               		newItem.price = "0";
	               	}
	               	else
	               	{
	               		count = parts[5].indexOf("$");
	               		if (count != -1)    // then get only the value without the $
	               		{
	               			if (parts[5].length() < 2)
	               			{
	               				newItem.price = "0";
	               			}
	               			else
	               			{
	            				newItem.price = parts[5].substring(count + 1);
	               			}
	               		}
	               		else
	               		{
	               			newItem.price = parts[5]; 
	               		}
	               	}
	            	if (parts[6].length() < 1)  // author
	               	{
	               		newItem.author = "----";
	               	}
	               	else
	               	{
	               		newItem.author = parts[6]; 
	               	}
	               	if (parts[7].length() < 1)  // series
	               	{
	               		newItem.series = "---";
	               	}
	               	else
	               	{
	               		newItem.series = parts[7];
	               	}
	               	if (parts[8].length() < 1)  // reading level
	               	{
	               		newItem.readingLevel = "0";
	               	}
	               	else
	               	{
	               		newItem.readingLevel = parts[8];	
	               	}
					loaded.add(newItem);
					rebuildDataIndex = rebuildDataIndex + 1;
					str = in.readLine();
				}    // end while loop
				in.close();

			}   // end of try
			catch (IOException e1) 	
			{
				// A failure partway through the download also lands here, after some records have
				// already been added.
				dataFileErrorFlag = 1;
			}
			if (dataFileErrorFlag == 1)
			{ 
				AssetManager am = getAssets();	              	
				// Records read before the download failed are discarded, so the assets data is
				// never mixed with partial web data.
				loaded.clear();
				try 
				{
					// open the assets data file
					InputStream is = am.open(assetsFileName_2);
					InputStreamReader isr = new InputStreamReader(is);
					// 8192 is the buffer size in characters.
					BufferedReader br = new BufferedReader(isr, 8192);
					String test = br.readLine();  // get first record 
					while (test != null)
					{
						parts = test.split("\\|", -1);
						BookInfo newItem = new BookInfo();
		              	if (parts[0].length() < 1)  // barcode
		               	{
		               		newItem.barcode = "0000000000000";
		               	}
		               	else
		               	{
		               		newItem.barcode = parts[0];                         		 
		               	}
		               	if (parts[2].length() < 1)  // title
		               	{
		               		newItem.title = "----";
		               	}
		               	else
		               	{
		               		newItem.title = parts[2];
		               	}
		               	if (parts[3].length() < 1)  // section
		               	{   
		               		newItem.section = "----";                      		 
		               	}
		               	else
		               	{
		               		newItem.section = parts[3];
		               	}
		               	if (parts[5].length() < 1)  // price
		               	{	 
		               		newItem.price = "0";
		               	}
		               	else
		               	{
		               		count = parts[5].indexOf("$");
		               		if (count != -1)    // then get only the value without the $
		               		{
		               			if (parts[5].length() < 2)
		               			{
		               				newItem.price = "0";
		               			}
		               			else
		               			{
		            				newItem.price = parts[5].substring(count + 1);
		               			}
		               		}
		               		else
		               		{
		               			newItem.price = parts[5]; 
		               		}
		               	}
		           	  	if (parts[6].length() < 1)  // author
		               	{
		               		newItem.author = "----";
		               	}
		               	else
		               	{
		               		newItem.author = parts[6]; 
		               	}
		               	if (parts[7].length() < 1)  // series
		               	{
		               		newItem.series = "---";
		               	}
		               	else
		               	{
		               		newItem.series = parts[7];
		               	}
		               	if (parts[8].length() < 1)  // reading level
		               	{
		               		newItem.readingLevel = "0";
		               	}
		               	else
		               	{
		               		newItem.readingLevel = parts[8];	
		               	}
						loaded.add(newItem);
						rebuildDataIndex = rebuildDataIndex + 1;
						test = br.readLine();   // read next line 
																	
					}    // end while 
					Log.v("WHILE--index ", Integer.toString(rebuildDataIndex)); 
					isr.close();
	                is.close();
					br.close();
					
				}    // end of try
				catch (IOException e) 
				{
					e.printStackTrace();
					Log.v("ERROR!", "Couldn't read " + assetsFileName_2);
				}     
			}     // end of if(cantreadfromwebsite)
			return "OK";
		}			

		@Override
		protected void onPostExecute(String result)
		{
			// numberOfBooks is set from the list size on both paths. If both sources fail, it
			// becomes 0 and barcode lookups report "No Data".
			inventoryBookList.clear();
			inventoryBookList.addAll(loaded);
			numberOfBooks = inventoryBookList.size();
		}
	}    // end of  Class AsyncTaskRunner5
	
	/**
	 * One inventory record. Every field is a String, and empty input fields hold the placeholder
	 * values set above. price never includes the text up to and including the first '$'.
	 */
	final class BookInfo
	{
		public String barcode;
		public String title;
		public String author;
		public String price;
		public String section;
		public String series;
		public String readingLevel;
	}

}     // end of class ScanInventory.java
