package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * This is the main sale screen. Cart, settings and file names are kept in static fields, so they
 * outlive a single activity instance.
 */
public class MainActivity extends Activity {
	 int numberOfReceipts = 1;  //default
	/**
	 * This static list survives recreation of the screen. It is handed to CartActivity and
	 * ProcessRefund through Bundles.
	 */
	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	static int shoppingCartIndex;
    /**
     * Every click handler that sets newData puts it back to 0 before returning.
     */
    static int newData=0;    //1 = scanned/typed barcode, 2 = typed price
    static boolean firstTimeOpenFlag=true;
    
    //for device ID
    static String _user;
    /**
     * These start as a single space and are replaced during first-open setup.
     */
    public static String deviceId = " ";
    /**
     * After setup this holds a "Tablet N" label, or the raw address when nothing matched. It
     * becomes part of every per-tablet file name.
     */
    public static String uniqueAddress = " ";
    
    public static String giftValue = "0";
    public static String partialPaymentValue = "0";
    public static String cashAmount = "0";
    public static String checkAmount = "0";
    /**
     * 99 is both the starting value and the value restored before each checkout.
     */
    public static int partialPaymentFlag = 99;
    public static int giftFlag = 0; 
    
    static int updateTaxInfo = 0;
    
    //toggle switch for printer
    public static int  printToggleSwitch = 0;
    public static int  paperlessReceipt = 1;
    
    public static double donationTotal = 0.00;  //donation total for this tablet
    /**
     * This is set to a two-decimal copy once getDonationAmount has run at first open.
     */
    public static double tempDonationTotal = donationTotal;  //rounded copy of donationTotal
    public static String donationAmount = "0";
    
    //titles sent to CartActivity
    public static ArrayList<String> editArray = new ArrayList<String>();
    
    //set when adding a book or anything else (even donations!) to the shopping cart
    static int index;
    /**
     * 999999 means no item was found.
     */
    static int lastFound;
    static int count;
    
    static int typedPriceItemsFlag;  //set when an item is entered by typed price
    
	/**
	 * These values are used when the tax file has no value for them.
	 */
	static double discount = 0.10; //default if not found
	static int applyDiscount = 0;
	static double taxrate = 1.00;
	static String taxRateStr = "1.00";
	static String discountStr = "0.10";
    static String schoolName = "training";
    
	/**
	 * These default names are replaced at first open with school-and-tablet specific names.
	 */
	static String receiptsFileName = "Receipts.txt";
	static String reportsFileName = "Reports.txt";
	static String reorderFileName = "Reorders.txt";
	static String newReorderFileName = "NewReorders.txt";
	static String eofBooksFileName = "eofBooks.txt";
	static String eofCalcsFileName = "Calculations.txt";
	static String bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "Prepaids.txt";
	static String donationsFileName = "Donations.txt";
	static String taxFile = "taxrate.txt";
	
	public static ArrayList<String> reprintArray = new ArrayList<String>();
	
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	/**
	 * All fields are strings, including price. Typed prices and donations also use this type, with
	 * "-----" filling the fields they lack.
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
	 * This comes from the fourth line of the tax file, and defaults to "enabled".
	 */
	public static String creditCardEnabledFlag = "enabled";    //default
	//BUTTONS on MAIN MENU
	Button bButton;
	Button cButton;
	Button dButton;
	Button fButton;
	Button gButton;
	Button iButton;
	Button lButton;
	Button mButton;
	Button nButton;
	Button qButton;
	Button rButton;
	Button sButton;
	Button tButton;
	Button roundUpDonationButton;

	/**
	 * The shared buffer is filled for reprints and passed to ShowHistory. It is allocated at first
	 * open.
	 */
	public static String[] asyncArray;
	public static int asyncCount;
	View view3;
	public static int methodFlag = 0;
	//for the download of updated price list
	static String urlString = "https://downloads.example/wp-content/uploads/productbookfairs.txt";
	static String assetsFileName = "productbookfairs.txt";
	/**
	 * Reset to 0 on every press of the credit/void/refund button.
	 */
	static int isExchange = 0; //1 is yes true  0 is no false
	//round up donation amount
	static double round_up_donation = 0.00;
	/**
	 * Static, so the on/off state survives recreation of the screen.
	 */
	public static int roundUpDonationToggleSwitch = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.v("In OnCreate", "In on create........");	
	 
		// build the buttons on the screen
		bButton = (Button)findViewById(R.id.add_to_shopping_cart);
		cButton = (Button)findViewById(R.id.delete_shopping_cart);
		dButton = (Button)findViewById(R.id.checkout);
		fButton = (Button) findViewById(R.id.typed_price);
		gButton = (Button) findViewById(R.id.full_screen_shopping_cart);
		iButton = (Button) findViewById(R.id.show_history);
		lButton= (Button) findViewById(R.id.add_discount);
		mButton = (Button) findViewById(R.id.credit_void_refund);
		qButton = (Button) findViewById(R.id.chair_duties);
		rButton = (Button) findViewById(R.id.reprint_receipt);
		sButton = (Button) findViewById(R.id.search_inventory);
		tButton=(Button) findViewById(R.id.make_a_donation);
		roundUpDonationButton=(Button) findViewById(R.id.roundup_donation);
		
		final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
		final InputMethodManager inputManager =
	            (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Hide the keyboard
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
        InputMethodManager.HIDE_IMPLICIT_ONLY);
       
