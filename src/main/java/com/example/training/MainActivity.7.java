package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MainActivity extends Activity {
	
	//This method will round a value to the given number of decimal places
	public static double round(double value, int places) {
		// A negative places value throws instead of rounding to tens or hundreds.
		if (places < 0) throw new IllegalArgumentException();

	    // BigDecimal is built from the exact binary value of the double, so 2.675, which is stored
	    // just below 2.675, gives 2.67 with places 2.
	    BigDecimal bd = new BigDecimal(value);
	    // HALF_UP rounds ties away from zero: round(2.5, 0) is 3.0 and round(-2.5, 0) is -3.0.
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
	public static void deleteCart(){
		//this will delete Shopping Cart
		System.out.println("in deleteCart");
		// Clears every piece of cart state together so the index and flags never describe a cart
		// that is gone.
		shoppingCartArray.clear();
		shoppingCartIndex = 0;
		editArray.clear();
		typedPriceItemsFlag = 0;
		applyDiscount = 0;
	}
	public void alertMessage(String Message){
		//This will toast  a String Variable for an alert message
		System.out.println("in alertMessage = " + Message);
		Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
		// Relies on the toast view being a LinearLayout whose first child is the message TextView.
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(50);
		toast.show();
	}
	public void alertMessageOK(String Message){
		//This will cause a pop up with a button to say OK to respond.
		Log.v("debug", "in alertMessageOK");
		AlertDialog.Builder messageOK = new AlertDialog.Builder(this);
		messageOK.setTitle("Important Message");
		messageOK.setMessage(Message);

		messageOK.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
	
		messageOK.show();
	}
	/**
	 * emailDataFlag is static so it is still set when the dialog buttons run later; every Don't
	 * Send button resets it to 0.
	 */
	public static int emailDataFlag = 0;
	public static String emailAddress = "admin@mail.example";   //default address

	public void handleVirtualReceipt(String dataFlag){
		//This will handle the email for any type of data (such as sales report or virtual receipt)
		Log.v("handleVirtualReceipt", "********************dataFlag = " + dataFlag);

		// A null dataFlag throws here. Codes set are 1, 2, 6, 7 and 8; anything else gives 0.
		if(dataFlag.equals("receipt")){
			emailDataFlag = 1;
			//data will be the virtual receipt
		}
		else if(dataFlag.equals("report")){
			emailDataFlag = 2;
			//data will be the sales report
		}
		else if(dataFlag.equals("booksEOF")){
			emailDataFlag = 6;
			//data will be book inventory
		}
		else if(dataFlag.equals("calcsEOF")){
			emailDataFlag = 7;
			//data will be calculators inventory
		}
		else if(dataFlag.equals("comingsoon")) {
			emailDataFlag = 8;
		}
		else{
			emailDataFlag = 0;
		}
		
		AlertDialog.Builder paperlessReceiptMsg = new AlertDialog.Builder(this);
		paperlessReceiptMsg.setTitle("Email Information");
		paperlessReceiptMsg.setMessage("Would you like this to be emailed?");

		paperlessReceiptMsg.setPositiveButton("Email", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//capture the email address
				AlertDialog.Builder emailData = new AlertDialog.Builder(MainActivity.this);
				emailData.setTitle("Enter Email Address");
				emailData.setMessage("Please enter the email address:");
		
				final EditText userEmailInput = new EditText(MainActivity.this);
				userEmailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				userEmailInput.setSingleLine(true);
		
				emailData.setView(userEmailInput);
		
				emailData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emailAddress = userEmailInput.getText().toString();
						
						// Empty input stores "0" and starts no email task; only flag 1 gets the
						// receipt message.
						if(emailAddress.isEmpty()){
							emailAddress = "0";
							if(emailDataFlag == 1){
								alertMessage("You must enter a valid email address.  The receipt has been saved in the Sales History tab.");
							}
							else{
								alertMessage("You must enter a valid email address.  You will have to request the report again.");
							}
						}
						else{
							// Two exact, case-sensitive shortcut entries are swapped for fixed
							// addresses before the task starts.
							if(emailAddress.equals("bf")){
								emailAddress = "shop@mail.example";   //admin has a shortcut
							}
							if(emailAddress.equals("gf")){
								emailAddress = "admin@mail.example";   //admin has a shortcut
							}
							//start the email task
							new AsyncTaskRunner().execute();
						}
					}
				});
				emailData.setNegativeButton("Don't Send", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emailDataFlag = 0;
					}
				});
		
				emailData.show();

			}
		});
		paperlessReceiptMsg.setNegativeButton("Don't Send", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				emailDataFlag = 0;
			}
		});
	
		paperlessReceiptMsg.show();
	}	//end handleVirtualReceipt
	static int typedPriceItemsFlag = 0;

	final class BookInfo{
		//This class will be used to allocate the bookList
		public String barcode;
		public String title;
		public String section;
		public String price;
		public String author;
		public String series;
		public String readingLevel;
	};   //end BookInfo class
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	String parts[];
	static int count = 0;
	/**
	 * parts must hold at least nine entries or this throws; entries 1 and 4 are never read.
	 */
	public void loadBookData(){
		System.out.println("in loadBookData");
		BookInfo newItem = new BookInfo();
		//for 0 - 2         barcode, vendorCode, Title,
		if(parts[0].length() < 1){ newItem.barcode = "0000000000000";}
		else{ newItem.barcode = parts[0]; }
		if(parts[2].length() < 1){ newItem.title = "----"; }
		else{ newItem.title = parts[2]; }
		//for 3          section
		if(parts[3].length() < 1){ newItem.section = "----"; }
		else{ newItem.section = parts[3]; }
		//for 4          binding
		//for 5          price
		if(parts[5].length() < 1){ newItem.price = "0"; }
		else{ count = parts[5].indexOf("$");
		// Keeps only the text after the first "$", so "$12.50" stores "12.50" and a lone "$"
		// stores "0".
		if(count != -1){
			if(parts[5].length() < 2){newItem.price = "0";}
			else{ newItem.price = parts[5].substring(count+1); }
		}
		else{
			newItem.price = parts[5];
			}
		}
		//for 6          author
		if(parts[6].length() < 1){ newItem.author = "----"; }
		else{ newItem.author = parts[6]; }
		//for 7          series
		if(parts[7].length() < 1){ newItem.series = "---"; }
		else{ newItem.series = parts[7]; }
		//for 8	         Reading Level
		if(parts[8].length() < 1){ newItem.readingLevel = "0"; }
		else{ newItem.readingLevel = parts[8]; }

		bookList.add(newItem);
	}
	static int shoppingCartIndex = 0;
	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	public static ArrayList<String> editArray = new ArrayList<String>();
	static int applyDiscount = 0;  //this is set as global to make modifying the current Cart



}  //end MainActivity class