        // The button label follows the static toggle, so a recreated screen shows the state chosen
        // earlier. The yellow background is set only for the on state.
        if (roundUpDonationToggleSwitch == 1){
        	 alertMessage ("********** Round Up for Donations is On **********");
             roundUpDonationButton.setBackgroundColor(Color.YELLOW);
             roundUpDonationButton.setText("Round Up \nDonations On");
             roundUpDonationButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);  //size
        }
        else {
        	alertMessage ("********** Round Up for Donations is OFF **********");
        	roundUpDonationButton.setText("Round Up \nDonations Off");
        	roundUpDonationButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);  //size
        }

		// Static state survives while the process lives, so this setup runs once per process. A
		// recreated activity, for example after rotation, skips to the else branch and only
		// redraws the cart.
		if (firstTimeOpenFlag) {
			Log.v("FIRST TIME ", "First time open flag on" );
			firstTimeOpenFlag = false;
			new MainActivity();
			shoppingCartIndex=0;
			// The history and receipt buffer is allocated once with a fixed 6000 slots. It is
			// shared by reprinting and by ShowHistory.
			asyncArray = new String[6000];
			 asyncCount = 0;
			count=0;
			index = 0;
			// 999999 is the "nothing found" value for lastFound, and every check in this class
			// compares against it.
			lastFound = 999999;
			typedPriceItemsFlag = 0;
			// execute() returns at once. The task runs in the background while the settings below
			// are read.
			new AsyncTaskRunner4().execute();
			
			// read tax rate, school name, discount, card flag and number of receipts
			
			try {
				Log.v("TAXFILE", "Opening taxfile...");
				// The tax file is read as five lines in fixed order: tax rate, school name,
				// discount rate, card flag and receipt count. Lines missing at the end keep their
				// current values. A missing file throws and ends up in the catch below.
				FileInputStream fis = openFileInput(taxFile);
				if(fis!=null){
				InputStreamReader isr = new InputStreamReader(fis); 	
				BufferedReader br = new BufferedReader(isr); 
				
				String inLine = br.readLine();  // tax rate
				if ( inLine != null ) {
					taxRateStr = inLine;
				}
				inLine = br.readLine();  // school name
				if ( inLine != null ) {
					schoolName = inLine;
					
				}
				inLine = br.readLine();  // discount rate
				if ( inLine != null ) {
					discountStr = inLine;
				}
				inLine = br.readLine();  // cc enabled or not
				if ( inLine != null ) {
					creditCardEnabledFlag = inLine;
				}
				inLine = br.readLine();  // number of receipts
				 if (inLine != null ) {
					// A non-numeric receipt count throws here. The catch then resets all five
					// settings to defaults, including those already read.
					numberOfReceipts = Integer.valueOf(inLine);
				 }
				 fis.close(); 	
				 isr.close();
				 br.close();
			} 
				else {
					Log.v("ERROR!","Can't open taxfile ");
					taxRateStr = "1.00";
					schoolName = "training";
					discountStr = "0.10";
					creditCardEnabledFlag = "enabled";
					numberOfReceipts =1;
				}
			}  //end of try
			catch (Exception e1) {
			Log.v("debug", "error opening taxrate file");
			taxRateStr = "1.00";
			schoolName = "training";
			discountStr = "0.10";
			creditCardEnabledFlag = "enabled";
			numberOfReceipts = 1;
			}
			
			
			// Only empty values are replaced with defaults. Any other text goes to Double.valueOf
			// unchanged. The card flag and receipt count get no such check.
			if (taxRateStr.length()<1){
		    taxRateStr = "1.00";    // default 	
			}
			if (schoolName.length()<1){
			schoolName = "training";
			}
			if (discountStr.length()<1) {	
			discountStr = "0.10";
			}
			// These parses sit outside the try above. Both strings are either defaults or file
			// lines that passed the emptiness check.
			taxrate = Double.valueOf(taxRateStr);
			discount = Double.valueOf(discountStr);
			
		   // A new random id is made each time the process starts, and it is not written to any
		   // file here.
		   deviceId= UUID.randomUUID().toString();
		    
		 // find mac address to identify the tablet
           uniqueAddress = ((WifiManager) this.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
           Log.v("UNIQUEADDRESS= ", uniqueAddress);
           // This is the default for _user. Only the branches below that assign _user change it.
           _user = "deviceuser30@mail.example";
    
         //tablet  1
         if (uniqueAddress.equals("78:59:5E:8A:E1:7F")){
     	   uniqueAddress = "Tablet 1";
     	   Log.v("debug", "Tablet 1");
         }
         //tablet  2
        else if (uniqueAddress.equals("78:59:5E:89:A0:0F")){	
     	   uniqueAddress = "Tablet 2";
     	  Log.v("debug", "Tablet 2");
        }
        //tablet  3
        else if (uniqueAddress.equals("78:59:5E:89:A0:1D")) {
     	   uniqueAddress = "Tablet 3";
     	  Log.v("debug", "Tablet 3");
       }
        //tablet  4
       else if (uniqueAddress.equals("08:08:C2:1B:90:AB")) { 	
    	   uniqueAddress = "Tablet 4";
    	   Log.v("debug", "Tablet 4");
       }
	   
       //tablet  5
       else if (uniqueAddress.equals("78:59:5E:89:80:DB")) {
    	   uniqueAddress = "Tablet 5";
    	   Log.v("debug", "Tablet 5");
       }
       //tablet  6
       else if (uniqueAddress.equals("08:08:C2:1B:90:9B")) { 	
    	   uniqueAddress = "Tablet 6";
    	   Log.v("debug", "Tablet 6");
       }
       //tablet  7
       else if (uniqueAddress.equals("78:59:5E:8A:E1:87")) { 	
    	   uniqueAddress = "Tablet 7";
    	   Log.v("debug", "Tablet 7");
       }
      //tablet  8
      else if (uniqueAddress.equals("78:59:5E:8A:E1:73")) { 	
    	   uniqueAddress = "Tablet 8";
    	   Log.v("debug", "Tablet 8");
      }
      //tablet  9
      else if (uniqueAddress.equals("08:08:C2:15:79:63")) { 	
    	   uniqueAddress = "Tablet 9";
    	   Log.v("debug", "Tablet 9");
      }
    
     //tablet  11
     else if (uniqueAddress.equals("78:59:5E:8A:A4:69")) { 	
    	   uniqueAddress = "Tablet 11";
    	   Log.v("debug", "Tablet 11");
      }
     // tablet 12
     else if (uniqueAddress.equals("78:59:5E:89:D5:21")) { 	
    	   uniqueAddress = "Tablet 12";
    	   Log.v("debug", "Tablet 12");
      }
     //tablet  13
    else if (uniqueAddress.equals("78:59:5E:89:D5:1B")) { 	
    	   uniqueAddress = "Tablet 13";
    	   Log.v("debug", "Tablet 13");
     }
   //tablet  14
  else if (uniqueAddress.equals("78:59:5E:8A:A5:F5")) { 	
    	uniqueAddress = "Tablet 14";
    	Log.v("debug", "Tablet 14");
 }
  //tablet  15
 else if (uniqueAddress.equals("08:08:C2:1B:90:5D")) { 	
    	uniqueAddress = "Tablet 15";
    	Log.v("debug", "Tablet 15");
 }
 //tablet  16
 else if (uniqueAddress.equals("78:59:5E:89:B8:6D")) { 	
    	uniqueAddress = "Tablet 16";
    	Log.v("debug", "Tablet 16");
 }
//tablet  17
else if (uniqueAddress.equals("08:08:C2:1B:90:83")) { 	
    	uniqueAddress = "Tablet 17";
    	Log.v("debug", "Tablet 17");
}
//tablet  18
else if (uniqueAddress.equals("08:08:C2:18:EA:CD")) { 	
    	uniqueAddress = "Tablet 18";
    	Log.v("debug", "Tablet 18");
}
//tablet  19
else if (uniqueAddress.equals("08:08:C2:18:7F:94")) { 	
    	uniqueAddress = "Tablet 19";
    	Log.v("debug", "Tablet 19");
}
//tablet  20
else if (uniqueAddress.equals("78:59:5E:89:A4:D3")) { 	
    	uniqueAddress = "Tablet 20";
    	Log.v("debug", "Tablet 20");
}
//tablet  21
else if (uniqueAddress.equals("08:08:C2:1D:1E:64")) { 	
    	uniqueAddress = "Tablet 21";
    	Log.v("debug", "Tablet 21");
}
//tablet  22
else if (uniqueAddress.equals("78:59:5E:89:85:F5")) { 	
    	uniqueAddress = "Tablet 22";
    	Log.v("debug", "Tablet 22");
}
//tablet  23
else if (uniqueAddress.equals("08:08:C2:18:EA:E1")) { 	
	uniqueAddress = "Tablet 23";
	Log.v("debug", "Tablet 23"); 	
}
//tablet  24
else if (uniqueAddress.equals("08:08:C2:1B:90:A5")) {
	uniqueAddress = "Tablet 24";
	Log.v("debug", "Tablet 24");
}
//tablet  25
else if (uniqueAddress.equals("78:59:5E:8A:A5:EF")) {
	uniqueAddress = "Tablet 25";
	Log.v("debug", "Tablet 25");
}
//tablet  26
else if (uniqueAddress.equals("78:59:5E:89:A2:4F")) {
	uniqueAddress = "Tablet 26";
	Log.v("debug", "Tablet 26");
}
//tablet  27
else if (uniqueAddress.equals("78:59:5E:88:61:F4")) {
	uniqueAddress = "Tablet 27";
	Log.v("debug", "Tablet 27");
}
//tablet  28
else if (uniqueAddress.equals("08:08:C2:1B:90:9F")) {
	uniqueAddress = "Tablet 28";
	Log.v("debug", "Tablet 28");
}
//tablet  29
else if (uniqueAddress.equals("78:59:5E:8A:A4:49")) {
	uniqueAddress = "Tablet 29";
	Log.v("debug", "Tablet 29");
}
//tablet  30
else if (uniqueAddress.equals("08:08:C2:15:7F:63")) {
	uniqueAddress = "Tablet 30";
	Log.v("debug", "Tablet 30");
}
//tablet  31
else if (uniqueAddress.equals("78:59:5E:8A:A7:2F")) {
	uniqueAddress = "Tablet 31";
	Log.v("debug", "Tablet 31");
}
//tablet  32
else if (uniqueAddress.equals("78:59:5E:8A:D5:4D")) {
	uniqueAddress = "Tablet 32";
	Log.v("debug", "Tablet 32");
}
//tablet  33
else if (uniqueAddress.equals("78:59:5E:89:D5:27")) {
	uniqueAddress = "Tablet 33";
	Log.v("debug", "Tablet 33");
}
//tablet  34
else if (uniqueAddress.equals("08:08:C2:1B:90:BD")) {
	uniqueAddress = "Tablet 34";
	Log.v("debug", "Tablet 34");
}
//tablet  35
else if (uniqueAddress.equals("08:08:C2:19:C1:54")) {
	uniqueAddress = "Tablet 35";
	Log.v("debug", "Tablet 35");
}
//tablet  36
else if (uniqueAddress.equals("78:59:5E:8A:D5:B7")) {
	uniqueAddress = "Tablet 36";
	Log.v("debug", "Tablet 36");
}
//tablet  37
else if (uniqueAddress.equals("08:08:C2:1B:90:D3")) {
	uniqueAddress = "Tablet 37";
	Log.v("debug", "Tablet 37");
}
//tablet  38
else if (uniqueAddress.equals("08:08:C2:1B:90:6F")) {
	uniqueAddress = "Tablet 38";
	Log.v("debug", "Tablet 38");
}
//tablet  39
else if (uniqueAddress.equals("78:59:5E:8A:D5:A7")) {
	uniqueAddress = "Tablet 39";
	Log.v("debug", "Tablet 39");
}
//tablet  40
else if (uniqueAddress.equals("08:08:C2:1B:90:5F")) {
	uniqueAddress = "Tablet 40";
	Log.v("debug", "Tablet 40");
}
//tablet  41
else if (uniqueAddress.equals("78:59:5E:8A:D5:5B")) {
	uniqueAddress = "Tablet 41";
	Log.v("debug", "Tablet 41");
}
//tablet  42
else if (uniqueAddress.equals("78:59:5E:8A:D5:BD")) {
	uniqueAddress = "Tablet 42";
	Log.v("debug", "Tablet 42");
}
//tablet  43
else if (uniqueAddress.equals("78:59:5E:89:D5:2D")) {
	uniqueAddress = "Tablet 43";
	Log.v("debug", "Tablet 43");
}
//tablet  44
else if (uniqueAddress.equals("78:59:5E:89:4D:71")) {
	uniqueAddress = "Tablet 44";
	Log.v("debug", "Tablet 44");
}
//tablet  45
else if (uniqueAddress.equals("08:08:C2:19:FE:93")) {
	uniqueAddress = "Tablet 45";
	Log.v("debug", "Tablet 45");
}
//tablet  46
else if (uniqueAddress.equals("78:59:5E:8A:A7:35")) {
	uniqueAddress = "Tablet 46";
	Log.v("debug", "Tablet 46");
}
//tablet  47
else if (uniqueAddress.equals("78:59:5E:89:A2:39")) {
	uniqueAddress = "Tablet 47";
	Log.v("debug", "Tablet 47");
}
//tablet  48
else if (uniqueAddress.equals("08:08:C2:19:FE:8F")) {
	uniqueAddress = "Tablet 48";
	Log.v("debug", "Tablet 48");
}
//tablet  49
else if (uniqueAddress.equals("78:59:5E:8A:A6:D1")) {
	uniqueAddress = "Tablet 49";
	Log.v("debug", "Tablet 49");
}
//tablet  50
else if (uniqueAddress.equals("78:59:5E:89:B8:CB")) {
	uniqueAddress = "Tablet 50";
	Log.v("debug", "Tablet 50");
}
//tablet  10
else if (uniqueAddress.equals("08:08:C2:18:EA:CB")) {
	uniqueAddress = "Tablet 10";
	Log.v("debug", "Tablet 10");
}
//tablet  51
else if (uniqueAddress.equals("04:65:0a:a7:12:76")) {
	uniqueAddress = "Tablet 51";
	Log.v("debug", "Tablet 51");
}
//tablet  52
else if (uniqueAddress.equals("f0:f4:ab:c3:5e:09")) {
	uniqueAddress = "Tablet 52";
	Log.v("debug", "Tablet 52");
}
//tablet  53
else if (uniqueAddress.equals("18:81:54:d8:18:c2")) {
	uniqueAddress = "Tablet 53";
	Log.v("debug", "Tablet 53");
}
//tablet  54
else if (uniqueAddress.equals("dc:0f:08:91:0b:69")) {
	uniqueAddress = "Tablet 54";
	Log.v("debug", "Tablet 54");
}
//tablet  55
else if (uniqueAddress.equals("68:96:10:03:5e:30")) {
	uniqueAddress = "Tablet 55";
	Log.v("debug", "Tablet 55");
}
//tablet  56
else if (uniqueAddress.equals("50:32:75:AF:D6:D5")) {
	uniqueAddress = "Tablet 56";
	Log.v("debug", "Tablet 56");
}
//tablet  57
else if (uniqueAddress.equals("50:32:75:AF:B5:53")) {
	uniqueAddress = "Tablet 57";
	Log.v("debug", "Tablet 57");
}
//tablet  58
else if (uniqueAddress.equals("50:32:75:AF:AE:E5")) {
	uniqueAddress = "Tablet 58";
	Log.v("debug", "Tablet 58");
}
//tablet  59
else if (uniqueAddress.equals("64:B3:10:D4:01:8E")) {
	uniqueAddress = "Tablet 59";
	Log.v("debug", "Tablet 59");
}
//tablet  60
else if (uniqueAddress.equals("B8:57:D8:FE:66:65")) {
	uniqueAddress = "Tablet 60";
	Log.v("debug", "Tablet 60");
}
//tablet  61
else if (uniqueAddress.equals("BC:E6:3F:2C:A7:B6")) {
	uniqueAddress = "Tablet 61";
	Log.v("debug", "Tablet 61");
}
//tablet  62
else if (uniqueAddress.equals("B8:57:D8:F6:38:35")) {
	uniqueAddress = "Tablet 62";
	Log.v("debug", "Tablet 62");
}
//tablet  63
else if (uniqueAddress.equals("E8:3A:12:1F:54:03")) {
	uniqueAddress = "Tablet 63";
	Log.v("debug", "Tablet 63");
}
//tablet  64
else if (uniqueAddress.equals("02:00:00:00:00:00")) {
	uniqueAddress = "Tablet 64";
	Log.v("debug", "Tablet 64");
}
//tablet  65
else if (uniqueAddress.equals("78:F7:BE:EB:D8:3A")) {
	uniqueAddress = "Tablet 65";
	Log.v("debug", "Tablet 65");
}
//tablet  66
else if (uniqueAddress.equals("94:35:0A:8D:C9:01")) {
	uniqueAddress = "Tablet 66";
	Log.v("debug", "Tablet 66");
}
//tablet  67
else if (uniqueAddress.equals("F0:6B:CA:DD:58:C3")) {
	uniqueAddress = "Tablet 67";
	Log.v("debug", "Tablet 67");
}
//tablet  68
else if (uniqueAddress.equals("30:19:66:E1:25:90")) {
	uniqueAddress = "Tablet 68";
	Log.v("debug", "Tablet 68");
}
//tablet  69
else if (uniqueAddress.equals("E4:92:FB:44:F5:B0")) {
	uniqueAddress = "Tablet 69";
	Log.v("debug", "Tablet 69");
}
//tablet  70
else if (uniqueAddress.equals("94:35:0A:88:5B:FD")) {
	uniqueAddress = "Tablet 70";
	Log.v("debug", "Tablet 70");
}
//tablet  71
else if (uniqueAddress.equals("30:D6:C9:06:ED:BF")) {
	uniqueAddress = "Tablet 71";
	Log.v("debug", "Tablet 71");
}
//tablet  72
else if (uniqueAddress.equals("00:E3:B2:CA:BC:39")) {
	uniqueAddress = "Tablet 72";
	Log.v("debug", "Tablet 72");
}
//tablet  73
else if (uniqueAddress.equals("C8:14:79:58:54:C8")) {
	uniqueAddress = "Tablet 73";
	Log.v("debug", "Tablet 73");
}
//tablet  74
else if (uniqueAddress.equals("00:E3:B2:D8:F2:31")) {
	uniqueAddress = "Tablet 74";
	Log.v("debug", "Tablet 74");
}
//tablet  75
else if (uniqueAddress.equals("CC:07:AB:B0:0A:22")) {
	uniqueAddress = "Tablet 75";
	Log.v("debug", "Tablet 75");
}
//tablet  76
else if (uniqueAddress.equals("34:AA:8B:01:E3:29")) {
	uniqueAddress = "Tablet 76";
	Log.v("debug", "Tablet 76");
}
//tablet  77
else if (uniqueAddress.equals("E4:40:E2:2B:CD:B5")) {
	uniqueAddress = "Tablet 77";
	Log.v("debug", "Tablet 77");
}
//tablet 78
else if (uniqueAddress.equals("30:19:66:E0:BD:6C")) {
	uniqueAddress = "Tablet 78";
	Log.v("debug", "Tablet 78");
}
//tablet 79
else if (uniqueAddress.equals("30:19:66:CD:06:47")) {
	uniqueAddress = "Tablet 79";
	Log.v("debug", "Tablet 79");
}
//tablet  80
else if (uniqueAddress.equals("08:FC:88:77:28:2A")) {
	uniqueAddress = "Tablet 80";
	Log.v("debug", "Tablet 80");
}
//tablet  81
else if (uniqueAddress.equals("90:06:28:1A:31:C3")) {
	uniqueAddress = "Tablet 81";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 81");                                         
}
//tablet  82
else if (uniqueAddress.equals("AC:AF:B9:74:89:50")) {
	uniqueAddress = "Tablet 82";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 82");
}
//tablet  83
else if (uniqueAddress.equals("5C:51:81:7C:FB:D5")) {
	uniqueAddress = "Tablet 83";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 83");
}
//tablet  84
else if (uniqueAddress.equals("5C:51:81:7C:FB:DB")) {
	uniqueAddress = "Tablet 84";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 84");
}
//tablet  85
else if (uniqueAddress.equals("5C:51:81:7C:FB:E3")) {
	uniqueAddress = "Tablet 85";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 85");
}
//tablet  86
else if (uniqueAddress.equals("5C:51:81:7C:FD:13")) {
	uniqueAddress = "Tablet 86";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 86");
}
//tablet  87
else if (uniqueAddress.equals("5C:51:81:73:B9:BF")) {
	uniqueAddress = "Tablet 87";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 87");
}
//tablet  88
else if (uniqueAddress.equals("78:A8:73:73:DD:FE")) {
	uniqueAddress = "Tablet 88";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 88");
}
//tablet  89
else if (uniqueAddress.equals("3C:F7:A4:2B:8C:1D")) {
	uniqueAddress = "Tablet 89";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 89");
}
//tablet  90
else if (uniqueAddress.equals("3C:F7:A4:09:CC:83")) {
	uniqueAddress = "Tablet 90";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 90");
}
//tablet  91
else if (uniqueAddress.equals("3C:F7:A4:2B:8F:CF")) {
	uniqueAddress = "Tablet 91";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 91");
}
//tablet  92
else if (uniqueAddress.equals("3C:F7:A4:09:CA:37")) {
	uniqueAddress = "Tablet 92";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 92");
}
//tablet  93
else if (uniqueAddress.equals("3C:F7:A4:24:90:27")) {
	uniqueAddress = "Tablet 93";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 93");
}
//tablet  94
else if (uniqueAddress.equals("3C:F7:A4:09:CC:81")) {
	uniqueAddress = "Tablet 94";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 94");
}
//tablet  95
else if (uniqueAddress.equals("3C:F7:A4:2B:92:F3")) {
	uniqueAddress = "Tablet 95";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 95");
}
//tablet  96
else if (uniqueAddress.equals("3C:F7:A4:09:CA:91")) {
	uniqueAddress = "Tablet 96";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 96");
}
//tablet  97
else if (uniqueAddress.equals("3C:F7:A4:09:CD:BD")) {
	uniqueAddress = "Tablet 97";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 97");
}
//tablet  98
else if (uniqueAddress.equals("3C:F7:A4:24:8D:77")) {
	uniqueAddress = "Tablet 98";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 98");
}
//tablet  99
else if (uniqueAddress.equals("E0:AA:96:6C:66:64")) {
	uniqueAddress = "Tablet 99";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 99");
}
//tablet 100
else if (uniqueAddress.equals("C0:D3:C0:5C:E2:97")) {
	uniqueAddress = "Tablet 100";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 100");
}
//tablet 101
else if (uniqueAddress.equals("C0:D3:C0:5C:E4:03")) {
	uniqueAddress = "Tablet 101";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 101");
}
//tablet 102
else if (uniqueAddress.equals("E0:AA:96:6C:6A:2C")) {
	uniqueAddress = "Tablet 102";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 102");
}
//tablet 103
else if (uniqueAddress.equals("E0:AA:96:6C:6F:C8")) {
	uniqueAddress = "Tablet 103";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 103");
}
//tablet 104
else if (uniqueAddress.equals("C0:D3:C0:5C:E5:F3")) {
	uniqueAddress = "Tablet 104";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 104");
}
//tablet 105
else if (uniqueAddress.equals("E0:AA:96:6C:6C:F6")) {
	uniqueAddress = "Tablet 105";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 105");
}
//tablet 106
else if (uniqueAddress.equals("E0:AA:96:6C:6D:E2")) {
	uniqueAddress = "Tablet 106";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 106");
}
//tablet 107
else if (uniqueAddress.equals("E0:AA:96:6C:63:28")) {
	uniqueAddress = "Tablet 107";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 107");
}
//tablet 108
else if (uniqueAddress.equals("E0:AA:96:6C:6E:BC")) {
	uniqueAddress = "Tablet 108";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 108");
}
//tablet 109
else if (uniqueAddress.equals("E0:AA:96:6C:63:3C")) {
	uniqueAddress = "Tablet 109";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 109");
}
//tablet 110
else if (uniqueAddress.equals("E0:AA:96:6C:6A:D6")) {
	uniqueAddress = "Tablet 110";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 110");
}
//tablet 111
else if (uniqueAddress.equals("E0:AA:96:6C:6A:C0")) {
	uniqueAddress = "Tablet 111";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 111");
}
//tablet 112
else if (uniqueAddress.equals("E0:AA:96:6C:6A:E8")) {
	uniqueAddress = "Tablet 112";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 112");
}
//tablet 113
else if (uniqueAddress.equals("E0:AA:96:6C:69:0C")) {
	uniqueAddress = "Tablet 113";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 113");
}
//tablet 114
else if (uniqueAddress.equals("D0:B1:28:89:14:BB")) {
	uniqueAddress = "Tablet 114";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 114");
}
//tablet 115
else if (uniqueAddress.equals("E0:AA:96:6C:62:56")) {
	uniqueAddress = "Tablet 115";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 115");
}
//tablet 116
else if (uniqueAddress.equals("D0:B1:28:89:19:E1")) {
	uniqueAddress = "Tablet 116";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 116");
}
//tablet 117
else if (uniqueAddress.equals("E0:AA:96:6C:63:BA")) {
	uniqueAddress = "Tablet 117";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 117");
}
//tablet 118
else if (uniqueAddress.equals("D0:B1:28:89:13:05")) {
	uniqueAddress = "Tablet 118";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 118");
}
//tablet 119
else if (uniqueAddress.equals("E0:AA:96:6C:66:E6")) {
	uniqueAddress = "Tablet 119";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 119");
}
//tablet 120
else if (uniqueAddress.equals("BC:54:51:E4:19:48")) {
	uniqueAddress = "Tablet 120";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 120");
}
//tablet 121
else if (uniqueAddress.equals("BC:54:51:E4:19:40")) {
	uniqueAddress = "Tablet 121";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 121");
}
//tablet 122
else if (uniqueAddress.equals("BC:54:51:E4:18:DE")) {
	uniqueAddress = "Tablet 122";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 122");
}
//tablet 123
else if (uniqueAddress.equals("BC:54:51:E4:17:E0")) {
	uniqueAddress = "Tablet 123";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 123");
}
//tablet 124
else if (uniqueAddress.equals("BC:54:51:E4:18:56")) {
	uniqueAddress = "Tablet 124";
	_user = "deviceuser20@mail.example";
	Log.v("debug", "Tablet 124");
}
//tablet 125
else if (uniqueAddress.equals("BC:54:51:BD:1E:1E")) {
	uniqueAddress = "Tablet 125";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 125");
}
//tablet 126
else if (uniqueAddress.equals("BC:54:51:D7:9A:1C")) {
	uniqueAddress = "Tablet 126";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 126");
}
//tablet 127
else if (uniqueAddress.equals("BC:54:51:BD:1E:32")) {
	uniqueAddress = "Tablet 127";
	_user = "deviceuser83@mail.example";
	Log.v("debug", "Tablet 127");
}
//tablet 128
else if (uniqueAddress.equals("BC:54:51:D7:9E:BA")) {
	uniqueAddress = "Tablet 128";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 128");
}
//tablet 129
else if (uniqueAddress.equals("BC:54:51:BD:1E:80")) {
	uniqueAddress = "Tablet 129";
	_user = "deviceuser20@mail.example";
	Log.v("debug", "Tablet 129");
}
//tablet 130
else if (uniqueAddress.equals("BC:54:51:68:86:82")) {
	uniqueAddress = "Tablet 130";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 130");
}
//tablet 131
else if (uniqueAddress.equals("BC:54:51:68:94:3C")) {
	uniqueAddress = "Tablet 131";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 131");
}
//tablet 132
else if (uniqueAddress.equals("BC:54:51:68:8F:B6")) {
	uniqueAddress = "Tablet 132";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 132");
}
//tablet 133
else if (uniqueAddress.equals("BC:54:51:68:8F:DA")) {
	uniqueAddress = "Tablet 133";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 133");
}
//tablet 134
else if (uniqueAddress.equals("BC:54:51:68:8A:8A")) {
	uniqueAddress = "Tablet 134";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 134");
}
//tablet 135
else if (uniqueAddress.equals("9C:E0:63:0F:D9:98")) {
	uniqueAddress = "Tablet 135";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 135");
}
//tablet 136
else if (uniqueAddress.equals("E0:AA:96:6C:66:9A")) {
	uniqueAddress = "Tablet 136";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 136");
}
//tablet 137
else if (uniqueAddress.equals("58:C5:CB:26:5F:15")) {
	uniqueAddress = "Tablet 137";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 137");
}
//tablet 138
else if (uniqueAddress.equals("E0:AA:96:6C:63:9E")) {
	uniqueAddress = "Tablet 138";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 138");
}
//tablet 139
else if (uniqueAddress.equals("E0:AA:96:6C:64:68")) {
	uniqueAddress = "Tablet 139";
	_user = "deviceuser1@mail.example";
	Log.v("debug", "Tablet 139");
}
//tablet 140
else if (uniqueAddress.equals("E0:AA:96:6C:63:A2")) {
	uniqueAddress = "Tablet 140";
	Log.v("debug", "Tablet 140");
}
//tablet 141
else if (uniqueAddress.equals("E0:AA:96:6C:64:5C")) {
	uniqueAddress = "Tablet 141";
	Log.v("debug", "Tablet 141");
}
//tablet 142
else if (uniqueAddress.equals("9C:E0:63:0F:DB:5E")) {
	uniqueAddress = "Tablet 142";
	Log.v("debug", "Tablet 142");
}
//tablet 143
else if (uniqueAddress.equals("58:C5:CB:2A:CC:95")) {
	uniqueAddress = "Tablet 143";
	Log.v("debug", "Tablet 143");
}
//tablet 144
else if (uniqueAddress.equals("E0:AA:96:6C:66:A6")) {
	uniqueAddress = "Tablet 144";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 144");
}
//tablet 145
else if (uniqueAddress.equals("3C:F7:A4:B5:DE:1D")) {
	uniqueAddress = "Tablet 145";
	Log.v("debug", "Tablet 145");
}
//tablet 146
else if (uniqueAddress.equals("3C:F7:A4:B5:DA:91")) {
	uniqueAddress = "Tablet 146";
	Log.v("debug", "Tablet 146");
}
//tablet 147
else if (uniqueAddress.equals("08:78:08:31:B5:E4")) {
	uniqueAddress = "Tablet 147";
	Log.v("debug", "Tablet 147");
}
//tablet 148
else if (uniqueAddress.equals("BC:54:51:FB:BF:A0")) {
	uniqueAddress = "Tablet 148";
	Log.v("debug", "Tablet 148");
}
//tablet 149
else if (uniqueAddress.equals("BC:54:51:E4:11:70")) {
	uniqueAddress = "Tablet 149";
	Log.v("debug", "Tablet 149");
}
//tablet 150
else if (uniqueAddress.equals("BC:54:51:E4:1C:AE")) {
	uniqueAddress = "Tablet 150";
	Log.v("debug", "Tablet 150");
}
//tablet 151
else if (uniqueAddress.equals("BC:54:51:E4:1C:12")) {
	uniqueAddress = "Tablet 151";
	Log.v("debug", "Tablet 151");
}
//tablet 152
else if (uniqueAddress.equals("3C:F7:A4:C5:96:B7")) {
	uniqueAddress = "Tablet 152";
	Log.v("debug", "Tablet 152");
}
//tablet 153
else if (uniqueAddress.equals("BC:54:51:F0:56:C2")) {
	uniqueAddress = "Tablet 153";
	Log.v("debug", "Tablet 153");
}
//tablet 154
else if (uniqueAddress.equals("3C:F7:A4:D3:E5:B1")) {
	uniqueAddress = "Tablet 154";
	Log.v("debug", "Tablet 154");
}
//tablet 155
else if (uniqueAddress.equals("08:78:08:31:B8:A6")) {
	uniqueAddress = "Tablet 155";
	Log.v("debug", "Tablet 155");
}
//tablet 156
else if (uniqueAddress.equals("3C:F7:A4:C5:99:87")) {
	uniqueAddress = "Tablet 156";
	Log.v("debug", "Tablet 156");
}
//tablet 157
else if (uniqueAddress.equals("BC:54:51:F0:57:90")) {
	uniqueAddress = "Tablet 157";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 157");
}
//tablet 158
else if (uniqueAddress.equals("BC:54:51:E4:1A:FA")) {
	uniqueAddress = "Tablet 158";
	_user = "deviceuser90@mail.example";
	Log.v("debug", "Tablet 158");
}
//tablet 159
else if (uniqueAddress.equals("BC:54:51:D7:92:A8")) {
	uniqueAddress = "Tablet 159";
	Log.v("debug", "Tablet 159");
}
//tablet 160
else if (uniqueAddress.equals("BC:54:51:E4:1C:1E")) {
	uniqueAddress = "Tablet 160";
	Log.v("debug", "Tablet 160");
}
//tablet 161
else if (uniqueAddress.equals("3C:F7:A4:C5:9B:05")) {
	uniqueAddress = "Tablet 161";
	Log.v("debug", "Tablet 161");
}
//tablet 162
else if (uniqueAddress.equals("BC:54:51:E4:13:58")) {
	uniqueAddress = "Tablet 162";
	Log.v("debug", "Tablet 162");
}
//tablet 163
else if (uniqueAddress.equals("BC:54:51:E4:11:66")) {
	uniqueAddress = "Tablet 163";
	Log.v("debug", "Tablet 163");
}
//tablet 164
else if (uniqueAddress.equals("BC:54:51:E4:11:C6")) {
	uniqueAddress = "Tablet 164";
	Log.v("debug", "Tablet 164");
}
//tablet 165
else if (uniqueAddress.equals("BC:54:51:E4:10:2E")) {
	uniqueAddress = "Tablet 165";
	Log.v("debug", "Tablet 165");
}
//tablet 166
else if (uniqueAddress.equals("BC:54:51:E4:27:CC")) {
	uniqueAddress = "Tablet 166";
	Log.v("debug", "Tablet 166");
}
//tablet 167
else if (uniqueAddress.equals("08:78:08:31:C8:5C")) {
	uniqueAddress = "Tablet 167";
	Log.v("debug", "Tablet 167");
}
//tablet 168
else if (uniqueAddress.equals("68:5A:CF:5D:A5:26")) {
	uniqueAddress = "Tablet 168";
	Log.v("debug", "Tablet 168");
}
//tablet 169
else if (uniqueAddress.equals("3C:F7:A4:6A:10:C5")) {
	uniqueAddress = "Tablet 169";
	Log.v("debug", "Tablet 169");
}
//tablet 170
else if (uniqueAddress.equals("68:5A:CF:4F:82:90")) {
	uniqueAddress = "Tablet 170";
	Log.v("debug", "Tablet 170");
}
//tablet 171
else if (uniqueAddress.equals("68:5A:CF:5D:A3:14")) {
	uniqueAddress = "Tablet 171";
	Log.v("debug", "Tablet 171");
}
//tablet 172
else if (uniqueAddress.equals("68:5A:CF:4F:71:00")) {
	uniqueAddress = "Tablet 172";
	Log.v("debug", "Tablet 172");
}
//tablet 173
else if (uniqueAddress.equals("68:5A:CF:4F:82:3C")) {
	uniqueAddress = "Tablet 173";
	Log.v("debug", "Tablet 173");
	_user = "deviceuser90@mail.example";
}
//tablet 174
else if (uniqueAddress.equals("3C:F7:A4:31:E9:59")) {
	uniqueAddress = "Tablet 174";
	Log.v("debug", "Tablet 174");
	_user = "deviceuser90@mail.example";
}
//tablet 175
else if (uniqueAddress.equals("68:5A:CF:5D:A3:16")) {
	uniqueAddress = "Tablet 175";
	Log.v("debug", "Tablet 175");
	_user = "deviceuser90@mail.example";
}
//tablet 176
else if (uniqueAddress.equals("68:5A:CF:4F:70:FE")) {
	uniqueAddress = "Tablet 176";
	Log.v("debug", "Tablet 176");
	_user = "deviceuser90@mail.example";
}
//tablet 177
else if (uniqueAddress.equals("68:5A:CF:5D:AC:34")) {
	uniqueAddress = "Tablet 177";
	Log.v("debug", "Tablet 177");
}
//tablet 178
else if (uniqueAddress.equals("68:5A:CF:4F:81:FA")) {
	uniqueAddress = "Tablet 178";
	Log.v("debug", "Tablet 178");
}
//tablet 179
else if (uniqueAddress.equals("68:5A:CF:4F:81:62")) {
	uniqueAddress = "Tablet 179";
	Log.v("debug", "Tablet 179");
}
//tablet 180
else if (uniqueAddress.equals("3C:DC:BC:8C:C3:47")) {
	uniqueAddress = "Tablet 180";
	Log.v("debug", "Tablet 180");
}
//tablet 181
else if (uniqueAddress.equals("A4:6C:F1:37:33:8C")) {
	uniqueAddress = "Tablet 181";
	Log.v("debug", "Tablet 181");
}
//tablet 182
else if (uniqueAddress.equals("A4:6C:F1:37:33:98")) {
	uniqueAddress = "Tablet 182";
	Log.v("debug", "Tablet 182");
}
//tablet 183
else if (uniqueAddress.equals("A4:6C:F1:37:2E:24")) {
	uniqueAddress = "Tablet 183";
	Log.v("debug", "Tablet 183");
}
//tablet 184
else if (uniqueAddress.equals("A4:6C:F1:37:33:D4")) {
	uniqueAddress = "Tablet 184";
	Log.v("debug", "Tablet 184");
}
//tablet 185
else if (uniqueAddress.equals("D4:E6:B7:DE:F8:A5")) {
	uniqueAddress = "Tablet 185";
	Log.v("debug", "Tablet 185");
}
//tablet 186
else if (uniqueAddress.equals("D4:E6:B7:DF:01:A3")) {
	uniqueAddress = "Tablet 186";
	Log.v("debug", "Tablet 186");
}
//tablet 187
else if (uniqueAddress.equals("D4:E6:B7:DE:FE:F9")) {
	uniqueAddress = "Tablet 187";
	Log.v("debug", "Tablet 187");
}
//tablet 188
else if (uniqueAddress.equals("9C:E0:63:5A:13:36")) {
	uniqueAddress = "Tablet 188";
	Log.v("debug", "Tablet 188");
	_user = "deviceuser90@mail.example";
}
//tablet 189
else if (uniqueAddress.equals("68:E7:C2:A8:02:6B")) {
	uniqueAddress = "Tablet 189";
	Log.v("debug", "Tablet 189");
	_user = "deviceuser90@mail.example";
}
//tablet 190
else if (uniqueAddress.equals("68:E7:C2:A8:05:9F")) {
	uniqueAddress = "Tablet 190";
	Log.v("debug", "Tablet 190");
}
//tablet 191
else if (uniqueAddress.equals("68:E7:C2:97:39:4D")) {
	uniqueAddress = "Tablet 191";
	Log.v("debug", "Tablet 191");
}
//tablet 192
else if (uniqueAddress.equals("7C:89:56:C3:43:08")) {
	uniqueAddress = "Tablet 192";
	Log.v("debug", "Tablet 192");
}
//tablet 193
else if (uniqueAddress.equals("7C:89:56:D5:C6:96")) {
	uniqueAddress = "Tablet 193";
	Log.v("debug", "Tablet 193");
}
//tablet 194
else if (uniqueAddress.equals("7C:89:56:D5:C4:3A")) {
	uniqueAddress = "Tablet 194";
	Log.v("debug", "Tablet 194");
}
//tablet 195
else if (uniqueAddress.equals("3C:DC:BC:DE:3B:59")) {
	uniqueAddress = "Tablet 195";
	Log.v("debug", "Tablet 195");
}
//tablet 196
else if (uniqueAddress.equals("3C:DC:BC:81:71:3D")) {
	uniqueAddress = "Tablet 196";
	Log.v("debug", "Tablet 196");
}
//tablet 197
else if (uniqueAddress.equals("80:4E:70:4F:23:F2")) {
	uniqueAddress = "Tablet 197";
	Log.v("debug", "Tablet 197");
}
//tablet 198
else if (uniqueAddress.equals("7C:89:56:D5:C5:6E")) {
	uniqueAddress = "Tablet 198";
	Log.v("debug", "Tablet 198");
}
//tablet 199
else if (uniqueAddress.equals("7C:89:56:8A:CC:7C")) {
	uniqueAddress = "Tablet 199";
	Log.v("debug", "Tablet 199");
}
//tablet 200
else if (uniqueAddress.equals("80:4E:70:36:7A:A2")) {
	uniqueAddress = "Tablet 200";
	Log.v("debug", "Tablet 200");
}
else {
    Log.v("debug", "no Tablet match");               
}
    
			// Per-tablet file names take the form school + kind + tablet label + ".txt". With the
			// defaults on Tablet 5, this gives "trainingReportsTablet 5.txt", and the space in the
			// label is kept. With no tablet match, the raw address string goes into the name
			// instead.
			reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
			receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
			reorderFileName =  schoolName.concat("Reorders").concat(uniqueAddress).concat(".txt");
			newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt");
			eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
			eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
			bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
			prepaidsFileName = schoolName.concat("Prepaids").concat(uniqueAddress).concat(".txt");
			donationsFileName = schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");
	 
			System.out.println("before calling getDonationAmount and donationTotal = " + donationTotal);
			// This runs only after the per-tablet file names above have been built.
			getDonationAmount();
			System.out.println("after calling getDonationAmount and donationTotal now = " + donationTotal);
			
			// tempDonationTotal is the two-decimal copy of the total read just above. It starts at
			// 0.00 because donationTotal is 0.00 when the class is initialised.
			tempDonationTotal = round(donationTotal, 2);
			
			Log.v("1st Time", "discount double valueof = " + discount);
			System.out.println("1st time and donationTotal = " + donationTotal);
			System.out.println("1st time and tempDonationTotal = " + tempDonationTotal);
			//Display this on screen (Loading please wait...)
			String msgLineFirstTimeOpen = "Retrieving Data...";
			Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(),
                                msgLineFirstTimeOpen, Toast.LENGTH_LONG);
			LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) toastFirstTimeOpen.getView();
	        TextView messageTextView1 = (TextView) linearLayoutFirstTimeOpen.getChildAt(0);
	        messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
	        messageTextView1.setTextColor(Color.parseColor("#000000"));
	        // setTextSize with a plain number uses scaled pixels.
	        messageTextView1.setTextSize(30);
	        toastFirstTimeOpen.show();
		}  //end of first time open
		else {
			Log.v("NOT FIRST ", "Not first time open");
			//this is to display the shopping cart with any past items
					 
			final TextView displayText11 = (TextView)findViewById(R.id.shopping_cart_display_area);
							    
			// Redraws the cart from the static cart state that survived recreation.
			displayCart(displayText11, typedPriceItemsFlag);
		}  // end of else
	
		Log.v("debug","1");
		
		 processPrinterToggleSwitch();
         //check to see if have wifi connection
         checkNetworkConnection();    
         /* EVENT LISTENERS BELOW */
         editText5.setOnEditorActionListener(new TextView.OnEditorActionListener() {

 	        @Override
 	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
 	        	Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);
 	            // Only Done is handled. Other editor actions fall through unchanged.
 	            if (actionId == EditorInfo.IME_ACTION_DONE) {
 	            	InputMethodManager inputManagerDone =
 	    		            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	    		    inputManagerDone.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
 	    		     InputMethodManager.HIDE_IMPLICIT_ONLY);
 	    		    Log.v("MainActivity", "*********user hit done !!!  ");
 	            }
 	            // Returning false leaves the action unconsumed, so the default Done handling still
 	            // runs after the keyboard is hidden.
 	            return false;
 	           			
 	        }
 	   });
   
 
       // Any tap on the field ends with newData back at 0, even when the tap only shows the
       // keyboard. This clears a typed-price mode set by fButton, and bButton sets it again when
       // text is present.
       editText5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
         	  Log.v("1", "1--edittext5 onclicklistener");
               if (editText5.getText().toString().trim().length() > 0){
             	  // manual entry on the screen   
            	   String typedISBN2 = editText5.getText().toString();
            	   Log.v("typedISBN2= ", typedISBN2);
            	   Log.v("debug", "calling lookup");
            	   // newData stays 1 only during this handler. It is reset to 0 at the end of
            	   // onClick, whatever the lookup returned.
            	   newData=1;
            	   // The previous match is passed in and the new one comes back. 999999 means the
            	   // typed barcode matched nothing in bookList.
            	   lastFound = lookup(typedISBN2, bookList.size(), lastFound, editText5);
            	   
            	   Log.v("lastFound= ", Integer.toString(lastFound)); 
            	   
            	   // On a match the item goes into the cart and the field is emptied and refocused
            	   // for the next scan.
            	   if( lastFound!=999999 ) {
            	      	Log.v("Scanned...", "going to add to cart");
            	        final TextView displayText2 = (TextView)findViewById(R.id.shopping_cart_display_area);
            	    	addToCart(lastFound, displayText2);
            	        Log.v("Scanned...", "going to displaycart");
            			displayCart(displayText2, typedPriceItemsFlag);
            			 
            			Log.v("Return From ", "Scan and setting edittext field ... ");
            			EditText editText1 = (EditText)findViewById(R.id.barcode_field);
                        
            			editText1.setFocusableInTouchMode(true);
            			editText1.setFocusable(true);
            			editText1.setEnabled(true);
            			editText1.setClickable(true);
            		 
            			editText1.clearFocus();
            		 
            			editText1.requestFocus();
                     
            			editText1.setText("");
            			final InputMethodManager inputManager =
            	    	            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	    		// Hide the keyboard
        	            inputManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
             		          0);
            	   } else {           //typed isbn number not found
            		   // For example, typing 12345 shows "**** 12345 was not found ****".
            		   String msgLine1 = "**** ".concat(typedISBN2).concat(" was not found ****");
            		   Toast toast1 = Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
            		   LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
            		   TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
            		   messageTextView.setTextSize(50);
            		   toast1.show();
            		   editText5.setFocusableInTouchMode(true);
            		   Log.v("1", "1");
            		   editText5.setFocusable(true);
            		   Log.v("2", "2");
            		   editText5.setEnabled(true);
            		   Log.v("3", "3");
            		   editText5.setClickable(true);
            		   Log.v("4", "4");
            		   editText5.clearFocus();
            		   Log.v("5", "5");
            		   editText5.requestFocus();
            		   Log.v("6", "6");
            		   editText5.setText("");
            	   }      
               } 
               else {  
              	   //clicked on blank edit text field
               			Log.v("MainActivity", "In else statement...did keyboard go away??");
    	                InputMethodManager inputManager =
    	    	            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
             		          InputMethodManager.HIDE_IMPLICIT_ONLY);
              }
              // reset newData     ****IMPORTANT !!!! ***/
           	   newData=0;
    	   }
	    	});
       
 

  bButton.setOnClickListener(new View.OnClickListener() {
  public void onClick(View v) {
	 
  	final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
  	      editText5.clearFocus();
          editText5.requestFocus();	
          String typedPrice2 = editText5.getText().toString();
          
          //Hide the keyboard
          InputMethodManager inputManager =
              (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_IMPLICIT_ONLY);
          //if user only just pressed b button without entering price, 
		  //then don't default the newData variable=2
     
          if ((typedPrice2.length()>0) & (newData==0)) {
        	  newData=2;
        	  typedPriceItemsFlag =1;
          }
          
     switch (newData) {
     case 0:
	   	  	Log.v("debug","ERROR!  No new data!");
	   	  	break;
     case 1:
	   	  	if (lastFound!=999999 ) {
	   	  		TextView displayText5 = (TextView)findViewById(R.id.shopping_cart_display_area);   

	   	  		addToCart(lastFound, displayText5);
	   			displayCart(displayText5, typedPriceItemsFlag);
	   	  	} else {
	   	  		Log.v("debug","ERROR! lastFound=999999");
	   	  	}
	   		break;
   	  
     case 2:
    	Log.v("CASE 2", "*new typed price*");
    	editText5.clearFocus();
  	    editText5.requestFocus();	
  	
	    // build a new item from the typed price and point lastFound at it
	    String typedPrice= editText5.getText().toString();
	    MainActivity.BookInfo newItem = new MainActivity.BookInfo();
	    // leftPad fills with zeros to 13 characters and returns longer input unchanged. "4.99"
	    // becomes "0000000004.99". An empty field still produces an item with price "" and a
	    // barcode of 13 zeros.
	    newItem.barcode = StringUtils.leftPad(typedPrice, 13, "0"); //pad to barcode length
	    Log.v("Case 2", "padded barcode = " + newItem.barcode); 
		newItem.title = "ITEM";
		newItem.price = typedPrice;
		newItem.section = "-----";
		newItem.readingLevel = "-----";
		newItem.author = "-----";
		newItem.series = "-----";
		
        //add item to book list (and the booklist is the document to display the shopping cart)
		bookList.add(newItem);
		// The new item is always last in bookList, so its index is size minus one. For example,
		// 250 items gives index 249. lastFound then points at it for addToCart.
		index = bookList.size();
		index--;   //since it's a base 1 to 0 issue
						        	  
		lastFound=index;
						        	  
		final TextView displayText5 = (TextView)findViewById(R.id.shopping_cart_display_area);   
		addToCart(lastFound, displayText5);
		displayCart(displayText5, typedPriceItemsFlag);
						        	  
		break;
      default:
		Log.v("debug", "ERROR!  default");
     }
    
     // reset newData (very important not to delete!!)
     newData=0;
     
     // The field is emptied and unfocused after every press, whichever case ran.
     editText5.setText("");
     
     editText5.clearFocus();
     
     Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
	 inputManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
     0);
  }
}); //end of bButton
		
		
  cButton.setOnClickListener(new View.OnClickListener() {

   public void onClick(View arg0) {
 
	   // Display send confirmation popup
       AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(MainActivity.this);
       // set title
       emptyCartMsg.setTitle("Empty Shopping Cart");
       // set dialog message
       emptyCartMsg.setMessage("Are you sure you want to delete everything in the shopping cart?");
       // The cart is emptied only after the user confirms. Cancel leaves it untouched.
       emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,int which) {
  		Log.v("MainActivity", "cButton -- yes, they want to delete shopping cart");  		
  		TextView displayText1 = (TextView)findViewById(R.id.shopping_cart_display_area);
  		deleteCart();
  		final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
        editText5.clearFocus();
	    editText5.requestFocus();
	    editText5.setText("");
        // The redraw after deleteCart shows the emptied cart right away.
        displayCart(displayText1, typedPriceItemsFlag);
    } 
   }); 
   emptyCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog,int which) {
    		Log.v("MainActivity", "cButton -- no, they don't want to delete shopping cart");  		
    	}
   }); 
    
  emptyCartMsg.show();						
  }; //end onclick
}); 

  
  dButton.setOnClickListener(new View.OnClickListener() {
  public void onClick(final View v) {
	   final TextView view = (TextView)findViewById(R.id.shopping_cart_display_area);
	   //reset gift and payment state
	   giftFlag =0;
	   giftValue = "0";
	   checkAmount = "0";
	   cashAmount="0";
	   partialPaymentValue = "0";
	   partialPaymentFlag = 99;
	   TextView displayText8 = (TextView)findViewById(R.id.shopping_cart_display_area);
	   displayCart(displayText8, typedPriceItemsFlag);
	   // shoppingCartIndex of 0 means the cart is empty. Checkout is refused and the user sees a
	   // dialog instead.
	   if (shoppingCartIndex>0) {
		   checkoutButtonPressed(v);
		   // giftFlag is reset to 0 above, before the first call. Only a value of 1 left by that
		   // first checkoutButtonPressed makes checkout run a second time.
		   if (giftFlag==1) {   //gift selected, so run checkout again
			    Log.v("GOING TO CALL ", "checkoutbuttonpressed AGAIN!");
			    checkoutButtonPressed(v);
				Log.v("Back From ", "Back from checkoutbuttonpressed");
           }
	    	// This uses the barcode field captured from onCreate, not a fresh lookup.
	    	editText5.setText("");
			newData=0;
	   } else {   // shopping cart is empty so alert user
			AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(MainActivity.this);
			// set title
			emptyCartMsg.setTitle("Empty Shopping Cart");
			// set dialog message
			emptyCartMsg.setMessage("Cannot checkout.  The shopping cart is empty.");
			emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int which) {
		    		Log.v("ckout", "shopping cart empty! Can't checkout!!");  		
		    	}
	      }); 
	     emptyCartMsg.show();	
	   } 
  }; //end of checkout button
}); //end of dButton

  fButton.setOnClickListener(new Button.OnClickListener() {
  public void onClick(View v) {
	 
  	final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
  	
  	//clear typed price just in case hit it the second time
    editText5.clearFocus();
	editText5.requestFocus();
    // Clearing the field first means a second press of this button does not keep an earlier typed
    // price.
    editText5.setText(""); 
    // Show the keyboard
    final InputMethodManager inputManager =
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     inputManager.showSoftInput(editText5,
    0);
	
    // This primes typed-price mode, so the next bButton press builds a new priced item through
    // case 2.
    typedPriceItemsFlag = 1;
    newData=2;
  	
  }
}); //end of fButton


  // This keeps a reference to the activity for building Intents inside the listeners below, where
  // "this" is the listener.
  final MainActivity activity = this;
   
 // full screen cart option...sends the cart to CartActivity to display
  gButton.setOnClickListener(new View.OnClickListener() {    
  public void onClick(View v) {
	  
	// This reverses editArray in place on every press, so the list is not copied. Opening the
	// full-screen cart twice returns the titles to their original order.
	Collections.reverse(editArray);
	 
	Bundle b = new Bundle();
 	b.putStringArrayList("titles", editArray);
 	b.putIntegerArrayList("items",  shoppingCartArray);
 	// The cart contents and their count travel together, so CartActivity receives
 	// shoppingCartIndex alongside the lists.
 	b.putInt("index", shoppingCartIndex);
	
    Intent intent = new Intent(activity, CartActivity.class);
    intent.putExtras(b);
	startActivityForResult(intent, 1111);
  } //end final onclick
}); //end of gButton
 
   iButton.setOnClickListener(new View.OnClickListener() {    
    public void onClick(View v) {
  	  
  	  Log.v( "iButton", "In iButton" );
  	
	  Bundle bundle = new Bundle();
  	  bundle.putString("receiptsFileName",receiptsFileName);
  	  // The whole receipt buffer is handed over together with asyncCount.
  	  bundle.putStringArray("receiptArray", asyncArray);
  	  bundle.putInt("receiptCount",  asyncCount);
 	  Intent intent = new Intent(activity, ShowHistory.class);
   	  intent.putExtras(bundle);
      startActivityForResult(intent, 7777);
      } //end final onclick
}); //end of iButton
      
   lButton.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {	   
     	  Log.v("debug", "in lbutton applying discount ");

    	  AlertDialog.Builder discountCartMsg = new AlertDialog.Builder(MainActivity.this);
          // set title
	      discountCartMsg.setTitle("Apply Discount");
	      // set dialog message
	      String msgLine = "Are you sure you want to apply the previously authorized discount of ".concat(String.format("%.2f", discount*100))
	    		                                                                               .concat("% to this order?");
	      discountCartMsg.setMessage(msgLine);
	      discountCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		Log.v("discount", "applying discount!!");
	    		// Accepting sets the flag and redraws the cart. Cancel clears the flag without
	    		// redrawing.
	    		applyDiscount = 1;
	    		TextView displayText = (TextView)findViewById(R.id.shopping_cart_display_area);
	    		displayCart(displayText, typedPriceItemsFlag);
	    		
	    	} // end onclick
	      }); // end setpositivebutton
	    	      
	      discountCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		Log.v("discount", "NOT applying discount!!");
	    		applyDiscount = 0;
	    	} // end onclick
	    	      
	      }); // end setnegativebutton 
	      discountCartMsg.show();	  
        } // end public onClick
  });// closes setOnclickListener
  
   
   // *************Credit or Void/Refund Button ************** 
   mButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
     	 view3 = v;
     	 // Each press starts as a refund. Only the Exchange choice sets this to 1. Both choices
     	 // open ProcessRefund with the same request code and bundle keys.
     	 isExchange = 0;       //default no
         AlertDialog.Builder refundOrExchange = new AlertDialog.Builder(MainActivity.this);
         refundOrExchange.setMessage("\n\nIs this a refund/void or an exchange?\n\n") ;
		    
	      refundOrExchange.setPositiveButton("Exchange", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int which) {
		    	 isExchange = 1;    //yes, exchange!
		    	 System.out.println("mButton and Exchange was selected so isExchange = " + isExchange);
	    
		    	 Bundle bundle = new Bundle();
				 bundle.putIntegerArrayList("refundArray", shoppingCartArray);
				 bundle.putInt("exchange", 0);
				 bundle.putString("url", urlString);
				 bundle.putString("assetsFN", assetsFileName);
				 bundle.putDouble("tax", taxrate);
			
		    	 Intent i = new Intent(MainActivity.this, ProcessRefund.class);
		    	 i.putExtras(bundle);
				 startActivityForResult(i, 3001);
	       } // end onclick
		    
	      }); // end setpositivebutton
          
	      refundOrExchange.setNegativeButton("Refund/Void", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog,int which) {
              	  System.out.println("mButton and Refund was selected");

              	  Bundle bundle = new Bundle();
 				  bundle.putIntegerArrayList("refundArray", shoppingCartArray);
 				  bundle.putInt("exchange", 0);
 				  bundle.putString("url", urlString);
 				  bundle.putString("assetsFN", assetsFileName);
 			      bundle.putDouble("tax", taxrate);
 			
              	  Intent intent = new Intent(MainActivity.this, ProcessRefund.class);
	    	 	  intent.putExtras(bundle);
	    	 	  startActivityForResult(intent, 3001);
	    	  } // end onclick		    	      
		    
      	});  // end setNegativeButton
      	      	
	    AlertDialog dialog_card = refundOrExchange.create();
	    // The choice dialog is placed at the top of the screen.
	    dialog_card.getWindow().setGravity(Gravity.TOP);
	    dialog_card.show();
	} 
}); //end of mButton

   
   nButton.setOnClickListener(new View.OnClickListener() { 
       public void onClick(View v) {
      	 
    	   // printToggleSwitch alternates between 0 and 1. processPrinterToggleSwitch then updates
    	   // the screen for the new state.
    	   if ( printToggleSwitch==0 ) {
      		   printToggleSwitch=1; 
      	   }
      	   else {
      		   printToggleSwitch=0;
      	   }
         processPrinterToggleSwitch();
   }	     
});//end of nButton
     
   qButton.setOnClickListener(new View.OnClickListener() {
    //this puts up the chair duties screen
	  public void onClick(View v) {	
		  Bundle bundle = new Bundle();
		  // The chair duties screen receives the per-tablet file names, the current rates and
		  // flags, and the price list source.
		  bundle.putString("reportsFile", reportsFileName);
		  bundle.putInt("taxFlag", updateTaxInfo);
		  bundle.putDouble("discountRate", discount);
		  bundle.putString("ccEnabledFlag", creditCardEnabledFlag);  //really enabled or disabled!
		  bundle.putString("reorderFileName", reorderFileName);
		  bundle.putString("newReorderFileName", newReorderFileName);
		  bundle.putInt("index", index);
		  bundle.putString("school", schoolName);
		  bundle.putString("tablet", uniqueAddress);  //which tablet it is
		  bundle.putString("eofBooksFileName", eofBooksFileName);
		  bundle.putString("eofCalcsFileName", eofCalcsFileName);
		  bundle.putDouble("taxrate", taxrate);
		  bundle.putInt("methodFlag", methodFlag); 
		  bundle.putInt("numberOfReceipts", numberOfReceipts);
		  bundle.putString("url", urlString);
		  bundle.putString("assetsFN", assetsFileName);
		  Intent intent = new Intent(activity, BookFairChairDuties.class);
		  intent.putExtras(bundle);
		  startActivityForResult(intent, 1313);
	  }
 }); //end of qbutton
  
  
 rButton.setOnClickListener(new View.OnClickListener() {
  /** Reprints the last receipt held in memory */
  
  public void onClick(View v) {
		
	// Reprint layout in asyncArray: slot 0 holds the line count plus one, and slots 1..n hold the
	// stored lines. With 3 lines, slot 0 is "4" and slots 1–3 get the lines. The array has 6000
	// slots, so reprintArray can hold at most 5999 lines.
	if (reprintArray.size()>0) {
		asyncArray[0] = Integer.toString((reprintArray.size()+1));
		for (int i = 0; i < reprintArray.size(); i++) {
			asyncArray[i+1]=reprintArray.get(i);
		}
		// With the printer on, the rebuilt asyncArray goes to the print task. With it off, a
		// virtual receipt is shown only when paperlessReceipt is 1; otherwise nothing happens.
		if (printToggleSwitch==1) {
			new AsyncTaskRunner2().execute(asyncArray);	
		} else {  //it was turned off so the user wants paperless
			if (paperlessReceipt==1) {
			 handleVirtualReceipt("receipt");
			}
		}
	 } else {
		final String memoryReceiptMsg = "No receipt in memory.  You must reprint it from the sales history.";
		alertMessage(memoryReceiptMsg);
	 } 
	          
  } //end onClick
}); //end rbutton onclick
 
 
 sButton.setOnClickListener(new View.OnClickListener() {
	   
  public void onClick(View v) {	  
	  Log.v( "sButton", "In sButton" );  
 	  Bundle bundle = new Bundle();
   	  // The inventory search gets the same price list URL and asset name as the refund and chair
   	  // screens.
   	  bundle.putString("url", urlString);
   	  bundle.putString("assetsFN", assetsFileName);
  	  Intent intent = new Intent(activity,ScanInventory.class);
 	  intent.putExtras(bundle);
 	  Log.v("inventoryButton","calling scanInventory");
  	  startActivityForResult(intent,1414);
    } 
    	
});  //end onclick for sbutton

 
 tButton.setOnClickListener(new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
	
		 AlertDialog.Builder userDonation = new AlertDialog.Builder(MainActivity.this);
		 // The running total appears with two decimals, so 37.5 shows as "$37.50".
		 userDonation.setTitle("Donations to Purchase Books \nThis Tablet Donation Total = $".concat((String.format("%.2f",donationTotal))));
		 userDonation.setMessage("Please enter cash amount of donation.  For example, 20 dollars could be typed as 20 or 20.00");
 		 
		 final EditText userInputDonation = new EditText(MainActivity.this);
		 userInputDonation.setInputType(InputType.TYPE_CLASS_NUMBER|
				 InputType.TYPE_NUMBER_FLAG_DECIMAL);
		 userInputDonation.setSingleLine();
		 InputFilter[] lengthFilter5 = new InputFilter[1];
		 //limit input to 6 characters
		 lengthFilter5[0] = new InputFilter.LengthFilter(6);
		 userInputDonation.setFilters(lengthFilter5);
		 userDonation.setView(userInputDonation);

		 userDonation.setPositiveButton("OK",
	   new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	 
	           donationAmount = userInputDonation.getText().toString();
           	 
	           //donations above 2,001 dollars are rejected
	           if (!donationAmount.isEmpty()
	        		   && !(Double.parseDouble(donationAmount) > 2001) ) {
		                //construct a bookInfo to represent a donation item
		        	    BookInfo newDonationItem = new BookInfo();
		      	        // Donation barcodes are zero-padded to 12 characters and then prefixed
		      	        // with "1". For example, "20" becomes "000000000020" and then
		      	        // "1000000000020", which is 13 characters. Typed-price barcodes pad with
		      	        // zeros only, so the leading 1 separates them while the typed price is
		      	        // shorter than 13 characters.
		      	        newDonationItem.barcode = StringUtils.leftPad(donationAmount, 12, "0");
		      	        newDonationItem.barcode = "1".concat(newDonationItem.barcode);//donation barcode starts with 1
		      	        newDonationItem.title = "Donation";
		      		 	newDonationItem.price = donationAmount;
		      		 	newDonationItem.section = "-----";
		      		 	newDonationItem.readingLevel = "-----";
		      		 	newDonationItem.author = "-----";
		      		 	newDonationItem.series = "-----";  
		      		 	
		                 bookList.add(newDonationItem);
		                 index = bookList.size();
		                 // The donation is appended like any other item, so it is the last entry
		                 // of bookList and lastFound is its position.
		                 index--;   //since it's a base 1 to 0 issue
		                 lastFound = index;
		      		  	         
		      		     final TextView displayText5 = (TextView)findViewById(R.id.shopping_cart_display_area);   
		      		     addToCart(lastFound, displayText5);
		      		     displayCart(displayText5, typedPriceItemsFlag);
		      		     
	           }
	           else {
		              // A rejected entry leaves donationAmount at "0", so no partial value lingers
		              // for later use.
		              donationAmount="0";
					  Toast toast6 = Toast.makeText(getApplicationContext(),
				              "You must enter a valid value for the donation amount.", Toast.LENGTH_LONG);
					  LinearLayout linearLayout6 = (LinearLayout) toast6.getView();
					  TextView messageTextView= (TextView)linearLayout6.getChildAt(0);
					  messageTextView.setTextSize(50);
					  toast6.show();
					 
	           }
		 } //end of ok button clicked
				 
	}); //end of postive button
		 
	userDonation.setNegativeButton("Cancel",
       new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
           	Log.v("Cancel", "Returning from donation to shopping cart....");
        }
      }); //end of negative button
		 
	
	AlertDialog dialog_card = userDonation.create();
	dialog_card.getWindow().setGravity(Gravity.TOP);
	dialog_card.show();
   }  //end of make a donation button On Click
 }); //end of tButton On Click
 
 
 roundUpDonationButton.setOnClickListener(new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
	
		//toggle switch for roundup method
	   if ( roundUpDonationToggleSwitch==0 ) {
		    roundUpDonationToggleSwitch=1; 
		   	// Both states first reset the drawable. Only the on state then paints the button
		   	// yellow.
		   	roundUpDonationButton.setBackgroundResource(R.drawable.on_off_button);
		   	roundUpDonationButton.setBackgroundColor(Color.YELLOW);
		   	roundUpDonationButton.setText("Round Up \nDonations On");
		   	roundUpDonationButton.setTextAppearance(MainActivity.this, android.R.style.TextAppearance_Medium);  //size
		   	alertMessage ("********** Round Up for Donations is On **********");
	   } else {
		   roundUpDonationToggleSwitch=0;
           roundUpDonationButton.setBackgroundResource(R.drawable.on_off_button);
		   roundUpDonationButton.setText("Round Up \nDonations Off");
		   roundUpDonationButton.setTextAppearance(MainActivity.this, android.R.style.TextAppearance_Medium);  //size
		   // Switching round-up off also clears any pending round-up amount.
		   round_up_donation = 0.0;
		   alertMessage ("********** Round Up for Donations is Off **********");
		   
	   }
	 } 
  });	
			
} //end of oncreate
	
}
