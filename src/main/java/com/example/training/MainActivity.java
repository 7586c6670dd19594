/*
 * Runs a tablet point-of-sale screen. Items are found by barcode in bookList and held in a cart of
 * bookList positions. The cart is totaled with discount, tax and an optional round-up donation,
 * then paid by cash, check, gift certificate, book buck or donation. Most state is static and
 * shared, so the order of calls matters: displayCart sets retainTotal, checkout reads it,
 * printReceipt writes the receipt and report files and fills asyncArray, and deleteCart empties
 * the cart. asyncArray then goes to a Bluetooth printer through AsyncTaskRunner2 or to an email
 * prompt. AsyncTaskRunner4 loads the catalog at first open, and other screens report back to
 * onActivityResult through Bundles.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/*
 * Main activity. Holds the book record type and the constants, shared state,
 * file names and view fields used by the activity.
 * This is the main sale screen. Cart, settings and file names are kept in static fields, so they
 * outlive a single activity instance.
 * State lives in static fields shared by every instance of this activity. onSaveInstanceState
 * stores none of it, so it lasts only as long as the process does.
 * This is the point-of-sale screen. Cart, payment and file-name state is kept in static fields
 * that are shared with other screens and survive recreation of the activity.
 */
public class MainActivity extends Activity {
	

    /**
     * Non-static inner class, so a BookInfo can only be created through an enclosing MainActivity
     * instance.
     * All fields are strings, including price. Typed prices and donations also use this type, with
     * "-----" filling the fields they lack.
     * Every field is stored as text, price included. Typed-price entries use "ITEM" and "-----"
     * placeholders.
     * Price is kept as text and parsed with Double.parseDouble while the receipt is built.
     */
    // defines the book objects
    final class BookInfo
    	{
    	/**
    	 * title is what the cart, the receipt and the lookup result show. It also decides tax
    	 * handling: any item titled "Donation" goes to the non-taxable subtotal whatever its
    	 * barcode. displayCart checks only that title, while printReceipt also checks "Round-Up
    	 * Donation".
    	 */
    	public	String title;
		public  String author ;
		public  String section;
		public  String series;
		/**
		 * Shown in the cart listing; loadBookData puts "0" here when the column is empty.
		 */
		public  String readingLevel ;
    	/**
    	 * Compared by exact string equality in lookup, displayCart and printReceipt, so leading
    	 * zeros and length matter. Typed prices are zero-padded to 13 characters and donations to
    	 * 12 with a leading 1. Catalog rows keep whatever the source line holds, or thirteen zeros
    	 * when that column is empty.
    	 */
    	public  String barcode;
		/**
		 * Must parse as a double wherever the cart is totaled, since displayCart and printReceipt
		 * call Double.parseDouble on it for every cart line. Typed prices and donations store the
		 * entered text unchanged.
		 */
		public  String price ;
									
				 	   			 }
   
    /**
     * Request codes for startActivityForResult. onActivityResult compares requestCode against each
     * of them in one if-else chain, so every value must be distinct. A code that matches no branch
     * only reaches the final reset of printBooksWithProfitsFlag.
     */
    private static final int REQUEST_EDIT_CART =         1111;
    private static final int REQUEST_BOOK_FAIR_CHAIR =   1313;
    private static final int REQUEST_END_OF_FAIR =       1212;
    private static final int REQUEST_PAYMENT_PROCESSING =2222;

	public static final String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";

 	private static final int REQUEST_PROCESS_REFUND = 3001;
    private static final int REQUEST_CREDIT_CHARGE =  3333;
    private static final int REQUEST_SETUP =          4444;
    private static final int REQUEST_CREDIT_VOID =    6666;
    private static final int REQUEST_INVENTORY =      1414;
    private static final int REQUEST_CREDIT_REFUND =  6363;
    private static final int REQUEST_HISTORY =        7777;
    private static final int REQUEST_REPORT =         8888;
    private static final int REQUEST_CODE_SCAN =      1405;

    /**
     * Static, so the cart is shared by every MainActivity instance and outlives activity
     * recreation while the process lives.
     * This static list survives recreation of the screen. It is handed to CartActivity and
     * ProcessRefund through Bundles.
     * This holds bookList indexes of the items in the cart. shoppingCartIndex is the count the
     * other screens report back.
     */
    public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
    public static ArrayList<Integer> savedShoppingCartArray = new ArrayList<Integer>();

	/**
	 * Count of live entries at the front of shoppingCartArray. addToCart inserts at this position,
	 * while displayCart and printReceipt loop only up to it, so the count and the list are
	 * expected to agree. The edit-cart and refund results replace the list and this count
	 * together.
	 */
	static int shoppingCartIndex = 0;
    static int savedShoppingCartIndex = 0;
	
	int startLoc ;
	int endLoc ;
	int savedIndex ;
	int notFound;
	/**
	 * Fields of one pipe-separated data line. AsyncTaskRunner4 sets this right before each
	 * loadBookData call, which reads columns 0 to 8 from it. Because it is shared instance state,
	 * each assignment and the call that reads it must stay paired on the same thread.
	 */
	String[] parts;
	
	// initialize to empty (not null)
	String scannedBarcode = " ";
	
	/**
	 * 999999 means no item was found.
	 */
	// Most recent successful lookup. 999999 means not found
	static int lastFound = 0;
	/**
	 * Scratch line reused by every file-copy loop in onActivityResult; it is null once a loop
	 * ends.
	 */
	static String reorderLine;
	
 	/**
 	 * Scratch value: loadBookData stores here the position of "$" in the price column, or -1 when
 	 * there is none.
 	 */
 	static int count = 0;
 	//set when adding a book or anything else (even donations!) to the shopping cart
 	// Last item added to bookList
 	static int index = 0;
 	
	/**
	 * Report lines received under "pArray" from the report and chair-duties results and handed to
	 * AsyncTaskRunner2 or to the email task. The printer task parses slot 0 as the number of
	 * lines, so senders must use the same count-first layout as asyncArray.
	 */
	public static String[] printArray2;
	/**
	 * This is the receipt line count reported by the history screen or the reorder list.
	 * Index of the next free slot in asyncArray; slot 0 is kept for the count.
	 */
	public static int asyncCount = 0;
	/**
	 * The shared buffer is filled for reprints and passed to ShowHistory. It is allocated at first
	 * open.
	 * Receipt lines to be printed; element 0 holds the line count as a
	 * string.
	 */
	// 0 = no typed price items in shopping cart; 1 = at least one typed price item in shopping cart
	public static String[] asyncArray;
	
	SharedPreferences prefs ;
	
	static int itemizedReport = 0;
	
	/**
	 * Every click handler that sets newData puts it back to 0 before returning.
	 */
	//1 = scanned/typed barcode, 2 = typed price
	static int newData = 0;
	
	/**
	 * Static, so only the first onCreate in a process runs the setup block. Later instances, for
	 * example after rotation, find it false and only redraw the cart from the static state.
	 */
	static boolean firstTimeOpenFlag = true;
	
	/**
	 * Choice from the end-of-fair results: 1 for itemized books plus calculations, 2 for
	 * calculations only. onActivityResult reads it within one call and sets it back to 0 at the
	 * end of every call.
	 */
	int printBooksWithProfitsFlag = 0;
	
	ListView listView;
	ArrayAdapter<String> adapter;
	List<String> listValues;
	/**
	 * View from the last press of the credit/void/refund button. onActivityResult passes it to
	 * checkoutButtonPressed for the purchase half of an exchange, so an exchange relies on that
	 * button having been pressed in this instance.
	 */
	View view3;
	
	/**
	 * Bound from the layout in onCreate, except nButton, which processPrinterToggleSwitch looks
	 * up. onCreate calls that method before it attaches the nButton listener, so the order of
	 * those two steps matters.
	 */
	Button aButton;
	//BUTTONS on MAIN MENU
	Button bButton;
	Button cButton;
	Button dButton;
	Button eButton;
	Button fButton;
	Button gButton;
	Button hButton;
	Button iButton;
	Button jButton;
	Button kButton;
	Button lButton;
	Button mButton;
	Button nButton;
	Button oButton;
	Button pButton;
	Button qButton;
	Button rButton;
	Button sButton;
	Button tButton;
	
	static int lastDay = 55;
	
	
	/**
	 * Scratch text in whichRefund: it first holds the refund dialog's title and is then
	 * overwritten with the message that shows the amount.
	 */
	String inLine2 = " ";
	
	String originalAmount = " ";
	String refundRefId;
	String savedRefundRefId = " ";
	// Print a separate Book Bucks report if flag > 0
	int bbReportFlag = 0;
	
	
	//default
	// how many copies of the receipt to print
	int numberOfReceipts = 1;
	
	int updateRefundAmount = 0;
	public int refundError = 0;
	
	
	/**
	 * Variables to keep track of payment info. printReceipt puts them all
	 * together.
	 */
	public static String paymentData = "0";
	/**
	 * Check number typed at checkout; printReceipt prints it on the check payment line and again
	 * on a partial check line.
	 */
	public static String paymentData2 = " ";
	/**
	 * A new random UUID each time the process starts, set in the first-open block.
	 */
	public static String deviceId = " ";
	/**
	 * After setup this holds a "Tablet N" label, or the raw address when nothing matched. It
	 * becomes part of every per-tablet file name.
	 */
	// Device address used in the file names
	public static String uniqueAddress = " ";
	
	//for device ID
	static String _user;
	/**
	 * whether using cash, check or credit card:
	 * 0=cash 1=credit 2=check 3=gift certificate 4=book buck 5=donation
	 * used 6=credit
	 */
	static int creditCardPayment;
	
	public static String giftValue = "0";
	/**
	 * Text amount of the single partial payment allowed per sale. Checkout subtracts it from
	 * retainTotal to get the amount still due, and printReceipt adds it back when computing change
	 * and writes it as a second payment line. "0" together with partialPaymentFlag 99 means there
	 * is none.
	 */
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	/**
	 * Text amount of the current refund. whichRefund rounds it and may multiply it by taxrate,
	 * printReceipt prints it and splits off the tax, and printReceipt finally resets it to "0".
	 */
	public static String refundAmount = "0";
	public static String checkAmount = "0";
	/**
	 * Amount due at a cash payment, not the cash tendered. printReceipt writes it on the cash
	 * report line so the report holds the sale amount, e.g. 12.50 for a sale paid with 20.00, and
	 * then resets it.
	 */
	public static Double cashForReport = 0.00;
	/**
	 * Change returned on a check payment, tendered minus due. printReceipt writes a checkchange
	 * report line whenever it is nonzero, then sets it back to 0.
	 */
	public static Double checkChange = 0.00;

	// button for roundup donation
    Button roundUpDonationButton;
	/**
	 * Cents part of the running total, computed as total % 1, e.g. about 0.26 for 19.26.
	 * round_up_donation below is derived from it, and both stay static between displayCart calls.
	 */
	static double fractional_part = 0.00;
	//round up donation amount
	static double round_up_donation = 0.00;
	/**
	 * Static, so the on/off state survives recreation of the screen.
	 * 1 turns on rounding the total up to the next whole dollar as a donation.
	 */
	public static int roundUpDonationToggleSwitch = 0;

	/**
	 * 99 is both the starting value and the value restored before each checkout.
	 * 99 is the idle value that failed transactions reset this flag to.
	 * 99 means no partial payment; 0 cash, 1 credit, 2 check, 3 gift certificate, 4 book buck, 5
	 * donation used.
	 */
	public static int partialPaymentFlag = 99;
	// 0 = nothing; 1 = gift card, 2 = store credit
	public static int giftFlag = 0;
	/**
	 * Set to 1 when a book buck is taken at checkout, either as the payment or as the partial
	 * payment. printReceipt reads it to lay out the card payment line and resets it together with
	 * bookBuckCount.
	 */
	public static int bookBuckUsed = 0;
	public static int bookBuckCount = 0;
    /**
     * Refund kind used when voidRefund is nonzero; see the refund branch of printReceipt for the
     * codes.
     */
    //type of refund: 0 = none; 1 = cash refund; 2 = check refund; 5 = gift certificate
    // 0 = nothing; 3 = credit refund; 4 = void
    public static int refundCashFlag = 0;
	
	/**
	 * Copy count for AsyncTaskRunner2's outer loop. The task sets it from numberOfReceipts before
	 * writing and back to 0 when done, and the failure paths in onActivityResult also zero it.
	 */
	static int printTwoReceipts = 0;
	
	/**
	 * The credit card total printed on the receipt.
	 */
	static String retainTotal = "0.00";
	
	/**
	 * Last text typed in changeTaxRate's password prompt, compared against a fixed string; it is
	 * set back to "wrong" once a new rate is saved.
	 */
	static String enteredPW = "wrong";
	
	/**
	 * For credit card transaction, hold the credit card reference number.
	 */
	// the unique reference number from credit transactions
	static String creditRefNumber = "0000";
	
	/**
	 * Set when the donation totals need updating *
	 */
	//0 means no update to tax file and 1 means an update is important
	static int updateTaxInfo = 0;

	public static String creditVoidFlag = "Charge";
	
	//toggle switch for printer
	//use to toggle whether or not to print receipt
	// 0 = do NOT print
	public static int printToggleSwitch = 0;
	// 1 = virtual receipt
	// 1 = yes by default
	// initially the paperless receipt option is on and can be used when the printer is off
	public static int paperlessReceipt = 1;
	
	//default address
	public static String emailAddress = "receipts@mail.example";
	
	/**
	 * emailDataFlag is static so it is still set when the dialog buttons run later; every Don't
	 * Send button resets it to 0.
	 */
	// 0 = do nothing, 4 = two reorder files
	public static int emailDataFlag = 0;
	
	//donation total for this tablet
	public static double donationTotal = 0.00;
	/**
	 * This is set to a two-decimal copy once getDonationAmount has run at first open.
	 */
	//rounded copy of donationTotal
	public static double tempDonationTotal = 0.00;
	/**
	 * Raw text from the donation dialog. It is replaced by "0" when it fails validation and
	 * otherwise kept until the next donation.
	 */
	public static String donationAmount = "0";
	
	//titles sent to CartActivity
	public static ArrayList<String> editArray = new ArrayList<String> ();
	
	//set when an item is entered by typed price
	static int typedPriceItemsFlag = 0;
    /**
     * Typed prices returned by the refund screen under "typedPrices". onActivityResult clears this
     * list, takes the returned one and rebuilds each entry as an ITEM in bookList.
     */
    public static ArrayList<String> typedPriceArray = new ArrayList<String>();
	
	/**
	 * taxRateStr and discountStr below hold the same values as text, "1.00" and "0.10". Change
	 * each number and its string together.
	 * These values are used when the tax file has no value for them.
	 * This is the fraction taken off the taxable subtotal when applyDiscount is 1.
	 */
	//default if not found
	// Discount to schools
	static double discount = 0.10;  // 10% discount to apply to books = 0.1
	//this is set as global to make modifying the current Cart
	static int applyDiscount = 0;
	/**
	 * This is a multiplier, not a percent: 1.0 means no tax and 1.07 means 7%.
	 * Multiplier applied to the taxed subtotal; 1.00 turns tax off and suppresses the tax report
	 * line.
	 */
	// Taxrate
	static double taxrate = 1.00;    // default taxrate
	static String taxRateStr = "1.00";
	static String discountStr = "0.10";
	
	
	/**
	 * The name of the school that will be printed at the top of the receipt.
	 * This should be changed for each school
	 */
	// School where this device is being used
	static String schoolName = "training";
	/**
	 * These default names are replaced at first open with school-and-tablet specific names.
	 * The name of the file for receipts.
	 */
	// receiptsFileName is where every item that is bought or donated is written to individually
	static String receiptsFileName = "Receipts.txt";
	/**
	 * The name of the file for reports.
	 */
	static String reportsFileName = "Reports.txt";
	static String reorderFileName = "Reorders.txt";
	static String newReorderFileName = "NewReorders.txt";
	static String eofBooksFileName = "eofBooks.txt";
	static String eofCalcsFileName = "Calculations.txt";
	static String bookBucksFileName = "BookBucks.txt";
	/**
	 * The name of the file for prepaids.
	 */
	static String prepaidsFileName = "Prepaids.txt";
	// filename that holds the carry over value of the donation amount
	static String donationsFileName = "Donations.txt";
	/**
	 * one tab worth of spaces *
	 */
	static String spaces = "   ";
	
	/**
	 * Settings file in app-private storage, one value per line in this order: tax rate, school
	 * name, discount, card-enabled flag, receipt count. onCreate reads that order and
	 * writeToTaxFile writes it, so the two must change together.
	 */
	static String taxFile = "taxrate.txt";
	
 	/**
 	 * Printer connection objects shared across print jobs. AsyncTaskRunner2 finds the device,
 	 * opens the socket and both streams, and closes them again within one run.
 	 */
 	static BluetoothSocket mySocket;
	static OutputStream myOutputStream;
	static InputStream myInputStream;
	static BluetoothDevice myDevice;
	static BluetoothAdapter myBluetoothAdapter;
 	
	/**
	 * Flag to tell whether we are voiding or refunding
	 */
	// 0 means not a void/refund
	static int voidRefund = 0;

	private static final String TAG = MainActivity.class.getName();
	
	/**
	 * Returned by the chair-duties screen under reorderMailFlag; 1 or 2 starts the reorder email
	 * flow, and any other value skips it.
	 */
	static int reorderMail = 0;
	/**
	 * Extra reorder recipient typed by the user, or "0" when none was given.
	 */
	static String userEmail = "0";
	/**
	 * Set to 1 once a personal address has been entered and confirmed for the reorder email; it is
	 * 0 before asking.
	 */
	static int sendEmailToUser = 0;
	
	/**
	 * Next free slot while a file is copied line by line into asyncArray. The count stored in slot
	 * 0 is reorderIndex - 1, e.g. 12 copied lines leave this at 13 and the count at 12.
	 */
	static int reorderIndex = 0;
	static int eofBookList = 0;
	/**
	 * App-private copy of the last loaded item list in pipe-separated form. AsyncTaskRunner4
	 * rewrites it in full from whichever source it used.
	 */
	static String recentBookData = "recentBookData.txt";
	/**
	 * Lines for prepaid items. printReceipt's prompt appends each of them, with the student's
	 * name, to the prepaids file and clears this list only when that write succeeds.
	 */
	public static ArrayList<String> prepaidArray = new ArrayList<String>();
	/**
	 * Copy of the last receipt without its count slot, refilled by printReceipt after each
	 * transaction; the reprint button rebuilds asyncArray from it.
	 */
	public static ArrayList<String> reprintArray = new ArrayList<String>();
	
	/**
	 * Every item the screen knows: the catalog loaded at first open, then typed prices, donations
	 * and round-up items appended during the session. The cart, lookup and lastFound refer to
	 * items by position here, so apart from the clear at first open, entries are only ever
	 * appended.
	 */
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	
	/**
	 * This comes from the fourth line of the tax file, and defaults to "enabled".
	 */
	//default
	public static String creditCardEnabledFlag = "enabled";
	
	// keeps track of which method user selected from bookfairchairmethods
	public static int methodFlag = 0;
	
	static String pathName = "/data/data/com.example.training/files/";
	//for the download of updated price list
	//downloads.example/wp-content/uploads/productbookfairs.txt";
	//shop.example/wp-content/uploads/productbookfairs.txt";
	static String urlString = "https://vendor.example/wp-content/uploads/productbookfairs.txt";
	/**
	 * Asset file that AsyncTaskRunner4 reads when the download fails; it is also passed with
	 * urlString to the refund, chair-duties and inventory screens.
	 */
	static String assetsFileName = "productbookfairs.txt";
	
	/**
	 * Student name from the prepaid prompt; an empty answer becomes "---".
	 */
	static String studentName = "---";
	/**
	 * Prepaid text for the current sale. It starts with the timestamp printReceipt puts here and
	 * is reset to a single space after it is written.
	 */
	static String prepaidsLine = " ";
	/**
	 * When 1, printReceipt shows the prepaid prompt; the prompt's OK button sets it back to 0.
	 */
	static int gotPrepaidOrder = 0;
	/**
	 * Loop position over prepaidArray inside the prepaid prompt's OK handler.
	 */
	static int prepaidIndex = 0;
	
	/**
	 * Set only by checkNetworkConnection, from the active network's type.
	 */
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	
	/**
	 * 1 when the chair-duties screen asked for an itemized report. With the printer on, it
	 * triggers a warning that offers email instead of paper.
	 */
	static int reqItemizedReport = 0;

	

	/**
	 * Reset to 0 on every press of the credit/void/refund button.
	 */
	//1 is yes true  0 is no false
	// assetsFileName corresponds to urlString
	static int  isExchange = 0;
	/**
	 * Returned under "choice" by the refund screen and read by whichRefund. Its codes differ from
	 * refundCashFlag's, and whichRefund derives refundCashFlag from this value.
	 */
	public static int refundType = 0;
	
	//books.example/inventory/php_test/zbookGetLatestData_test.php";
	String current_data_url = "https://vendor.example/inventory/php_test/zbookGetLatestData_test.php";
	
	/**
	 * Binds the buttons and shows the round-up state. It then either runs the one-time setup or
	 * redraws the cart from static state, and finally wires every listener. The listeners capture
	 * editText5 and this instance, so they act on the activity that created them.
	 */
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
		
		// The single input field for scanned codes, typed barcodes and typed prices; it is final
		// so the listeners below can use it.
		final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
		// The keyboard is hidden at start, using the window token of the view that currently has
		// focus.
		final InputMethodManager inputManager =
	            (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Hide the keyboard
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
        InputMethodManager.HIDE_IMPLICIT_ONLY);
       
        // Label and color come from the static toggle, so they match after the activity is
        // recreated; the off branch keeps the button's existing background.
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

		// Runs once per process. It resets the cart counters, allocates asyncArray, starts the
		// catalog download, loads settings, identifies the tablet and builds the per-tablet file
		// names. The download runs in the background while this block continues, so bookList can
		// still be empty at the first typed entry, and lookup then shows No Data.
		if (firstTimeOpenFlag) {
			Log.v("FIRST TIME ", "First time open flag on" );
			firstTimeOpenFlag = false;
			new MainActivity();
			shoppingCartIndex=0;
			// Shared buffer of 6000 slots: slot 0 holds the line count and lines start at slot 1.
			// The history, setup and chair-duties results may later replace it with arrays of
			// their own.
			asyncArray = new String[6000];
			 asyncCount = 0;
			count=0;
			index = 0;
			// 999999 is the no-result value that every caller of lookup tests for.
			lastFound = 999999;
			typedPriceItemsFlag = 0;
			// Starts the catalog download on a background thread. It clears and refills bookList
			// and, when done, shows a toast naming the first item.
			new AsyncTaskRunner4().execute();
			
			// read tax rate, school name, discount, card flag and number of receipts
			
			try {
				Log.v("TAXFILE", "Opening taxfile...");
				// Lines are read in the order writeToTaxFile writes them, and a missing line keeps
				// the field's current value. Any exception, including a missing file or a
				// non-numeric receipt count, restores all five defaults.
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
			
			
			// Empty lines leave empty strings, and these checks replace them with defaults before
			// parsing, e.g. an empty discount line becomes "0.10". The card-enabled flag gets no
			// such check.
			if (taxRateStr.length()<1){
		    taxRateStr = "1.00";    // default 	
			}
			if (schoolName.length()<1){
			schoolName = "training";
			}
			if (discountStr.length()<1) {	
			discountStr = "0.10";
			}
			// From here on only the numbers are used: taxrate is a multiplier such as 1.07 and
			// discount is a fraction such as 0.10.
			taxrate = Double.valueOf(taxRateStr);
			discount = Double.valueOf(discountStr);
			
		   // A fresh random UUID for this process.
		   deviceId= UUID.randomUUID().toString();
		    
		 // find mac address to identify the tablet
           uniqueAddress = ((WifiManager) this.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
           Log.v("UNIQUEADDRESS= ", uniqueAddress);
           // Default account; only some branches below replace it.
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
	// From this branch on, many branches also set _user to choose this tablet's account; branches
	// without that line keep the default set before the chain.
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
    // With no match, the raw address stays in uniqueAddress. The file names built below then
    // contain it, and the printer's per-line pause, which checks tablet labels, is not applied.
    Log.v("debug", "no Tablet match");               
}
    
			// Each per-tablet file name is school + kind + tablet label + ".txt", e.g. school
			// "training" on Tablet 3 gives "trainingReportsTablet 3.txt", with the label's space
			// kept. School and tablet must be settled before this point, since all later reads and
			// writes use these names.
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
			// Loads the carried-over donation total from the per-tablet donations file, so it must
			// run after donationsFileName is built above.
			getDonationAmount();
			System.out.println("after calling getDonationAmount and donationTotal now = " + donationTotal);
			
			// tempDonationTotal is the pool that checkout draws on when paying with donations; it
			// starts as a two-place copy of the saved total.
			tempDonationTotal = round(donationTotal, 2);
			
			Log.v("1st Time", "discount double valueof = " + discount);
			System.out.println("1st time and donationTotal = " + donationTotal);
			System.out.println("1st time and tempDonationTotal = " + tempDonationTotal);
			//Display this on screen (Loading please wait...)
			String msgLineFirstTimeOpen = "Retrieving Data...";
			// The styling below assumes the toast view is a LinearLayout whose first child is the
			// message TextView; the other toasts in this class rely on the same layout.
			Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(),
                                msgLineFirstTimeOpen, Toast.LENGTH_LONG);
			LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) toastFirstTimeOpen.getView();
	        TextView messageTextView1 = (TextView) linearLayoutFirstTimeOpen.getChildAt(0);
	        messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
	        messageTextView1.setTextColor(Color.parseColor("#000000"));
	        messageTextView1.setTextSize(30);
	        toastFirstTimeOpen.show();
		}  //end of first time open
		else {
			Log.v("NOT FIRST ", "Not first time open");
			//this is to display the shopping cart with any past items
					 
			final TextView displayText11 = (TextView)findViewById(R.id.shopping_cart_display_area);
							    
			// Later instances skip setup and redraw from the static cart, which also recomputes
			// retainTotal.
			displayCart(displayText11, typedPriceItemsFlag);
		}  // end of else
	
		Log.v("debug","1");
		
		 // Must run before the nButton listener below is attached, because this is where nButton
		 // is looked up. With the printer off it also asks whether to offer emailed receipts.
		 processPrinterToggleSwitch();
         //check to see if have wifi connection
         checkNetworkConnection();    
         /* EVENT LISTENERS BELOW */
         editText5.setOnEditorActionListener(new TextView.OnEditorActionListener() {

 	        // Only hides the keyboard on the Done action; returning false leaves the default
 	        // handling of that action in place.
 	        @Override
 	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
 	        	Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);
 	            if (actionId == EditorInfo.IME_ACTION_DONE) {
 	            	InputMethodManager inputManagerDone =
 	    		            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	    		    inputManagerDone.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
 	    		     InputMethodManager.HIDE_IMPLICIT_ONLY);
 	    		    Log.v("MainActivity", "*********user hit done !!!  ");
 	            }
 	            return false;
 	           			
 	        }
 	   });
   
 
       // Tapping the field while it holds text looks that text up as a barcode and, when it is
       // found, adds the item to the cart. Tapping the field while it is empty forces the keyboard
       // open.
       editText5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
         	  Log.v("1", "1--edittext5 onclicklistener");
               // Trimming is used only to test for content: the untrimmed text goes to lookup,
               // which compares exactly, so spaces around a code make it miss.
               if (editText5.getText().toString().trim().length() > 0){
             	  // manual entry on the screen   
            	   String typedISBN2 = editText5.getText().toString();
            	   Log.v("typedISBN2= ", typedISBN2);
            	   Log.v("debug", "calling lookup");
            	   // newData 1 marks a pending barcode; this handler clears it again at its end,
            	   // whichever branch ran.
            	   newData=1;
            	   // lookup also overwrites the field with its result text, and on a miss it
            	   // returns 999999, replacing the previous lastFound.
            	   lastFound = lookup(typedISBN2, bookList.size(), lastFound, editText5);
            	   
            	   Log.v("lastFound= ", Integer.toString(lastFound)); 
            	   
            	   if( lastFound!=999999 ) {
            	      	Log.v("Scanned...", "going to add to cart");
            	        final TextView displayText2 = (TextView)findViewById(R.id.shopping_cart_display_area);
            	    	// addToCart stores the bookList position, and displayCart then recomputes
            	    	// retainTotal and redraws; both are needed before checkout can use the
            	    	// total.
            	    	addToCart(lastFound, displayText2);
            	        Log.v("Scanned...", "going to displaycart");
            			displayCart(displayText2, typedPriceItemsFlag);
            			 
            			Log.v("Return From ", "Scan and setting edittext field ... ");
            			EditText editText1 = (EditText)findViewById(R.id.barcode_field);
                        
            			// The field is re-enabled and refocused so the next code can be entered
            			// without tapping it.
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
            		   // The message repeats the typed code; the field is then re-enabled,
            		   // refocused and cleared for the next entry.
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
    	                // Empty field: the keyboard is forced open so a code or price can be
    	                // typed.
    	                InputMethodManager inputManager =
    	    	            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
             		          InputMethodManager.HIDE_IMPLICIT_ONLY);
              }
              // reset newData     ****IMPORTANT !!!! ***/
           	   newData=0;
    	   }
	    	});
       
 

  // Add-to-cart button. With text in the field and nothing pending, the text becomes a typed
  // price. With newData 1, left by a scan or an inventory pick, the last found item is added
  // again. With newData 2, set by the typed-price button, the text is a price. With nothing
  // pending, only a log line is written.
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
        	  // Text with no pending lookup is treated as a typed price, e.g. "4.99" becomes an
        	  // ITEM priced 4.99, and the cart is marked as holding typed prices.
        	  newData=2;
        	  typedPriceItemsFlag =1;
          }
          
     switch (newData) {
     case 0:
	   	  	Log.v("debug","ERROR!  No new data!");
	   	  	break;
     case 1:
	   	  	// Adds the last found item again; after a failed lookup lastFound is 999999 and
	   	  	// nothing is added.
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
	    // text that isn't a price, such as an empty field, adds nothing
	    try {
	    	// Only checks that the text parses, so zero and negative amounts are accepted. On
	    	// failure, break leaves only the switch, so newData and the field are still reset
	    	// below.
	    	Double.parseDouble(typedPrice);
	    } catch (NumberFormatException e) {
	    	break;
	    }
	    // Each typed price appends a new bookList entry, even for an amount typed before, so
	    // bookList grows by one entry per typed item.
	    MainActivity.BookInfo newItem = new MainActivity.BookInfo();
	    // leftPad fills with zeros to 13 characters and returns longer input unchanged. "4.99"
	    // becomes "0000000004.99".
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
		// index and lastFound point at the new last entry, size - 1, e.g. 0 after the first add to
		// an empty list.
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
     
     // The field is cleared and newData reset on every path, so the next entry starts fresh.
     editText5.setText("");
     
     editText5.clearFocus();
     
     Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
	 inputManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
     0);
  }
}); //end of bButton
		
		
  // Empty-cart button: deleteCart runs only after OK in the confirmation dialog. It resets the
  // cart, the discount and the typed-price flag but leaves bookList untouched.
  cButton.setOnClickListener(new View.OnClickListener() {

   public void onClick(View arg0) {
 
	   // Display send confirmation popup
       AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(MainActivity.this);
       // set title
       emptyCartMsg.setTitle("Empty Shopping Cart");
       // set dialog message
       emptyCartMsg.setMessage("Are you sure you want to delete everything in the shopping cart?");
       emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,int which) {
  		Log.v("MainActivity", "cButton -- yes, they want to delete shopping cart");  		
  		TextView displayText1 = (TextView)findViewById(R.id.shopping_cart_display_area);
  		deleteCart();
  		final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
        editText5.clearFocus();
	    editText5.requestFocus();
	    editText5.setText("");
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

  
  // Checkout button: resets the payment fields, redraws the cart so retainTotal matches it, and
  // opens the payment choice only when the cart holds items.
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
	   // displayCart must run first, because checkoutButtonPressed takes the amount due from
	   // retainTotal.
	   displayCart(displayText8, typedPriceItemsFlag);
	   if (shoppingCartIndex>0) {
		   // Shows the payment choice and returns at once; payment is taken later in the dialog
		   // callbacks.
		   checkoutButtonPressed(v);
		   if (giftFlag==1) {   //gift selected, so run checkout again
			    Log.v("GOING TO CALL ", "checkoutbuttonpressed AGAIN!");
			    checkoutButtonPressed(v);
				Log.v("Back From ", "Back from checkoutbuttonpressed");
           }
	    	editText5.setText("");
			newData=0;
	   } else {   // shopping cart is empty so alert user
			// Empty cart: only an informational dialog is shown, and nothing is reset.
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

  // Typed-price button: clears the field, opens the keyboard and sets newData to 2. The add button
  // then treats the next text as a price even though newData is no longer 0.
  fButton.setOnClickListener(new Button.OnClickListener() {
  public void onClick(View v) {
	 
  	final EditText editText5 = (EditText)findViewById(R.id.barcode_field);
  	
  	//clear typed price just in case hit it the second time
    editText5.clearFocus();
	editText5.requestFocus();
    editText5.setText(""); 
    // Show the keyboard
    final InputMethodManager inputManager =
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     inputManager.showSoftInput(editText5,
    0);
	
    typedPriceItemsFlag = 1;
    newData=2;
  	
  }
}); //end of fButton


  // Kept so the listeners below can use the activity as the Intent context.
  final MainActivity activity = this;
   
 // full screen cart option...sends the cart to CartActivity to display
  gButton.setOnClickListener(new View.OnClickListener() {    
  public void onClick(View v) {
	  
	// displayCart builds editArray newest first, so reversing it gives cart order before
	// CartActivity receives it along with the index list and the count. Reversing in place does no
	// harm, because displayCart rebuilds editArray on its next call.
	Collections.reverse(editArray);
	 
	Bundle b = new Bundle();
 	b.putStringArrayList("titles", editArray);
 	b.putIntegerArrayList("items",  shoppingCartArray);
 	b.putInt("index", shoppingCartIndex);
	
    Intent intent = new Intent(activity, CartActivity.class);
    intent.putExtras(b);
	startActivityForResult(intent, REQUEST_EDIT_CART);
  } //end final onclick
}); //end of gButton
 
   iButton.setOnClickListener(new View.OnClickListener() {    
    public void onClick(View v) {
  	  
  	  // The history screen receives the receipts file name, the current asyncArray and its count;
  	  // onActivityResult prints or emails whatever it sends back.
  	  Log.v( "iButton", "In iButton" );
  	
	  Bundle bundle = new Bundle();
  	  bundle.putString("receiptsFileName",receiptsFileName);
  	  bundle.putStringArray("receiptArray", asyncArray);
  	  bundle.putInt("receiptCount",  asyncCount);
 	  Intent intent = new Intent(activity, ShowHistory.class);
   	  intent.putExtras(bundle);
      startActivityForResult(intent, REQUEST_HISTORY);
      } //end final onclick
}); //end of iButton
      
   lButton.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {	   
     	  // The confirmation shows discount as a percent, e.g. 0.10 appears as 10.00%. OK sets
     	  // applyDiscount, which displayCart and printReceipt apply and which printReceipt and
     	  // deleteCart clear.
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
	    		applyDiscount = 1;
	    		TextView displayText = (TextView)findViewById(R.id.shopping_cart_display_area);
	    		displayCart(displayText, typedPriceItemsFlag);
	    		
	    	} // end onclick
	      }); // end setpositivebutton
	    	      
	      discountCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		Log.v("discount", "NOT applying discount!!");
	    		// Cancel clears applyDiscount even if it was set earlier for this cart; the
	    		// display changes only at the next displayCart.
	    		applyDiscount = 0;
	    	} // end onclick
	    	      
	      }); // end setnegativebutton 
	      discountCartMsg.show();	  
        } // end public onClick
  });// closes setOnclickListener
  
   
   // *************Credit or Void/Refund Button ************** 
   mButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
     	 // Saved for the purchase half of an exchange, which calls checkoutButtonPressed from
     	 // onActivityResult with this view.
     	 view3 = v;
     	 // Both choices below start ProcessRefund the same way, with an exchange value of 0; only
     	 // isExchange, set to 1 for Exchange, tells the later steps apart.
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
				 startActivityForResult(i, REQUEST_PROCESS_REFUND);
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
	    	 	  startActivityForResult(intent, REQUEST_PROCESS_REFUND);
	    	  } // end onclick		    	      
		    
      	});  // end setNegativeButton
      	      	
	    AlertDialog dialog_card = refundOrExchange.create();
	    dialog_card.getWindow().setGravity(Gravity.TOP);
	    dialog_card.show();
	} 
}); //end of mButton

   
   // Printer toggle: each press flips the switch and reapplies the label and the paperless prompt.
   // nButton is non-null here because processPrinterToggleSwitch ran earlier in onCreate.
   nButton.setOnClickListener(new View.OnClickListener() { 
       public void onClick(View v) {
      	 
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
		  // The chair-duties screen receives the current settings and file names; the action
		  // picked there returns as methodFlag in onActivityResult.
		  Bundle bundle = new Bundle();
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
		  startActivityForResult(intent, REQUEST_BOOK_FAIR_CHAIR);
	  }
 }); //end of qbutton
  
  
 rButton.setOnClickListener(new View.OnClickListener() {
  /** Reprints the last receipt held in memory */
  
  public void onClick(View v) {
		
	// Reprint restores the count that printReceipt stored, because reprintArray holds slots 1 up
	// to one below that count. For example, a stored count of 21 leaves 20 saved lines and gives a
	// count of 21 again.
	if (reprintArray.size()>0) {
		asyncArray[0] = Integer.toString((reprintArray.size()+1));
		for (int i = 0; i < reprintArray.size(); i++) {
			asyncArray[i+1]=reprintArray.get(i);
		}
		// With the printer on, the receipt is printed; with it off, email is offered only when
		// paperless receipts were accepted.
		if (printToggleSwitch==1) {
			new AsyncTaskRunner2().execute(asyncArray);	
		} else {  //it was turned off so the user wants paperless
			if (paperlessReceipt==1) {
			 handleVirtualReceipt("receipt");
			}
		}
	 } else {
		// reprintArray stays empty until the first receipt of this process; older receipts come
		// from the history screen.
		final String memoryReceiptMsg = "No receipt in memory.  You must reprint it from the sales history.";
		alertMessage(memoryReceiptMsg);
	 } 
	          
  } //end onClick
}); //end rbutton onclick
 
 
 sButton.setOnClickListener(new View.OnClickListener() {
	   
  public void onClick(View v) {	  
	  Log.v( "sButton", "In sButton" );  
 	  // Inventory search screen; a chosen item returns under "booktoadd" and is looked up the same
 	  // way as a scan.
 	  Bundle bundle = new Bundle();
   	  bundle.putString("url", urlString);
   	  bundle.putString("assetsFN", assetsFileName);
  	  Intent intent = new Intent(activity,ScanInventory.class);
 	  intent.putExtras(bundle);
 	  Log.v("inventoryButton","calling scanInventory");
  	  startActivityForResult(intent,REQUEST_INVENTORY);
    } 
    	
});  //end onclick for sbutton

 
 tButton.setOnClickListener(new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
	
		 // Donation dialog: the title shows this tablet's donation total, and the input takes at
		 // most 6 characters of digits and a decimal point.
		 AlertDialog.Builder userDonation = new AlertDialog.Builder(MainActivity.this);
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
	    	 
	           // donationAmount is static, so it keeps the last text until the next donation.
	           donationAmount = userInputDonation.getText().toString();
           	 
	           //donations above 2,001 dollars are rejected
	           if (NumberUtils.isNumber(donationAmount)
	        		   && !(Double.parseDouble(donationAmount) > 2001) ) {
		                //construct a bookInfo to represent a donation item
		        	    BookInfo newDonationItem = new BookInfo();
		      	        // The donation barcode is the amount zero-padded to 12 characters with a
		      	        // leading 1, e.g. "20" gives "1000000000020". The item is non-taxable
		      	        // because of its Donation title, not its barcode.
		      	        newDonationItem.barcode = StringUtils.leftPad(donationAmount, 12, "0");
		      	        newDonationItem.barcode = "1".concat(newDonationItem.barcode);//donation barcode starts with 1
		      	        newDonationItem.title = "Donation";
		      		 	newDonationItem.price = donationAmount;
		      		 	newDonationItem.section = "-----";
		      		 	newDonationItem.readingLevel = "-----";
		      		 	newDonationItem.author = "-----";
		      		 	newDonationItem.series = "-----";  
		      		 	
		                 // Added to the cart like any other item; the amount reaches the donation
		                 // total only when printReceipt processes the sale.
		                 bookList.add(newDonationItem);
		                 index = bookList.size();
		                 index--;   //since it's a base 1 to 0 issue
		                 lastFound = index;
		      		  	         
		      		     final TextView displayText5 = (TextView)findViewById(R.id.shopping_cart_display_area);   
		      		     addToCart(lastFound, displayText5);
		      		     displayCart(displayText5, typedPriceItemsFlag);
		      		     
	           }
	           else {
		              // A rejected entry adds nothing, and the cart and its total stay as they
		              // were.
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
		    // Turning round-up on or off does not redraw the cart, so retainTotal and the round-up
		    // amount change only at the next displayCart. Turning it off also zeroes
		    // round_up_donation, so printReceipt adds no round-up item.
		    roundUpDonationToggleSwitch=1; 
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
		   round_up_donation = 0.0;
		   alertMessage ("********** Round Up for Donations is Off **********");
		   
	   }
	 } 
  });	
			
} //end of oncreate

	/**
	 * Starts ProcessRefund again, carrying the current isExchange. whichRefund sets it to 2 just
	 * before calling this, so the returned items are then charged as the purchase half of an
	 * exchange.
	 */
	protected void callRefund() {
		//starts the refund screen, e.g. for the return half of an exchange
		Bundle bundleFlag = new Bundle();
		bundleFlag.putIntegerArrayList("refundArray", shoppingCartArray);
		bundleFlag.putInt("exchange", isExchange);
		bundleFlag.putString("url", urlString);
		bundleFlag.putString("assetsFN", assetsFileName);
		bundleFlag.putDouble("tax", taxrate);

		Intent ip = new Intent(this, ProcessRefund.class);
		ip.putExtras(bundleFlag);
		startActivityForResult(ip, REQUEST_PROCESS_REFUND);
	}

	@Override
	protected void onDestroy() {
		
		System.out.println("onDestroy");
		// Static state is left as it is, so a new instance continues with the same cart and
		// settings.
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  
		// Always call the superclass so it can restore the view hierarchy
	  System.out.println("onRestoreInstanceState");
	  super.onRestoreInstanceState(savedInstanceState);
	  
	  if (savedInstanceState != null) System.out.println("MainActivity onRestoreInstanceState");
	  
	}
	  @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	  
		// Always call the superclass so it can save the view hierarchy
	  System.out.println("onSaveInstanceState");
	  super.onSaveInstanceState(savedInstanceState);
	  
	  if (savedInstanceState != null)System.out.println("MainActivity onSaveInstanceState");
	  
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
		Log.v("debug", "in onpause");
	}

	@Override
	protected void onRestart() {
		System.out.println("onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
		Log.v("debug", "in onresume");
	}

	/**
	 * Turns the refund screen's result into a cash, check or gift certificate refund, or refuses
	 * card refunds and voids in training mode. The amount is rounded to cents and refused above
	 * 200. With a tax rate other than 1.0, the user says whether the amount already includes tax.
	 * Confirming sets voidRefund, prints the receipt, empties the cart, prints or offers email,
	 * and for an exchange starts the second refund screen. All of this runs in dialog callbacks
	 * after this method returns.
	 */
	public void whichRefund() {
		System.out.println("in whichRefund");
		System.out.println("in whichRefund and refundAmount = " + refundAmount);
		// Rounded to cents with HALF_UP, e.g. "12.345" becomes "12.35". String.valueOf drops
		// trailing zeros, so 12.50 is kept as "12.5".
		refundAmount = String.valueOf(round(Double.parseDouble(refundAmount), 2));
		
		System.out.println("in whichRefund and truncated refundAmount = " + refundAmount);
		System.out.println("in whichRefund and refundType = " + refundType);
		//refundType
		//0 = cash
		//1 = check
		//2 = credit card
		//3 = credit card void
		//4 = gift certificate
		
		switch (refundType) {

			case 0: //cash refund selected
			case 1: //check refund selected
			case 4: //gift certificate refund selected
				// Cash, check and gift certificate refunds share one path and differ only in the
				// refundCashFlag each one sets.
				refundError = 0;
				//voidRefund keeps track of whether or not this receipt is for a refund
				//refundAmount is set to amount of the refund
				System.out.println("cash refund selected and refundAmount = " + refundAmount);
				System.out.println("cash refund selected and shoppingcartarray size = " + shoppingCartArray.size());

				// An amount over 200 shows an error dialog. Either way refundAmount is reset and
				// nothing is printed, e.g. 250 is refused while exactly 200 passes.
				if (refundAmount.isEmpty() || Double.parseDouble(refundAmount) > 200) {
					refundCashFlag = 0;
					if (Double.parseDouble(refundAmount) > 200) {

						AlertDialog.Builder refundError = new AlertDialog.Builder(MainActivity.this);

						refundError.setTitle("Invalid Refund Amount");
						refundError.setMessage("Refund not processed.  Please enter amount <= $200");
						refundError.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}});
						refundError.show();

					}
					refundAmount = "0";
					break;

				}

				// With tax configured, two nested confirmations decide the printed amount: Yes
				// keeps it, No multiplies it by taxrate, e.g. 10.00 at 1.07 becomes 10.7. The
				// break after gotTax.show() skips the no-tax path below, and the work happens
				// later in the callbacks.
				if (taxrate != 1.0) {
					//ask whether the entered amount already includes tax
					AlertDialog.Builder gotTax = new AlertDialog.Builder(MainActivity.this);

					gotTax.setTitle("Tax Included?");
					gotTax.setMessage("Does this refund amount include the tax that should be refunded also? (The tax would be shown on the receipt.)");
					gotTax.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										AlertDialog.Builder gotTaxConfirm = new AlertDialog.Builder(MainActivity.this);

										gotTaxConfirm.setTitle("Refund Amount");
										String msg = "This is the amount that will be refunded:  $".concat(refundAmount);
										gotTaxConfirm.setMessage(msg);
										gotTaxConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Maps refundType to the refundCashFlag codes that
															// printReceipt reads: 0 cash to 1, 1 check to 2, 4
															// gift certificate to 5.
															switch (refundType) {
																case 0:
																	refundCashFlag = 1;
																	break;
																case 1:
																	refundCashFlag = 2;
																	break;
																case 4:
																	refundCashFlag = 5;
																	break;
																default:
																	break;
															}
															// voidRefund must be set before printReceipt, which
															// then marks the item lines with -# and writes a
															// refund line instead of payment lines; printReceipt
															// clears it again.
															voidRefund = 1;
															printReceipt();
															alertMessage("Refund was successful");
															System.out.println("WhichRefund and returned from printReceipt about to deletecart");
															// deleteCart comes after printReceipt, which needs
															// the cart, and before printing, which needs only
															// asyncArray.
															deleteCart();
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															// For an exchange the returned item is refunded
															// first; isExchange 2 then starts the refund screen
															// again for the new items.
															if (isExchange == 1) {
																isExchange = 2;
																callRefund();
															}
														}});
										gotTaxConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Cancel abandons the refund: nothing is written,
															// and the cart stays filled.
															refundAmount = "0";
															refundCashFlag = 0;
														}});
										gotTaxConfirm.show();
									}});
					gotTax.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										AlertDialog.Builder updateTaxConfirm = new AlertDialog.Builder(MainActivity.this);

										updateTaxConfirm.setTitle("Refund Amount");
										// The message already shows the amount with tax added,
										// rounded the same way as the value stored below when OK
										// is pressed.
										String msg = "This amount now includes tax and will be refunded:  $"
												+ round(Double.parseDouble(refundAmount) * taxrate, 2);
										System.out.println("MainActivity--NEW WAY refund need to calculate tax and now amount = " + msg);
										updateTaxConfirm.setMessage(msg);
										updateTaxConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															switch (refundType) {
																case 0:
																	refundCashFlag = 1;
																	break;
																case 1:
																	refundCashFlag = 2;
																	break;
																case 4:
																	refundCashFlag = 5;
																	break;
																default:
																	break;
															}
															//add the tax to the refund amount
															refundAmount = String.valueOf(round(Double.parseDouble(refundAmount) * taxrate, 2));
															System.out.println("MainActivity--Refund and about to print receipt for refundAmount = " + refundAmount);
															voidRefund = 1;
															printReceipt();
															alertMessage("Refund was successful");
															System.out.println("WhichRefund and returned from printReceipt about to deletecart calculated tax");
															deleteCart();
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															if (isExchange == 1) {
																isExchange = 2;
																callRefund();
															}
														}});
										updateTaxConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															refundAmount = "0";
															refundCashFlag = 0;
														}});
										updateTaxConfirm.show();
									}});
					gotTax.show();
					break;
				}

				//no tax configured
				switch (refundType) {
					// Reached only when taxrate is 1.0; inLine2 first holds the dialog title.
					case 0:
						refundCashFlag = 1;
						inLine2 = "Cash Refund";
						break;
					case 1:
						refundCashFlag = 2;
						inLine2 = "Check Refund - return check to customer";
						break;
					case 4:
						refundCashFlag = 5;
						inLine2 = "Gift Certificate Refund";
						break;
					default:
						break;
				}
				AlertDialog.Builder refundConfirm = new AlertDialog.Builder(MainActivity.this);

				refundConfirm.setTitle(inLine2);
				// Multiplying by a rate of 1.0 changes nothing, so the amount shown equals
				// refundAmount.
				inLine2 = "This is the amount that will be refunded:  $" + round(Double.parseDouble(refundAmount) * taxrate, 2);
				System.out.println("MainActivity--Refund and this is the statment about to be posted:  " + inLine2);
				refundConfirm.setMessage(inLine2);
				refundConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									voidRefund = 1;
									printReceipt();
									alertMessage("Refund was successful");
									System.out.println("WhichRefund and returned from printReceipt about to deletecart no tax");
									deleteCart();
									if (printToggleSwitch == 1) {
										new AsyncTaskRunner2().execute(asyncArray);
									} else if (paperlessReceipt == 1) {
										handleVirtualReceipt("receipt");
									}
									System.out.println("in WhichRefund and isExchange = " + isExchange);
									if (isExchange == 1) {
										System.out.println("in WhichRefund and calling callRefund");
										isExchange = 2;
										callRefund();
									}
								}});
				refundConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									refundAmount = "0";
									refundCashFlag = 0;
								}});
				refundConfirm.show();
				break;

			// Card refunds and voids are refused in this training build; refundAmount and the
			// returned cart stay as they are.
			case 2: 	//credit refund (don't let in training mode)
				Log.v("debug", "in mbutton processing credit refunds");
				AlertDialog.Builder trainingOnlyMsg2 = new AlertDialog.Builder(MainActivity.this);

				trainingOnlyMsg2.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg2.setMessage("You cannot process credit refunds in training mode.");
				trainingOnlyMsg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}});
				trainingOnlyMsg2.show();
				break;

			case 3: 	//credit void
				Log.v("debug", "in mbutton processing credit voids");
				AlertDialog.Builder trainingOnlyMsg3 = new AlertDialog.Builder(MainActivity.this);

				trainingOnlyMsg3.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg3.setMessage("You cannot process credit voids in training mode.");
				trainingOnlyMsg3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}});
				trainingOnlyMsg3.show();
				break;

			default:
				Log.v("MainActivity", "Refund default");
				break;

		}
		System.out.println("leaving whichRefund");

	}

	/**
	 * Takes payment for the cart. The amount due is retainTotal, less any partial payment already
	 * taken. The payment kinds are listed in the order of the creditCardPayment codes that
	 * printReceipt reads: 0 cash, 1 credit, 2 check, 3 gift certificate, 4 book buck, 5 donation
	 * used. A gift certificate, book buck or donation that does not cover what is due becomes the
	 * one partial payment of the sale, and checkout then asks again for the rest.
	 */
	public void checkoutButtonPressed(final View v) {
		Log.v("checkoutButtonPressed", "retainTotal = " + retainTotal + "  partialPaymentValue = " + partialPaymentValue);
		// Recomputed on every call, so after a partial payment the recursive call asks only for
		// the rest, e.g. retainTotal 12.00 with a 5.00 book buck leaves 7.00.
		final double amountDue = round(Double.parseDouble(retainTotal) - Double.parseDouble(partialPaymentValue), 2);
		final String amountDueStr = String.format("%.2f", amountDue);
		final String onePartialPaymentOnly = "Only one partial payment per sale.  Please choose another payment for the $".concat(amountDueStr);

		// a paid sale ends as an approved card charge does, then the receipts are backed up
		final Runnable finishSale = new Runnable() {
			// Order matters: printReceipt needs the cart and the payment fields, deleteCart then
			// empties the cart, and displayCart redraws it empty so retainTotal returns to 0.00.
			public void run() {
				printReceipt();
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}
				deleteCart();
				EditText editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
				// writeToCloud makes the BFBF folder that fileCopy writes into
				writeToCloud();
				// A failed copy is only logged, so the sale stands even when the backup fails.
				try {
					fileCopy();
				} catch (IOException e) {
					Log.v("checkoutButtonPressed", "problem copying the receipts");
				}
			}
		};

		AlertDialog.Builder paymentKind = new AlertDialog.Builder(MainActivity.this);
		paymentKind.setTitle("Amount Due = $".concat(amountDueStr));
		// List positions are the which values switched on below, and they match the
		// creditCardPayment codes 0 to 5.
		String[] kinds = {"Cash", "Credit Card", "Check", "Gift Certificate", "Book Buck", "Donation Used"};
		paymentKind.setItems(kinds, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				switch (which) {
				case 1: // credit card
					// Card charges are never taken here; the message shown depends only on whether
					// the settings disabled cards.
					if (creditCardEnabledFlag.equals("disabled")) {
						alertMessage("Credit cards are disabled on this tablet");
					} else {
						AlertDialog.Builder trainingOnlyMsg = new AlertDialog.Builder(MainActivity.this);
						trainingOnlyMsg.setTitle("*** TRAINING ONLY ***");
						trainingOnlyMsg.setMessage("You cannot process credit charges in training mode.");
						trainingOnlyMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}});
						trainingOnlyMsg.show();
					}
					break;

				case 4: // book buck, worth $5
					// A book buck covers the sale when 5.00 is at least the amount due. Otherwise
					// it becomes the partial payment and checkout runs again, e.g. 7.50 due leaves
					// 2.50. A book buck offered after another partial payment is refused.
					if (5.00 >= amountDue) {
						creditCardPayment = 4;
						paymentData = "5.00";
						bookBuckUsed = 1;
						bookBuckCount++;
						finishSale.run();
					} else if (partialPaymentFlag != 99) {
						alertMessage(onePartialPaymentOnly);
					} else {
						partialPaymentFlag = 4;
						partialPaymentValue = "5.00";
						bookBuckUsed = 1;
						bookBuckCount++;
						checkoutButtonPressed(v);
					}
					break;

				case 5: // donation used, from this tablet's donation pool
					// The pool is tempDonationTotal, not the saved total. Covering the sale
					// subtracts the amount due from it, e.g. a 30.00 pool and 12.50 due leave
					// 17.50.
					if (round(tempDonationTotal, 2) <= 0) {
						alertMessage("There are no donations on this tablet to use");
					} else if (round(tempDonationTotal, 2) >= amountDue) {
						creditCardPayment = 5;
						paymentData = amountDueStr;
						tempDonationTotal = round(tempDonationTotal - amountDue, 2);
						finishSale.run();
					} else if (partialPaymentFlag != 99) {
						alertMessage(onePartialPaymentOnly);
					} else {
						// A smaller pool is used up entirely as the partial payment, e.g. 4.00
						// against 10.00 due leaves 6.00 for another kind of payment.
						partialPaymentFlag = 5;
						partialPaymentValue = String.format("%.2f", tempDonationTotal);
						tempDonationTotal = 0.00;
						checkoutButtonPressed(v);
					}
					break;

				default: // cash, check and gift certificate ask for an amount
					AlertDialog.Builder payment = new AlertDialog.Builder(MainActivity.this);
					final EditText checkNumber = new EditText(MainActivity.this);
					final EditText amount = new EditText(MainActivity.this);
					amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					amount.setSingleLine();
					// Checks ask for a number and an amount, stacked vertically; cash and gift
					// certificates ask only for an amount.
					if (which == 2) {
						payment.setTitle("Check Payment");
						payment.setMessage("Amount due $".concat(amountDueStr).concat(".  Please enter the check number and the check amount."));
						checkNumber.setHint("check number");
						checkNumber.setSingleLine();
						amount.setHint("check amount");
						LinearLayout checkLayout = new LinearLayout(MainActivity.this);
						checkLayout.setOrientation(LinearLayout.VERTICAL);
						checkLayout.addView(checkNumber);
						checkLayout.addView(amount);
						payment.setView(checkLayout);
					} else {
						payment.setTitle(which == 0 ? "Cash Payment" : "Gift Certificate");
						payment.setMessage(which == 0 ? "Amount due $".concat(amountDueStr).concat(".  Please enter the cash tendered.")
								: "Amount due $".concat(amountDueStr).concat(".  Please enter the value of the gift certificate."));
						payment.setView(amount);
					}
					payment.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String typed = amount.getText().toString();
							// An empty amount, or a check without a number, takes no payment, and
							// checkout must be pressed again.
							if (typed.isEmpty() || (which == 2 && checkNumber.getText().toString().isEmpty())) {
								alertMessage("You must enter a valid amount.  No payment was taken.");
							} else if (which == 3) {
								if (Double.parseDouble(typed) >= amountDue) {
									creditCardPayment = 3;
									paymentData = typed;
									finishSale.run();
								} else if (partialPaymentFlag != 99) {
									alertMessage(onePartialPaymentOnly);
								} else {
									partialPaymentFlag = 3;
									partialPaymentValue = typed;
									// giftFlag 1 and giftValue record the certificate;
									// printReceipt reads giftFlag to lay out the card line.
									giftFlag = 1;
									giftValue = typed;
									checkoutButtonPressed(v);
								}
							} else if (Double.parseDouble(typed) < amountDue) {
								// Cash or a check below the amount due is refused, and no partial
								// cash or check payment is recorded on this path.
								alertMessage("The amount entered is less than the $".concat(amountDueStr).concat(" due.  No payment was taken."));
							} else if (which == 0) {
								// For cash, paymentData and cashAmount keep the tendered text and
								// cashForReport keeps the amount due, e.g. 20 tendered on 12.50
								// due; printReceipt then shows 7.50 change.
								creditCardPayment = 0;
								paymentData = typed;
								cashAmount = typed;
								cashForReport = amountDue;
								finishSale.run();
							} else {
								creditCardPayment = 2;
								paymentData2 = checkNumber.getText().toString();
								paymentData = typed;
								checkAmount = typed;
								// checkChange is tendered minus due, e.g. a 15.00 check on 12.50
								// due gives 2.50, which printReceipt writes as a checkchange
								// report line.
								checkChange = round(Double.parseDouble(typed) - amountDue, 2);
								finishSale.run();
							}
						}});
					payment.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Log.v("checkoutButtonPressed", "payment cancelled");
						}});
					AlertDialog paymentDialog = payment.create();
					paymentDialog.getWindow().setGravity(Gravity.TOP);
					paymentDialog.show();
					break;
				}
			}});
		// Both levels of dialog return at once; all payment handling happens in the callbacks
		// above.
		AlertDialog dialog_card = paymentKind.create();
		dialog_card.getWindow().setGravity(Gravity.TOP);
		dialog_card.show();
	}
	
	/**
	 * Dispatches on the request code in a single if-else chain. Most branches act only on
	 * RESULT_OK and read the returned Bundle by fixed keys, so they depend on the other screen
	 * using those exact keys. Several branches end by printing through AsyncTaskRunner2 or by
	 * offering email.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OnActivityResult", "in onactivityresult");
		if (requestCode == REQUEST_CODE_SCAN) // CASE SCAN0 Handle return from external Scan applicaton
		{
			if (resultCode == RESULT_OK) {
				String barcode = data.getStringExtra(Scan.BARCODE);
				String barcodeFormat = data.getStringExtra(Scan.Pro.FORMAT);
				Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
				Log.v("MainActivity", "scanned barcode = " + barcode);
				Log.v("MainActivity", "barcode.length ==" + barcode.length());
				// If we scan a 13-digit barcode and it starts with a zero, then lop off the zero
				if ((barcode.length() == 13) && barcode.substring(0, 1).equals("0")) {
					// A 13-digit code that starts with zero loses that zero, e.g. "0123456789012"
					// becomes "123456789012", so it can match 12-digit barcodes in bookList.
					barcode = barcode.substring(1);
				}
				String resultText = barcode;
				scannedBarcode = barcode; // Keep track of the most recent scan
				EditText editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.setText(barcode);
				if (barcodeFormat != null) {
					resultText = resultText + "\n" + barcodeFormat;
				}
				// With an empty bookList the scan is only logged, and the code stays in the field.
				if (bookList.size() == 0) {
					Log.v("debug", "arrayOfBarcodes 99");
				} else {
					// Find the index of the barcode in bookList
					lastFound = lookup(scannedBarcode, bookList.size(), lastFound, editText5);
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
						// The soft keyboard is shown so the next code can be typed right away.
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
						// A short acknowledgement tone plays, and the generator is released 100 ms
						// later on the main thread, after the 10 ms tone.
						ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
						tg.startTone(ToneGenerator.TONE_PROP_ACK, 10); // Beep to let the user know the scan was successful
						new Handler().postDelayed(tg::release, 100); // freed once the beep has played
						// After a successful scan the scanner starts again at once, so items can
						// be scanned one after another until it returns without a result.
						Intent intent = new Intent(Scan.ACTION);
						startActivityForResult(intent, REQUEST_CODE_SCAN); // Launch the barcode scanner application
						// newData 1 stays set, so a later press of the add button adds this item
						// once more.
						newData = 1;
					} else {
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
			} else {
				Log.v("ERROR!", "Error returning from scan or hit back button");
				newData = 0;
			}
		} else if (requestCode == REQUEST_EDIT_CART) // CASE 1 Handle return from Edit Cart Application
		{
			if (resultCode == RESULT_OK) {
				// get newly created arrayOfItems
				Bundle b = data.getExtras();
				ArrayList<String> editData = b.getStringArrayList("editdata");
				Collections.reverse(editData);
				// The cart is replaced by the returned index list and count, which must agree
				// because displayCart reads list entries up to the count.
				shoppingCartArray = b.getIntegerArrayList("items");
				shoppingCartIndex = b.getInt("index");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("ERROR!", "Error returning from request edit cart");
			}
		} else if (requestCode == REQUEST_PAYMENT_PROCESSING) // CASE 2  Handle return from method to display totals and take payment
		{
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				// Only the payment kind is taken from this result; the cart is redrawn but not
				// charged or printed.
				creditCardPayment = b.getInt("creditFlag");
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			} else {
				Log.v("ERROR!", "Error returning from request payment processing");
			}
		} else if (requestCode == REQUEST_CREDIT_CHARGE) {
			// A payment screen left with Back returns no data; that takes the failure path below.
			Bundle bTotal = (data == null) ? new Bundle() : data.getExtras();
			// A refId equal to the fixed string of x characters counts as a failure even with
			// RESULT_OK. && checks the result code first, so a missing refId after Back is never
			// compared.
			creditRefNumber = bTotal.getString("refId");
			String totalPrice = bTotal.getString("total");
			if ((resultCode == RESULT_OK) && (!(creditRefNumber.equals("xxxxxxxxxx")))) {
				creditCardPayment = 1; // approved
				alertMessage("Approved.  Reference #" + creditRefNumber);
				// Same finishing order as checkout's finishSale, but without the backup copies.
				printReceipt();
				// print receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}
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
				// A failed charge restores the donation pool if donations were used, since
				// checkout had already drawn tempDonationTotal down.
				if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
					tempDonationTotal = donationTotal;
				}
				giftFlag = 0; // 0 = no gift card payment, 1 = gift card payment, 2 = store credit
				giftValue = "0";
				checkAmount = "0";
				cashAmount = "0";
				partialPaymentValue = "0";
				// All payment fields return to their idle values, with partialPaymentFlag at 99,
				// so the next checkout starts clean.
				partialPaymentFlag = 99;
				refundCashFlag = 0;
				printTwoReceipts = 0;
				voidRefund = 0;
				TextView displayText8 = (TextView) findViewById(R.id.shopping_cart_display_area);
				displayCart(displayText8, typedPriceItemsFlag);
			}
		} else if (requestCode == REQUEST_HISTORY) // CASE 7 Handle return from History screen
		{
			if (resultCode == RESULT_OK) {
				Log.v("RETURN!", "Return from Request_History");
				Bundle bReceipt = data.getExtras();
				// The history screen replaces asyncArray with its own array and count; a count of
				// 0 sends nothing.
				asyncCount = bReceipt.getInt("receiptCount");
				asyncArray = bReceipt.getStringArray("receiptArray");
				Log.v("RETURN!", "*************************** ascyncount = " + asyncCount);
				if (asyncCount > 0) // Something to print
				{
					if (printToggleSwitch == 1) {
						new AsyncTaskRunner2().execute(asyncArray);
					} else {
						// Unlike sales, this email offer appears even when paperless receipts were
						// declined.
						handleVirtualReceipt("receipt");
					}
				}
			} else {
				Log.v("ERROR", "Problem with History Receipt");
			}
		} else if (requestCode == REQUEST_SETUP) // CASE 4 Handle return from Request Setup from SettingsScreen
		{
			if (resultCode == RESULT_OK) {
				Log.v("RETURN!", "REturn from REQUEST SETUP");
				Bundle bSetUp = data.getExtras();
				// Settings arrive as numbers, and writeToTaxFile writes those numbers directly;
				// the text copies read at first open are not updated.
				taxrate = bSetUp.getDouble("taxRate");
				schoolName = bSetUp.getString("schoolName");
				discount = bSetUp.getDouble("discountRate");
				creditCardEnabledFlag = bSetUp.getString("ccEnabledFlag");
				bbReportFlag = bSetUp.getInt("bbReportFlag");
				asyncArray = bSetUp.getStringArray("receipts");
				numberOfReceipts = bSetUp.getInt("numberOfReceipts");
				// Need to update the filenames
				if (!(schoolName.length() == 0)) {
					// File names are rebuilt only for a nonempty school name, and the donation
					// total is then reloaded from the new donations file; a missing file gives 0.
					receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
					reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
					reorderFileName = schoolName.concat("Reorders").concat(uniqueAddress).concat(".txt");
					newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt");
					eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
					eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
					bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
					prepaidsFileName = schoolName.concat("Prepaids").concat(uniqueAddress).concat(".txt");
					donationsFileName = schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");
					getDonationAmount();
				}
				// The settings file is rewritten only when the setup screen returns updateFileFlag
				// 1.
				updateTaxInfo = bSetUp.getInt("updateFileFlag");
				if (updateTaxInfo == 1) {
					writeToTaxFile(); // Update the file
				}
				// The Book Bucks report is the asyncArray received above.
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
		} else if ((requestCode == REQUEST_CREDIT_VOID) || (requestCode == REQUEST_CREDIT_REFUND)) // CASE 6 Handle return from VOID or REFUND
		{
			if (resultCode == RESULT_OK) {
				// A card void or refund approved elsewhere prints a refund receipt: voidRefund is
				// 1, refundCashFlag is 4 for a void or 3 for a refund, and the returned total
				// becomes refundAmount.
				Log.v("MainActivity", "in RESULT_OK for VOID oR REFUND");
				Bundle bTotal = data.getExtras();
				creditRefNumber = bTotal.getString("refId");
				String totalPrice = bTotal.getString("total");
				voidRefund = 1; // approved
				if (requestCode == REQUEST_CREDIT_VOID) {
					refundCashFlag = 4;
					alertMessage("Void successful.  Reference #" + creditRefNumber);
				} else {
					refundCashFlag = 3;
					alertMessage("Refund successful.  Reference #" + creditRefNumber);
				}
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
				// Both kinds of failure reset the payment fields and suggest trying the other
				// operation.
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
				if (requestCode == REQUEST_CREDIT_VOID) {
					alertMessage("Void failed.  If credit charge was more than 24 hours ago, try processing a refund.");
				} else {
					alertMessage("Refund failed.  If credit charge occurred today, try processing a void.");
				}
			}
		} else if (requestCode == REQUEST_REPORT) // Handle return from Request Report
		{
			if (resultCode == RESULT_OK) {
				Log.v("Return Request", "Return from RequestReport & OK");
				Bundle bTotal = data.getExtras();
				// printArray2 must carry its line count in slot 0, because AsyncTaskRunner2 reads
				// it from there.
				printArray2 = bTotal.getStringArray("pArray");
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
		} else if (requestCode == REQUEST_INVENTORY) {
			if (resultCode == RESULT_OK) {
				Log.v("MainActivity", "Return from Request inventory");
				Bundle inventoryRequest = data.getExtras();
				// addbook 1 means an item was chosen. It is looked up by barcode exactly as a scan
				// is, and newData stays at 1.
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
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
							ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
							tg.startTone(ToneGenerator.TONE_PROP_ACK, 10); // Beep to let the user know the item was added
							new Handler().postDelayed(tg::release, 100); // freed once the beep has played
						} else {
							// Display "Not Found" in toast
							String msgLine2 = "**** ".concat(bookToAdd).concat(" was not found ****");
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
		} else if (requestCode == REQUEST_END_OF_FAIR) // Handle return from Request_End_Of_Fair_Options
		{
			Log.v("MainActivity", "Return from Request End of Fair");
			// printFlag 1 copies the calculations file and then the books file into asyncArray,
			// and 2 copies only the calculations; each copied line gets a newline appended.
			if (resultCode == RESULT_OK) {
				Bundle bRequest = data.getExtras();
				printBooksWithProfitsFlag = bRequest.getInt("printFlag"); // 1 = itemized, 2 = calculations only
				if (printBooksWithProfitsFlag == 1) // Item level detail and summary
				{
					// If the calculations file cannot be read, the books start at slot 1;
					// otherwise they follow its last line. For example, 10 calculation lines fill
					// slots 1 to 10, 5 book lines fill 11 to 15, and slot 0 becomes 15.
					reorderIndex = 1; // the books follow the calculations, or start the list without them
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
							// Output happens only inside the books read, so if that file cannot be
							// read, the calculations alone are neither printed nor emailed.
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
		} else if (requestCode == REQUEST_BOOK_FAIR_CHAIR) // Handle return from REquest_Book_Fair_Chair_Options
		{
			Log.v("MainActivity", "Return from Request End of Fair");
			if (resultCode == RESULT_OK) {
				Bundle bChair = data.getExtras();
				// methodFlag selects the chair-duties action: 1 report, 2 tax rate, 3 settings, 4
				// reorder email, 5 end-of-fair files, 6 coming-soon list, 7 nothing further.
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
							// An itemized report headed for paper first warns about paper use; Yes
							// sends it to the email flow instead of printing.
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
						// changeTaxRate asks for the password and the new rate in dialogs of its
						// own.
						changeTaxRate();
						break;
					case 3: // chose admin
						Log.v("MainActivity", "3 --- chose admin");
						// Unlike the setup result, file names are rebuilt here only when taxFlag
						// is 1, and both donation totals are zeroed before reloading from the new
						// file.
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
						asyncCount = bChair.getInt("reorderSize");
						// Codes 1 and 2 both send the new-reorder file; emailDataFlag 4 tells
						// AsyncTaskRunner which file to send and which status message to show.
						if ((reorderMail == 1) | (reorderMail == 2)) {
							emailDataFlag = 4; // two reorder files
							sendEmailToUser = 0; // default unless the user has a personal email
							// fileIsGood turns false when the file is missing, unreadable or
							// empty; an empty file shows as reorderIndex still being 1.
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
								// The personal address is asked for twice. An empty first answer
								// sends only the standard email. A nonempty one is shown again for
								// confirmation and sets sendEmailToUser to 1, even if the second
								// box is cleared, which makes userEmail "0".
								askForEmail.setTitle("Email Address");
								askForEmail.setMessage("If you would like this reorder emailed to you also, please enter your email below");
								final EditText userEmailInput = new EditText(MainActivity.this);
								userEmailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
								userEmailInput.setSingleLine(true);
								askForEmail.setView(userEmailInput);
								askForEmail.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										userEmail = userEmailInput.getText().toString();
										if (userEmail.isEmpty()) // No personal email so just send to bookfair chair
										{
											userEmail = "0";
											// AsyncTaskRunner reads emailDataFlag, the file names
											// and asyncArray when it runs, so they should stay
											// unchanged until it starts.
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
						// Same copy as the end-of-fair result, except that the first calculations
						// line is prefixed with school and tablet plus a blank line, e.g.
						// "training   Tablet 3". Itemized output is always emailed, never printed.
						printBooksWithProfitsFlag = bChair.getInt("printFlag"); // 1 = itemized, 2 = calculations only
						if (printBooksWithProfitsFlag == 1) // Item level detail and summary
						{
							reorderIndex = 1; // the books follow the calculations, or start the list without them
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
							// Email is offered only when at least one line was copied;
							// reorderIndex stays 1 when both files are missing or empty.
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
						// The prepaids file is copied into asyncArray and always offered by email
						// with emailDataFlag 8.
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
		} else if (requestCode == REQUEST_PROCESS_REFUND) {
			// Result of ProcessRefund: the returned items replace the cart and typed prices become
			// ITEM entries. The exchange state then picks the next step: refund dialogs on the
			// first pass, purchase checkout on the second.
			if (resultCode == RESULT_OK) {
				System.out.println("Main Activity onActivityResult and Return from process refund");
				// typedPriceArray is cleared first and then replaced by the returned list.
				typedPriceArray.clear();
				Bundle bReceipt = data.getExtras();

				shoppingCartIndex = bReceipt.getInt("refundCount");
				System.out.println("MainActivity onActivityResult got shoppingCartIndex");
				shoppingCartArray = bReceipt.getIntegerArrayList("refundArray");
				System.out.println("MainActivity onActivityResult got shoppingCartArray");
				refundAmount = bReceipt.getString("refundTotal");
				System.out.println("MainActivity onActivityResult got refundAmount");
				typedPriceArray = bReceipt.getStringArrayList("typedPrices");
				System.out.println("MainActivity onActivityResult got stypedPriceArray");

				refundType = bReceipt.getInt("choice");
				System.out.println("MainActivity onActivityResult got refundtype");

				System.out.println("Return from process refund and shoppingcartindex = " + shoppingCartIndex);
				System.out.println("Return from process refund and shoppingCartArray size = " + shoppingCartArray.size());

				// Need to check for any typed prices and add to shopping cart
				for (int i = 0; i < typedPriceArray.size(); i++) {
					System.out.println("Need to add this typed price to shopping cart " + typedPriceArray.get(i));
					// Built like a typed price at the add button: zero-padded to 13 characters and
					// titled ITEM. addToCart inserts it at position shoppingCartIndex, which is
					// right after the returned entries when the count matches the list.
					BookInfo newItem = new BookInfo();
					newItem.barcode = StringUtils.leftPad(typedPriceArray.get(i), 13, "0");
					Log.v("Case 2", "padded barcode = " + newItem.barcode);
					newItem.title = "ITEM";
					newItem.price = typedPriceArray.get(i); // store the typed price
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";
					bookList.add(newItem);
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

				// isExchange 0 or 1 means a refund; whichRefund shows the refund dialogs and, for
				// an exchange, starts the second pass.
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
						// retainTotal is taken from the refund screen's total, so checkout asks
						// for that amount for the new items.
						retainTotal = refundAmount; // Sets up the value for Checkout to process the credit
						checkoutButtonPressed(view3); // jumps into the normal checkout processing
					} else if (shoppingCartArray.size() == 0) {
						// An empty returned list processes nothing.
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
		// Reset after every result, whichever request code arrived.
		printBooksWithProfitsFlag = 0; // reset since we are done with it
	}

    /**
     * Binds nButton and shows the printer state on it. With the printer off, it asks whether to
     * offer email after each transaction and sets paperlessReceipt to 1 or 0; with the printer on,
     * it turns the offer off without asking. Sales consult paperlessReceipt only when the printer
     * is off.
     */
    public void processPrinterToggleSwitch (){
        Log.v("in processPrinterToggleSwitch", "printToggleSwitch = " + printToggleSwitch);
        if (printToggleSwitch == 0) {

            nButton = (Button) findViewById(R.id.toggle_switch);
            nButton.setBackgroundResource(R.drawable.on_off_button);
            nButton.setText("  Printer Off  ");

            AlertDialog.Builder virtualReceiptMsg = new AlertDialog.Builder(MainActivity.this);
            virtualReceiptMsg.setTitle("Paperless Receipts");

            String message = "Automatic printing of receipts after each transaction is turned off.  Would you like to be prompted to input "
                    + "an email address to receive a paperless receipt after each transaction?";

            virtualReceiptMsg.setMessage(message);

            virtualReceiptMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            paperlessReceipt = 1;
                        } // end onclick
                    }); //end set positive button confirm

            virtualReceiptMsg.setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            paperlessReceipt = 0;  // dont go to the email form
                        } //end onclick
                    }); //end set negative button cancel

            virtualReceiptMsg.show();

        } else {
            nButton = (Button) findViewById(R.id.toggle_switch);
            nButton.setBackgroundResource(R.drawable.on_off_button);
            nButton.setText("  Printer On  ");
            paperlessReceipt = 0;  // not on the email option automatically
        } // end else to turn the printer on

    }

    // method invoked when the user clicks on the set tax rate button
    public void changeTaxRate(){
        // Asks for a password and, when it matches a fixed string, for a new tax multiplier.
        // updateTaxInfo is cleared first and set to 1 only when a rate is saved to the settings
        // file. The dialogs return at once, so the rate changes inside their callbacks.
        Log.v("jButton", "In jButton");
        updateTaxInfo = 0;

        AlertDialog.Builder displayPW = new AlertDialog.Builder(MainActivity.this);

        displayPW.setTitle("Password Required");

        String message = "Please enter the password: ";

        displayPW.setMessage(message);

        // Set an EditText view to get user input
        final EditText userPW = new EditText(this);
        userPW.setInputType(InputType.TYPE_CLASS_TEXT);  // makes the password cleartext
        displayPW.setView(userPW);

        displayPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        enteredPW = userPW.getText().toString();

                        // if the password is correct, give dialog for the tax showing the current tax rate
                        if (enteredPW.equals("tax")) {

                            AlertDialog.Builder displayTax = new AlertDialog.Builder(MainActivity.this);
                            displayTax.setTitle("Change Tax");
                            String message = "Please enter the new tax rate in decimal format.  For example, a 7% tax should be written as 1.07 \nA 6.75% tax should be written as 1.0675  \nNo tax should be written as 1.00  \nThe current tax rate is set at " + Double.toString(taxrate);
                            displayTax.setMessage(message);
                            final EditText userTax = new EditText(MainActivity.this);
                            userTax.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            userTax.setSingleLine(true);
                            displayTax.setView(userTax);

                            displayTax.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {

                                            String enteredTax = userTax.getText().toString();

                                            // An empty entry keeps the rate, and the Tax Rate Set
                                            // dialog still shows the current value.
                                            if(enteredTax.length()!=0)
                                            {
                                                // text that isn't a number, such as a lone ".",
                                                // keeps the old rate
                                                taxrate = NumberUtils.toDouble(enteredTax, taxrate);
                                                updateTaxInfo = 1;
                                                enteredPW = "wrong"; // remove the pw
                                                writeToTaxFile();
                                            }
                                            else
                                            {
                                                Log.v("tax len = 0", "no value entered");
                                            }

                                            AlertDialog.Builder displayTax = new AlertDialog.Builder(MainActivity.this);
                                            displayTax.setTitle("Tax Rate Set");
                                            String message = "The tax rate is set to " + Double.toString(taxrate);
                                            displayTax.setMessage(message);
                                            displayTax.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                        public void onClick(DialogInterface dialog, int whichButton)

                                                        {
                                                            Log.v("Set Tax Rate", "Just displayed message about new tax rate");
                                                        }
                                                    }
                                            );  // end ok

                                            displayTax.show();
                                        }

                                    }
                            );  // end ok

                            // leaves the method without changing the current tax setting
                            displayTax.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Log.v("Cancel", "Leaving set tax without changing tax");
                                        }
                                    }
                            );

                            final AlertDialog displayTaxDialog = displayTax.create();
                            displayTaxDialog.getWindow().setGravity(Gravity.TOP);
                            displayTaxDialog.show();


                        }
                        //if entered PW is incorrect then message will alert user
                        else {
                            AlertDialog.Builder incorrectPW = new AlertDialog.Builder(MainActivity.this);
                            incorrectPW.setTitle("Incorrect Password");

                            String message = "Sorry...the password you entered is incorrect";

                            incorrectPW.setMessage(message);
                            incorrectPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Log.v("WRONG PW----", "WRONG PW!!!");
                                        } //end onclick
                                    }); //end set positive button
                            incorrectPW.show();
                        }

                    } // end onclick

                }); //end set positive button

        final AlertDialog displayPWDialog = displayPW.create();
        displayPWDialog.getWindow().setGravity(Gravity.TOP);

        displayPWDialog.show();
    } // end changeTaxRate


    /**
     * Rewrites the settings file in the order onCreate reads it: rate, school, discount, card
     * flag, receipt count, one per line. Numbers are written with Double.toString, e.g. 1.07 and
     * 0.1, which onCreate parses back with Double.valueOf. MODE_PRIVATE replaces the old content,
     * and failures are only logged.
     */
    public void writeToTaxFile(){
        Log.v("in WriteToTaxFile", Integer.toString(updateTaxInfo));
        FileOutputStream fos;
        try {
            fos = openFileOutput(taxFile, Context.MODE_PRIVATE);
            fos.write(Double.toString(taxrate).getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs
            fos.write(schoolName.getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs

            fos.write(Double.toString(discount).getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs
            fos.write(creditCardEnabledFlag.getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs


            fos.write(Integer.toString(numberOfReceipts).getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs

            fos.close();
        } catch (Exception e) {
            Log.v("WriteToTaxFile", "error opening taxrate file");
        }

    } // end writeToTaxFile

    /**
     * Overwrites the donations file with donationTotal as a single line, e.g. 42.5;
     * getDonationAmount reads the last line back.
     */
    public void setDonationAmount(){
        // saves the carryover value of the donation to a text file
        System.out.println("in setDonationAmount");

      FileOutputStream fos;
        try {
            fos = openFileOutput(donationsFileName, Context.MODE_PRIVATE);
            fos.write(String.valueOf(donationTotal).getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs
            fos.close();

            System.out.println("just saved donationTotal to donationsFileName and donationtotal = " + donationTotal);
        } catch (Exception e) {
            System.out.println("error trying to write to donation file in setDonationAmount");
        }

    } // end setDonationAmount


    /**
     * Reads every line and keeps the last one as donationTotal. A missing file raises
     * FileNotFoundException, an IOException, which sets the total to 0.
     */
    public void getDonationAmount(){
        // reads the carryover value of the donation; the last line of the file wins
        System.out.println("in getDonationAmount");
        FileInputStream fis;
        try {
            fis = openFileInput(donationsFileName);
            if(fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String donationLine;

                while((donationLine = br.readLine()) != null) {
                    donationTotal = Double.parseDouble(donationLine);
                    System.out.println("reading donationsfile and donationTotal now = " + donationTotal);
                }
            }
            else{
                donationTotal = 0;
            }
            fis.close();
        } catch (IOException e) {
            System.out.println("error reading donationsfile");
            donationTotal = 0;
        }

        // Rounds to cents by scaling by 100, rounding to a whole number and scaling back; the pool
        // starts equal to the saved total.
        tempDonationTotal = (Math.round(donationTotal * 100.0) / 100.0);   // rounds the value to cents

    } // end getDonationAmount


    /**
     * Writes a backup file named school + tablet + "data.txt" in a BFBF folder on external
     * storage: a timestamp first, then the whole receipts file appended raw through file channels.
     * FileWriter truncates, so each call replaces the previous backup.
     */
    public void writeToCloud(){
        Log.v("in WriteToCloud", "writing to documents folder ");


        try {

            File folder = new File(Environment.getExternalStorageDirectory()+"/BFBF");
            if (!folder.exists()) {
                // Only the BFBF folder itself is created; fileCopy's Receipts subfolder depends on
                // it existing.
                folder.mkdir();
            }

            File gpxfile = new File(folder.getAbsolutePath(), schoolName.concat(uniqueAddress).concat("data.txt"));
            BufferedWriter toWrite = new BufferedWriter(new FileWriter(gpxfile));

            Date d = new Date();
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy  HH:mm:ss");
            toWrite.write(df.format(d));
            toWrite.close();

            // copies the receipts file into the data file
            FileChannel inChannel = null,outChannel=null;
            try {
                // A missing receipts file leaves inChannel null, so only the timestamp is written.
                inChannel = openFileInput(receiptsFileName).getChannel();
                outChannel = new FileOutputStream(gpxfile, true).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try
            {
                if (inChannel != null && outChannel != null)
                    inChannel.transferTo(0, inChannel.size(), outChannel);
            }
            catch (IOException e)
            {
                Log.v("writeToCloud", "problem with channel transfer");

            }
            finally
            {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }

        } catch (IOException e) {
            Log.v("WriteToCloud", "problem writing file ");
        }
        return;


    }


    /**
     * Copies the receipts file line by line into BFBF/Receipts as school + "ReceiptsDaily" +
     * tablet, then the reorders file into BFBF as school + "REORDERSDaily" + tablet. Each copy
     * replaces the previous one. A read failure still rewrites the target with whatever lines were
     * read, possibly none.
     */
    public void  fileCopy() throws IOException {

        ArrayList<String> receiptLines = new ArrayList<String>();

        // the daily receipts are copied into the BFBF/Receipts folder
        File folder = new File(Environment.getExternalStorageDirectory()+"/BFBF/Receipts");
        if (!folder.exists()) {
            // mkdir makes only the last folder level, so this relies on writeToCloud having
            // created BFBF first, which finishSale's order ensures.
            folder.mkdir();
        }

        System.out.println("in filecopy");
        File gpxfile = new File(folder.getAbsolutePath(), schoolName.concat("ReceiptsDaily").concat(uniqueAddress).concat(".txt"));

        FileInputStream fis;
        try {
            fis = openFileInput(receiptsFileName);
            if(fis != null){
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null) {
                    line = line.concat("\n");
                    receiptLines.add(line);
                }
            }
            fis.close();
          }

        catch (IOException e) {
            Log.v("Error", "Copying receipts file to myFiles");
        }

        try {
            // copies the receipts saved for the day into the folder of bfbf
            BufferedWriter toWrite = new BufferedWriter(new FileWriter(gpxfile));

            // Every line read is written.
            for(int i=0; i < receiptLines.size(); i++) {
                toWrite.write(receiptLines.get(i));
            } // end for the receiptLines.size

            toWrite.close();

        } catch (IOException e) {
            Log.v("Error", "error pasting to file in bfbf folder");
        }


        // the daily reorders are copied into the BFBF folder
        File folder2 = new File(Environment.getExternalStorageDirectory()+"/BFBF");


        // The same list is reused for the reorder lines after it is cleared.
        receiptLines.clear();
        File gpxfile2 = new File(folder2.getAbsolutePath(), schoolName.concat("REORDERSDaily").concat(uniqueAddress).concat(".txt"));

        try {
            fis = openFileInput(reorderFileName);
            if(fis != null){
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line = "";
                while ((line = br.readLine()) != null) {
                    line = line.concat("\n");
                    receiptLines.add(line);
                }
            }
            fis.close();


        }
        catch (IOException e) {
            Log.v("Error", "Copying reorder file to myFiles");
        }



        try {
            BufferedWriter toWrite2 = new BufferedWriter(new FileWriter(gpxfile2));

            // As with receipts, every reorder line is copied.
            for(int i=0; i < receiptLines.size(); i++) {
                toWrite2.write(receiptLines.get(i));
            } // end for the receiptLines.size
            toWrite2.close();

        } catch (IOException e) {
            Log.v("Error", "error pasting to file in bfbf folder");
        }

    } // end fileCopy


    /**
     * Inserts the bookList index at position shoppingCartIndex and advances the count.
     * ArrayList.add at an index beyond the list's size throws, so the count must not exceed the
     * size. The view only gets the heading, and callers follow with displayCart.
     */
    public static void addToCart(int index, TextView displayText3)
    {
        shoppingCartArray.add(shoppingCartIndex,index);  // sets the reference
        shoppingCartIndex++;

        displayText3.setText("Contents of Shopping Cart");
    }//addToCart end

    /**
     * Recomputes the totals in two passes over the cart. The first pass sets retainTotal,
     * including any round-up. The second writes the items newest first, the subtotals, discount,
     * tax and total into the view, and rebuilds editArray. Items with the listed barcodes or the
     * title Donation go to the non-taxable subtotal; all others are taxed and may be discounted.
     */
    public static void displayCart(TextView displayText4, int typedPriceItemsFlag){
        double subtotal = 0.00;
        double nonTaxSubtotal = 0.00;

        for(int i = 0; i < shoppingCartIndex; i++)
        {
            int bookInfoIndex = shoppingCartArray.get(i);
            // the following nontax items will not have totals added to the sales tax basis
            if ((bookList.get(bookInfoIndex).barcode.equals("000000002004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000003001"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000004008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000005005"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000010009"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000015004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000020008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014001006"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014002003"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014003000"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014004007"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014005004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014010008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014015003"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014020007"))||
                    (bookList.get(bookInfoIndex).title.equalsIgnoreCase("Donation"))


            )  {
                nonTaxSubtotal +=  Double.parseDouble(bookList.get(bookInfoIndex).price);
                Log.v("MainActivity", "Found gift certificate");

            }// end if GC

            else { // otherwise other item
                subtotal += Double.parseDouble(bookList.get(bookInfoIndex).price);
            }


        } // end for


        double total = 0;
        double added_tax = 0;

        // e.g. subtotal 20.00, discount 0.10 and taxrate 1.07 give round(0.9 * 20 * 1.07 * 100) /
        // 100 = 19.26; non-taxable items are then added at face value.
        if (applyDiscount == 1)
        {
            total = ((Math.round((1.0 - discount)*subtotal*taxrate*100.0))/100.0);
        }// endif
        else
        {
            total = (Math.round(subtotal*taxrate*100.0)/100.0);

        }// end else

        total += nonTaxSubtotal;  // adds the items not subject to tax to the taxable amount

        if (roundUpDonationToggleSwitch == 1) { //is on
            // e.g. a total of 19.26 has a fractional part near 0.26 and a round-up of 0.74, which
            // makes 20.00; a whole-dollar total adds nothing.
            fractional_part = total%1;
            // compute the round up if a fractional part > 0
            if (round(fractional_part, 2) > 0) {
                round_up_donation = round((1.0-fractional_part), 2);
            }else {
                round_up_donation = 0.00;
            }

            System.out.println("round up for charity fractional part = " + fractional_part);
            System.out.println("round up for charity donation part = " + round_up_donation);

            System.out.println("total before rounding up = " + total);
            total = round((total + round_up_donation), 2);

            System.out.println("total with rounded up donation added to it = " + total);
        } //end if toggle is on

        // Two-decimal text such as "20.00"; checkout parses it back as the amount due.
        retainTotal = String.format("%.2f", total);

        // Reset so that the second pass starts from zero.
        subtotal = 0;
        nonTaxSubtotal = 0;


        //adds a dynamic heading to the display of the shopping cart
        String headingString = "Contents of Shopping Cart           Items in cart: ".concat(Integer.toString(shoppingCartIndex)).concat("          ").concat("Total=$").concat(retainTotal).concat("    \n\n");
        SpannableString ss1=  new SpannableString(headingString);
        // The size span is fixed at characters 0 to 79, so the heading must stay at least 79
        // characters long; rewording or respacing it can make setSpan throw.
        ss1.setSpan(new RelativeSizeSpan(1.5f), 0,79, 0); // set size
        displayText4.setText(ss1);

        editArray.clear();
        Log.v("displaycart", "shoppingCartIndex = " + shoppingCartIndex);
        Log.v("displaycart", "shoppingCartArray.size = " + shoppingCartArray.size());

        int i = 0;

        // lists the cart items with the most recent first
        for(int x = (shoppingCartIndex-1); x >= 0; x--)
        {

            Log.v("displaycart", "i = " + i);
            Log.v("displaycart", "reverseIndex = " + x);
            // x walks from the newest item back to the oldest, while i counts display lines from
            // 0.
            int bookInfoIndex = shoppingCartArray.get(x);
            Log.v("displaycart", "bookinfoindex = " + bookInfoIndex); //position of purchased item in the app's book database
            // the following nontax items will not have totals added to the sales tax basis
            if ((bookList.get(bookInfoIndex).barcode.equals("000000002004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000003001"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000004008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000005005"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000010009"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000015004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("000000020008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014001006"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014002003"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014003000"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014004007"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014005004"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014010008"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014015003"))||
                    (bookList.get(bookInfoIndex).barcode.equals("800014020007"))||
                    (bookList.get(bookInfoIndex).title.equalsIgnoreCase("Donation"))
            )  {
                nonTaxSubtotal +=  Double.parseDouble(bookList.get(bookInfoIndex).price);
            } //end if GC

            else { // otherwise other item
                subtotal += Double.parseDouble(bookList.get(bookInfoIndex).price);

            } // end else



            displayText4.append("\n");

            // Each item shows barcode and title left-justified in 50 characters, then the price,
            // then a line with section, reading level and author; series is not shown.
            String findString = String.format("%-50s %s %s%n %-90s%n", bookList.get(bookInfoIndex).barcode + "     " + bookList.get(bookInfoIndex).title, "$", bookList.get(bookInfoIndex).price, "     SECTION: " + bookList.get(bookInfoIndex).section + "  READING LEVEL: " + bookList.get(bookInfoIndex).readingLevel + "  AUTHOR: " + bookList.get(bookInfoIndex).author);
            // editArray gets one entry per item in display order, newest first, which the
            // full-screen cart reverses.
            editArray.add(findString);

            displayText4.append(editArray.get(i));


            i++; //next line in array at display


        } // end for

        if(shoppingCartIndex > 0)
        {

            displayText4.append("\n");
            displayText4.append("              subtotal = ");
            displayText4.append("$");
            displayText4.append(String.format("%.2f", Math.round(100.0*(subtotal))/100.0));
            displayText4.append("       non-taxable subtotal = $");
            displayText4.append(String.format("%.2f", Math.round(100.0*(nonTaxSubtotal))/100.0));
            if (applyDiscount == 1) //discount
            {
                displayText4.append("\n");

                displayText4.append("              discount = ");

                displayText4.append("$");
                displayText4.append(String.format("%.2f", Math.round(discount*subtotal*100.0)/100.0));
                // The tax shown is formatted without rounding first, while the total is rounded to
                // cents. For example, subtotal 20.00, discount 0.10 and rate 1.07 show tax 1.26
                // and total 19.26.
                added_tax = ((1.0-discount)*subtotal*(taxrate-1.0));
                total = (Math.round((1.0-discount)*subtotal*taxrate*100.0)/100.0);
            }// endif
            else
            {
                added_tax = (subtotal*(taxrate-1));
                total = (Math.round(subtotal*taxrate*100.0)/100.0);
            }// end else

            total += nonTaxSubtotal;

            // The round-up from the first pass is added again, so both passes end with the same
            // total, which retainTotal then stores.
            if (roundUpDonationToggleSwitch == 1){
                if (round(round_up_donation, 2) > 0) {
                    total = round((total + round_up_donation), 2);
                    displayText4.append("\n       round-up donation = ");
                    displayText4.append(String.format("%.2f", round_up_donation));
                }//end if the round up donation is greater than 0

            }//end if round up on

            displayText4.append("\n                taxrate = ");
            displayText4.append(String.format("%.4f", taxrate));
            displayText4.append("\n                      tax = $");
            displayText4.append(String.format("%.2f", added_tax));
            displayText4.append("\n               TOTAL = $");
            displayText4.append(String.format("%.2f", total));
            retainTotal = String.format("%.2f", total);
        } //end if

    } // end display cart

    // finds the scanned barcode in bookList, shows the result and returns the index found or 999999
    public int lookup(String scannedbarcode, int bookDataIndex, int lastBookFound, EditText editText2 ){
         // Linear search from position 0 for the first exact barcode match among the first
         // bookDataIndex items. On a match the field shows barcode, title and price and that
         // position is returned. On a miss the field shows ITEM NOT FOUND and 999999 is returned,
         // so the lastBookFound argument survives only on a match.
         int x = 0;
        boolean notfound = true;

        Log.v("lookup", "scannedBarcode = " + scannedbarcode);
        // maps this barcode to the one stored in the book list
        if (scannedbarcode.equals("954011111110"))
        {
            scannedbarcode = "95401111110";

        } //end if
        // An empty bookList shows No Data and falls through to the not-found result.
        if (bookDataIndex > 0)
        {
            while (x < bookDataIndex&& notfound == true){
                if (bookList.get(x).barcode.equals(scannedbarcode)){
                    notfound = false;
                    lastBookFound = x;

                    String resultText2= scannedbarcode +"    ";

                    resultText2 += bookList.get(x).title;
                    resultText2 += "    ";
                    resultText2 += bookList.get(x).price;


                    // The field shows barcode, title and price separated by four spaces.
                    editText2.setText(resultText2);

                }
                else{
                    x++;
                }

            } //end while
        } //end if bookdataindex > 0
        else{
            alertMessage("No Data");
        } // end else

        if (notfound == true) { // not found
            String resultText2= scannedbarcode;
            resultText2 += "    ";
            resultText2 += "ITEM NOT FOUND";
            editText2.setText(resultText2);
            lastBookFound = 999999;
        }  // end notfound

        return lastBookFound;

    } // end lookUp

	/**
	 * Records one sale, void or refund. It appends a receipt block to the receipts file, fills
	 * asyncArray with the printable lines and their count, and appends summary lines to the
	 * reports file. It then copies the lines to reprintArray, updates the donation total when
	 * needed, and resets the discount and payment fields. The caller sets the cart, payment flags
	 * and voidRefund beforehand and deletes the cart afterwards.
	 */
	public void printReceipt() {
		Log.v("MainActivity", "in printReceipt and retaintTotal = "
				+ retainTotal);

		double subtotal = 0.00;
		double nonTaxSubtotal = 0.0;
		double addedTax = 0.00;
		double refundedTax = 0.00;
		String outputLine = " ";
		double thisTransactionDonationTotal = 0.0;
		double thisTransactionGCTotal = 0.0;
		try {
			// asyncCount is the next slot to fill; slot 0 gets the final count at the end.
			asyncCount = 1;
			asyncArray[0] = "0";
			// MODE_APPEND adds one block per transaction, each framed by lines of asterisks, which
			// getBookBuckInfo later uses to find where receipts begin and end.
			FileOutputStream fos = openFileOutput(receiptsFileName,
					Context.MODE_APPEND);

			Date d = new Date();
			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(("********************************" + "\n").getBytes());

			/** date and time for the receipt **/
			SimpleDateFormat convertDate = new SimpleDateFormat(
					"MM-dd-yyyy  HH:mm:ss", Locale.US);

			/** date only, in MM-dd-yyyy format, for the report **/
			SimpleDateFormat convertDate2 = new SimpleDateFormat("MM-dd-yyyy",
					Locale.US);

			String reportLine = convertDate2.format(d);

			// prepaidsLine starts with this timestamp; the prepaid prompt appends one line per
			// item.
			prepaidsLine = convertDate.format(d).concat("\n");

			/** split up the date string into its parts **/
			String[] items = reportLine.split("\\-");

			String dateString = convertDate.format(d);

			fos.write(dateString.getBytes());
			fos.write(" ".getBytes());
			fos.write(uniqueAddress.getBytes());

			// Five fixed header lines take slots 1 to 5, then come the timestamp with the tablet
			// label and the school name, so item lines start at slot 8.
			asyncArray[asyncCount] = "********************************" + "\n";
			asyncArray[asyncCount + 1] = "*     Acme Reading Events      *"
					+ "\n";
			asyncArray[asyncCount + 2] = "*      a Sample Learning       *"
					+ "\n";
			asyncArray[asyncCount + 3] = "*            Group             *"
					+ "\n";
			asyncArray[asyncCount + 4] = "********************************"
					+ "\n\n";
			asyncCount = asyncCount + 5;

			asyncArray[asyncCount] = dateString.concat(" ")
					.concat(uniqueAddress).concat("\n");
			asyncCount = asyncCount + 1;

			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(schoolName.getBytes());

			asyncArray[asyncCount] = schoolName.concat("\n\n");
			asyncCount = asyncCount + 1;

			fos.write(System.getProperty("line.separator").getBytes());

			System.out.println("in PrintReceipt and shoppingCartIndex = "
					+ shoppingCartIndex);
			System.out
					.println("in PrintReceipt and shoppingCartArray size = "
							+ shoppingCartArray.size());
			// A pending round-up becomes a real bookList item appended to the cart before the item
			// loop, so it is printed and counted as a donation; e.g. 0.74 gets the barcode
			// "0000000000.74".
			if ((round(round_up_donation, 2)) > 0) {
				BookInfo newRoundUpDonationItem = new BookInfo();

				newRoundUpDonationItem.barcode = StringUtils.leftPad(
						String.valueOf(round_up_donation), 13, "0");
				newRoundUpDonationItem.title = "Round-Up Donation";
				newRoundUpDonationItem.price = String
						.valueOf(round_up_donation);
				newRoundUpDonationItem.section = "-----";
				newRoundUpDonationItem.readingLevel = "-----";
				newRoundUpDonationItem.author = "-----";
				newRoundUpDonationItem.series = "-----";
				bookList.add(newRoundUpDonationItem);
				index = bookList.size();
				index--;
				lastFound = index;
				shoppingCartArray.add(lastFound);
				shoppingCartIndex++;
			}

			int bookInfoIndex = 0;
			// Each cart line adds to the taxed subtotal or, for the listed barcodes and both
			// donation titles, to the non-taxable one. Donation titles also set updateTaxInfo so
			// that the donation total is saved afterwards.
			for (int index = 0; index < shoppingCartIndex; index++) {
				bookInfoIndex = shoppingCartArray.get(index);

				// gift certificates and donations are not taxed
				if ((bookList.get(bookInfoIndex).barcode.equals("000000002004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000003001"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000004008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000005005"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000010009"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000015004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000020008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014001006"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014002003"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014003000"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014004007"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014005004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014010008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014015003"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014020007"))
						|| (bookList.get(bookInfoIndex).title
								.equalsIgnoreCase("Donation") || (bookList
								.get(bookInfoIndex).title
								.equalsIgnoreCase("Round-Up Donation")))) {

					nonTaxSubtotal = nonTaxSubtotal
							+ Double.parseDouble(bookList.get(bookInfoIndex).price);
					Log.v("MainActivity",
							"in PrintReceipt -- Found gift certificate or donation");

					System.out.println("subtotal = " + subtotal);

					if ((!(bookList.get(bookInfoIndex).title.equals("Donation")))
							&& (!(bookList.get(bookInfoIndex).title
									.equalsIgnoreCase("Round-Up Donation")))) {
						// Non-taxable items without a donation title count as gift certificates
						// purchased in the report.
						thisTransactionGCTotal = thisTransactionGCTotal
								+ Double.parseDouble(bookList
										.get(bookInfoIndex).price);
					} else {
						System.out
								.println("PrintReceipt and found a donation");
						thisTransactionDonationTotal = thisTransactionDonationTotal
								+ Double.parseDouble(bookList
										.get(bookInfoIndex).price);
						updateTaxInfo = 1;
					}
				} else {
					subtotal = subtotal
							+ Double.parseDouble(bookList.get(bookInfoIndex).price);
					System.out.println("subtotal = " + subtotal);
				}

				System.out
						.println("********************** todaysDate[0] = "
								+ items[0]);
				System.out
						.println("********************** todaysDate[1] = "
								+ items[1]);
				System.out
						.println("********************** todaysDate[2] = "
								+ items[2]);

				String formatStr = "%-50s %s %s%n";
				formatStr = String.format(formatStr, bookList
						.get(bookInfoIndex).barcode
						+ "     "
						+ bookList.get(bookInfoIndex).title, "$", bookList
						.get(bookInfoIndex).price);
				// File lines start with # for a sale and -# for a void or refund; printed lines
				// show the price, then the title.
				if (voidRefund == 0) {
					formatStr = "#".concat(formatStr);
				} else {
					formatStr = "-#".concat(formatStr);
				}

				fos.write(formatStr.getBytes());
				asyncArray[asyncCount] = "$".concat(bookList
						.get(bookInfoIndex).price)
						.concat("     ")
						.concat(bookList.get(bookInfoIndex).title)
						.concat("\n");
				asyncCount = asyncCount + 1;
			}

			// if there are prepaids in the cart, then ask for student name and
			// grade
			if (voidRefund == 0) {

				// The prompt does not block, so the receipt and report are finished before the
				// name is entered; only its OK button writes the prepaids file.
				if (gotPrepaidOrder == 1) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);

					alert.setTitle("Prepaid Order");
					alert
							.setMessage("Please enter the student's name who is buying a 'coming soon' book followed by their grade or teacher name:");

					// Set an EditText view to get user input
					final EditText userInput = new EditText(this);
					userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					userInput.setSingleLine(true);
					alert.setView(userInput);

					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									studentName = userInput.getText()
											.toString();

									if (studentName.isEmpty()) {
										studentName = "---";
									}

									prepaidIndex = 0;
									while (prepaidIndex < prepaidArray.size()) {
										prepaidsLine = prepaidsLine.concat(
												prepaidArray.get(prepaidIndex))
												.concat("     ")
												.concat(studentName).concat(
														"\n");
										prepaidIndex++;
									}
									// append the prepaid lines to the prepaids file
									try {

										FileOutputStream prepaidsfos = openFileOutput(
												prepaidsFileName,
												Context.MODE_APPEND);

										prepaidsfos.write(prepaidsLine
												.getBytes());
										prepaidsfos
												.write(System.getProperty(
														"line.separator")
														.getBytes());
										prepaidsfos.close();
										prepaidArray.clear();

									} catch (Exception e) {
										Log
												.v("debug",
														"error opening prepaids file");
									}
									prepaidsLine = " ";
									gotPrepaidOrder = 0;
								}
							});
					alert.show();
				}

				fos.write("subtotal = $".getBytes());
				// Rounding to cents happens only in the %.2f formatting.
				fos.write(String.format("%.2f",
						Double.valueOf(subtotal * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				fos.write("non-taxable subtotal = $".getBytes());
				fos.write(String.format("%.2f",
						Double.valueOf(nonTaxSubtotal * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				// This total is not rounded, unlike displayCart's, and it feeds the change below;
				// e.g. subtotal 20.00 at 1.07 without discount gives about 21.40.
				double total = 0.0;
				if (applyDiscount == 1) {
					total = subtotal * (1 - discount) * taxrate;
					addedTax = subtotal * (1 - discount) * (taxrate - 1.00);

					fos.write("discount = $".getBytes());
					fos.write(String.format("%.2f",
							Double.valueOf((subtotal * discount) * 100 / 100))
							.getBytes());
					fos.write(System.getProperty("line.separator").getBytes());

				} else {
					total = subtotal * taxrate;
					addedTax = subtotal * (taxrate - 1.00);
				}

				total = total + nonTaxSubtotal;

				fos.write("tax (".getBytes());
				fos.write(String.format("%.4f", Double.valueOf(taxrate))
						.getBytes());
				fos.write(") = $".getBytes());
				fos.write(String.format("%.2f", Double.valueOf(addedTax))
						.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				fos.write("total = $".getBytes());
				fos.write(String.format("%.2f",
						Double.valueOf(total * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				asyncArray[asyncCount] = "\nsubtotal = $".concat(
						String.format("%.2f", Double.valueOf(subtotal * 100
								/ 100)).concat("\n"));
				asyncCount = asyncCount + 1;

				asyncArray[asyncCount] = "non-tax subtot=$".concat(
						String.format("%.2f", Double.valueOf(nonTaxSubtotal
								* 100 / 100)).concat("\n"));
				asyncCount = asyncCount + 1;

				if (applyDiscount == 1) {
					asyncArray[asyncCount] = "discount = $".concat(
							String.format("%.2f",
									Double.valueOf((subtotal * discount) * 100
											/ 100)).concat("\n"));
					asyncCount = asyncCount + 1;
				}

				asyncArray[asyncCount] = "taxrate (".concat(
						String.format("%.4f", Double.valueOf(taxrate)))
						.concat(") = $").concat(
								String.format("%.2f", Double.valueOf(addedTax)))
						.concat("\n");
				asyncCount = asyncCount + 1;

				asyncArray[asyncCount] = "total = $".concat(String.format(
						"%.2f", Double.valueOf(total * 100 / 100)).concat(
						"\n"));
				asyncCount = asyncCount + 1;

				// Card payments, codes 1 and 6, print the card amount from retainTotal with its
				// reference number. The extra blank line is added only when no gift certificate,
				// book buck or partial payment is involved.
				if (creditCardPayment == 1 || creditCardPayment == 6) {

					/**
					 * Separate the receipt lines depending on whether or not
					 * a gift certificate or book buck was involved.
					 */

					if (giftFlag == 0 && bookBuckUsed == 0) {
						if (partialPaymentFlag == 99) {
							outputLine = "CC $"
									.concat(retainTotal)
									.concat(" Ref#")
									.concat(creditRefNumber)
									.concat("\n\n");
						} else {
							outputLine = "CC $"
									.concat(retainTotal)
									.concat(" Ref#")
									.concat(creditRefNumber)
									.concat("\n");
						}
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
					} else {
						outputLine = "CC $".concat(retainTotal)
								.concat(" Ref#").concat(creditRefNumber)
								.concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
					}

					// A partial payment adds a second payment line; a partial donation also marks
					// the donation total for saving.
					switch (partialPaymentFlag) {

					case 0:
						outputLine = "Cash="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 1:
						outputLine = "Credit="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 2:
						outputLine = "Check="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 3:
						outputLine = "Gift Certificate="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 4:
						outputLine = "Book Buck="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 5:
						outputLine = "Donation Used="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						updateTaxInfo = 1;
						break;
					default:
						Log.v("Partial Payment",
								"default---no partial payment!");
						break;
					}

					// Each report line is date, amount and kind, e.g. "MM-dd-yyyy,12.50,credit"
					// with the real date.
					reportLine = reportLine.concat(",")
							.concat(retainTotal).concat(",").concat("credit");

					// closing lines of the receipt
					outputLine = "\n\n\n";
					// Closing lines go to asyncCount through asyncCount + 3 without advancing it.
					// The + 3 after the branches makes the stored count the index of the last
					// line, which AsyncTaskRunner2 prints inclusively.
					asyncArray[asyncCount] = outputLine;
					outputLine = "Thank You!\n";
					asyncArray[asyncCount + 1] = outputLine;
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";

				} else if (creditCardPayment == 0 || creditCardPayment == 2
						|| creditCardPayment == 3 || creditCardPayment == 4
						|| creditCardPayment == 5) {

					// Change is the amount tendered plus any partial payment, minus the unrounded
					// total, e.g. cash 20 on a 12.50 sale gives 7.50; redemptions give no change.
					double changeCustomer = 0;
					if ((creditCardPayment == 3) || (creditCardPayment == 4)
							|| (creditCardPayment == 5))
						changeCustomer = 0.00; // no change back when redeeming gc,
												// book buck or donation
					else
						changeCustomer = Double.parseDouble(paymentData)
								+ Double.parseDouble(partialPaymentValue)
								- total;

					if (creditCardPayment == 0)
						outputLine = "Cash = $".concat(paymentData)
								.concat(spaces)
								.concat("Change= $")
								.concat(
										String.format("%.2f",
												Double.valueOf(changeCustomer)))
								.concat("\n");
					else if (creditCardPayment == 2)
						outputLine = "Check #"
								.concat(paymentData2)
								.concat("  ")
								.concat("CkAmnt=$")
								.concat(paymentData)
								.concat("  ")
								.concat(
										"Change=$"
												+ (String
														.format(
																"%.2f",
																Double
																		.valueOf(changeCustomer))))
								.concat("\n");
					else if (creditCardPayment == 3)
						outputLine = "Gift Certificate = $".concat(paymentData)
								.concat("\n");
					else if (creditCardPayment == 4)
						outputLine = "Book Buck = $5\n";
					else if (creditCardPayment == 5) {
						outputLine = "Donation Used = $".concat(paymentData)
								.concat("\n");
						updateTaxInfo = 1;
					}

					// With a partial payment, the main line is written here and outputLine becomes
					// the partial line, which is written after the change dialog. Without one,
					// outputLine stays the main line and is written once.
					switch (partialPaymentFlag) {

					case 0:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Cash=".concat("$" + partialPaymentValue)
								.concat("\n");
						break;
					case 1:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Credit="
								.concat("$" + partialPaymentValue).concat("\n");
						break;
					case 2:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Check #".concat(paymentData2).concat(
								"   ").concat("CkAmnt=$").concat(
								partialPaymentValue).concat("\n");
						break;
					case 3:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Gift Certificate="
								.concat("$" + partialPaymentValue).concat("\n");
						break;
					case 4:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Book Buck=$5\n";
						break;
					case 5:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Donation Used=$"
								.concat(partialPaymentValue).concat("\n");
						updateTaxInfo = 1;
						break;
					default:
						Log.v("Partial Payment",
								"default---no partial payment!");
						break;
					}

					// The change dialog appears for every non-card payment, showing 0.00 for
					// redemptions.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
					alertDialog.setTitle("Change Due");
					alertDialog
							.setMessage("Change due customer is: "
									.concat(
											" $"
													+ String.format("%.2f",
															Double
																	.valueOf(changeCustomer))));
					alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Log.v("CHANGE Dialog",
											"just displayed change due");

								}
							});
					alertDialog.show();

					// The last payment line carries the blank lines, and the closing lines again
					// follow it without advancing asyncCount.
					fos.write(outputLine.getBytes());

					// closing lines of the receipt

					asyncArray[asyncCount] = outputLine.concat("\n\n\n");
					outputLine = "Thank You!\n";
					asyncArray[asyncCount + 1] = outputLine;
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";

					// Cash report lines use cashForReport, the amount due, rather than the cash
					// tendered.
					if (creditCardPayment == 0)
						reportLine = reportLine.concat(",")
								.concat(String.format("%.2f", cashForReport))
								.concat(",").concat("cash");
					else if (creditCardPayment == 2)
						reportLine = reportLine.concat(",").concat(checkAmount)
								.concat(",").concat("check");
					else if (creditCardPayment == 3)
						reportLine = reportLine.concat(",").concat(paymentData)
								.concat(",").concat("GC");
					else if (creditCardPayment == 4)
						reportLine = reportLine
								.concat(",")
								.concat(Integer.toString(5))
								.concat(",").concat("BB");
					else {
						reportLine = reportLine.concat(",")
								.concat(paymentData).concat(",").concat("DU");
						updateTaxInfo = 1;
					}
				}
			} else // process a void or refund
			{
				// Taxed refunds split refundAmount into price and tax, e.g. 10.70 at 1.07 gives
				// 10.00 and a refunded tax of 0.7, printed by Double.toString as
				// "Refund-Tax=$0.7".
				if (taxrate != 1.0) {
					// refundAmount includes the tax
					double newRefundAmount = round((Double
							.parseDouble(refundAmount) / taxrate), 2);
					refundedTax = round((Double.parseDouble(refundAmount) - newRefundAmount),2);
					outputLine = "Refund-Tax=$".concat(
							Double.toString(refundedTax)).concat("\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;
					// the refund line and the closing lines follow
					asyncCount = asyncCount + 1;
				}

				// refundCashFlag picks the refund line: 1 cash, 2 check, 3 card refund, 5 gift
				// certificate; any other value prints as a card void.
				if (refundCashFlag == 1) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund-cash");
					outputLine = "Refund-Cash=$".concat(refundAmount).concat(
							"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 2) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund-check");
					outputLine = "Refund-Check=$".concat(refundAmount).concat(
							"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 3) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund");
					outputLine = "RefundCC=$".concat(refundAmount)
							.concat(" Ref#").concat(creditRefNumber).concat(
									"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 5) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("gcrefund");
					outputLine = "Refund-GiftCertificate=$"
							.concat(refundAmount).concat("\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("void");
					outputLine = "VoidCC=$".concat(refundAmount).concat(
							" Ref#").concat(creditRefNumber)
							.concat("\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				}
			}

			// Counts the closing lines placed past asyncCount, so slot 0 then holds the index of
			// the last line.
			asyncCount = asyncCount + 3;
			asyncArray[0] = Integer.toString(asyncCount);

			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(("********************************" + "\n").getBytes());
			fos.write(System.getProperty("line.separator").getBytes());
			fos.close();

			/** update the Reports.txt file **/
			try {
				// Appends comma-separated date, amount and kind lines: the payment first, then
				// tax, gift certificates purchased, donations, any partial payment and check
				// change.
				FileOutputStream repfos = openFileOutput(reportsFileName,
						Context.MODE_APPEND);

				repfos.write(reportLine.getBytes());
				repfos.write(System.getProperty("line.separator").getBytes());

				/**
				 * write tax info to the report
				 */
				if (taxrate != 1.00) {
					// Tax lines appear only at a rate other than 1.00; refunds log the refunded
					// tax and sales log the added tax.
					if (voidRefund != 0) {
						reportLine = convertDate2.format(d).concat(",")
								.concat(Double.toString(refundedTax))
								.concat(",").concat("refund-tax");
					} else {
						reportLine = convertDate2.format(d).concat(",")
								.concat(String.format("%.2f",Double.valueOf(addedTax)))
								.concat(",").concat("tax");
					}

					repfos.write(reportLine.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
				}

				// Gift certificate and donation lines appear only for amounts above zero after
				// rounding to cents.
				if ((nonTaxSubtotal > 0)
						|| (round(thisTransactionDonationTotal, 2) > 0)) {

					if ((round(thisTransactionGCTotal, 2)) > 0) {
						repfos.write(convertDate2.format(d).concat(",")
								.concat(String.format("%.2f",Double.valueOf(thisTransactionGCTotal)))
								.concat(",").concat("GC-purchased").getBytes());
						repfos.write(System.getProperty("line.separator")
								.getBytes());
					}

					System.out
							.println("==========> in PRING RECEIPT thisTransactionDonationTotal = "
									+ thisTransactionDonationTotal);
					System.out
							.println("==========> in PRINT RECEIPT .00 rounded transactionDonationTotal = "
									+ (100 * thisTransactionDonationTotal) / 100);
					System.out
							.println("==========> in PRINT RECEIPT .0 rounded transactionDonationTotal = "
									+ (100 * thisTransactionDonationTotal) / 100);
					System.out
							.println("==========> in Print RECEIPt bigdecimal transactionDonationTotal = "
									+ round(thisTransactionDonationTotal, 2));

					// write donations amount to the report
					if ((round(thisTransactionDonationTotal, 2)) > 0) {
						System.out
								.println("==========> PrintReceipt and writing a donation to file = "
										+ nonTaxSubtotal);
						repfos.write(convertDate2
								.format(d)
								.concat(",")
								.concat(
										String.format("%.2f",Double.valueOf(thisTransactionDonationTotal)))
								.concat(",").concat("Donation").getBytes());
						repfos.write(System.getProperty("line.separator")
								.getBytes());
					}
				}

				switch (partialPaymentFlag) {

				case 0:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"cash").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 1:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"credit").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());

					break;
				case 2:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"check").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 3:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat("GC")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				// A partial book buck is logged as 5, its fixed value.
				case 4:
					repfos.write(convertDate2.format(d).concat(",").concat(
							Integer.toString(5)).concat(",").concat("BB")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 5:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat("DU")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					updateTaxInfo = 1;
					break;
				default:
					Log.v("Writing Report", "No partial payment");
					break;

				}

				if (checkChange != 0.00) {
					repfos.write(convertDate2.format(d).concat(",").concat(
							String.format("%.2f", checkChange))
							.concat(",").concat("checkchange").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
				}

				repfos.close();
			} catch (Exception e) {
				Log.v("debug", "error opening reports file");
			}

		} catch (Exception e) {
			Log.v("debug", "error opening receipts file");
		}

		// reprintArray receives slots 1 up to one below the stored count, which the reprint button
		// restores; this runs even when the receipts file could not be opened.
		reprintArray.clear();
		for (int index = 1; index < Integer.valueOf(asyncArray[0]); index++) {
			reprintArray.add(asyncArray[index]);
		}

		/**
		 * add this transaction's donations to the running donation total
		 */
		if (updateTaxInfo == 1) {
			System.out
					.println("==========> MainActivity -- about to save donationTotal = "
							+ donationTotal);
			// The saved total is first capped at the checkout pool, which is lower when donations
			// were spent, and then this sale's donations are added, or taken out for a void or
			// refund. For example, saved 30.00 with 12.50 spent from the pool leaves 17.50; a 5.00
			// donation in the same sale would make it 22.50. setDonationAmount then writes the
			// result.
			donationTotal = round(donationTotal, 2);
			System.out
					.println("==========> MainActivity -- saved donationTotal = " + donationTotal);
			System.out
			.println("==========> MainActivity -- about to save tempDonationTotal = " + tempDonationTotal);
			
			tempDonationTotal = round(tempDonationTotal, 2);
			System.out
			.println("==========> MainActivity -- saved tempDonationTotal = " + tempDonationTotal);

			// sanity check for tempDonationTotal
			if (donationTotal  > tempDonationTotal) {
				System.out
						.println("==========> MainActivity -- donationTotal > tempDonationTotal" + tempDonationTotal);
				donationTotal = tempDonationTotal;
			}

			// for multiple transactions, have to add these all together; a void or refund takes
			// its donations back out
			donationTotal = donationTotal + (voidRefund == 0 ? thisTransactionDonationTotal : -thisTransactionDonationTotal);

			// keep tempDonationTotal as a copy of the donation total
			tempDonationTotal = donationTotal;

			donationTotal = round(donationTotal, 2);
			tempDonationTotal = round(tempDonationTotal, 2);

			setDonationAmount();

			updateTaxInfo = 0;
		}

		/** Reset the discount, voidRefund and payment info. */
		applyDiscount = 0;
		// Payment fields return to their idle values, with partialPaymentFlag at 99, so the next
		// sale starts clean.
		voidRefund = 0;
		giftFlag = 0;
		giftValue = "0";
		checkAmount = "0";
		cashAmount = "0";
		partialPaymentValue = "0";
		partialPaymentFlag = 99;
		refundCashFlag = 0;
		refundAmount = "0";
		checkChange = 0.00;
		cashForReport = 0.00;
		bookBuckUsed = 0;
		bookBuckCount = 0;

	}
	
	//This method will round a value to the given number of decimal places
	public static double round(double value, int places) {
		// Negative places throw IllegalArgumentException before any rounding.
		if (places < 0) throw new IllegalArgumentException();

	    // BigDecimal is built from the double's shortest decimal form, so 2.675 gives 2.68 with
	    // places 2.
	    BigDecimal bd = BigDecimal.valueOf(value);
	    // Ties round away from zero, e.g. -2.675 gives -2.68, and places 0 turns 2.5 into 3.0.
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
	/**
	 * Empties the cart list and count, the display titles, the typed-price flag and the discount.
	 * bookList keeps every item, so stored indexes stay valid.
	 */
	public static void deleteCart(){
		//this will delete Shopping Cart
		System.out.println("in deleteCart");
		shoppingCartArray.clear();
		shoppingCartIndex = 0;
		editArray.clear();
		typedPriceItemsFlag = 0;
		applyDiscount = 0;
	}
	/**
	 * Shows a long toast with large text; it expects the toast view to be a LinearLayout whose
	 * first child is the text view.
	 */
	public void alertMessage(String Message){
		//This will toast  a String Variable for an alert message
		System.out.println("in alertMessage = " + Message);
		Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(50);
		toast.show();
	}
	/**
	 * A dialog with a single OK button that only closes it.
	 */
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
	 * Maps the data kind to emailDataFlag: receipt 1, report 2, booksEOF 6, calcsEOF 7, comingsoon
	 * 8, anything else 0. It then asks whether to email the data and for an address. OK with an
	 * address starts AsyncTaskRunner, which picks the file and array from emailDataFlag; either
	 * Don't Send resets the flag.
	 */
	public void handleVirtualReceipt(String dataFlag){
		//This will handle the email for any type of data (such as sales report or virtual receipt)
		Log.v("handleVirtualReceipt", "********************dataFlag = " + dataFlag);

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
						
						// An empty address sends nothing and becomes "0"; the message differs for
						// receipts and for other data.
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
							// Two short codes expand to fixed administrative addresses before
							// sending.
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
	/**
	 * Turns the current parts array, one pipe-separated line, into a BookInfo appended to
	 * bookList. Column 0 is the barcode, 2 title, 3 section, 5 price, 6 author, 7 series and 8
	 * reading level; columns 1 and 4 are skipped. Empty columns get placeholder text, and a line
	 * with fewer than nine columns throws ArrayIndexOutOfBoundsException.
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
		// The price keeps the text after the first "$", e.g. "$4.99" gives "4.99". A lone "$"
		// gives "0", and text without "$" is kept unchanged.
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

	/**
	 * Reports the active network as Wi-Fi, mobile or none in a toast, then always shows a Training
	 * Mode toast; the two static flags record which type was active.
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
	 * Collects every receipt that mentions a book buck. It reads the receipts file into memory and
	 * finds lines containing "Book Buck". Each enclosing block, from the asterisk line before the
	 * match to the one after, is written to the book-bucks file, which is replaced. The file's
	 * first line is never searched, and a read failure leaves the output empty.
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
					// The backward walk stops at index 1 at the latest, so a match that comes
					// before any separator starts at that line.
					int bbPosition = i;
					if (bbPosition <= bbList.size()) {
						// Walk back to the separator line that opens this receipt.
						while (!bbList.get(i).contains("********") && i!=1) {
							i--;
						}
						startPosition = i;
						i = bbPosition;
						// Walk forward to the separator line that closes this receipt, or past the
						// end of the file; a last receipt without one ends at the last line.
						while (i < bbList.size() && !bbList.get(i).contains("********")) {
							i++;
						}
						// e.g. in a 40-line file whose last receipt has no closing separator,
						// endPosition is 39. The search resumes past this receipt, so a receipt
						// with several Book Buck lines is written only once.
						endPosition = Math.min(i, bbList.size() - 1);
					}
					// The search resumes from the closing separator line.
					for (int j=startPosition; j <= endPosition; j++) {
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

	/**
	 * Sends email in the background. doInBackground picks the file name and array from
	 * emailDataFlag and calls Mail.send, counting a false return or an exception as a failure in
	 * emailError. onPostExecute runs on the main thread, shows a reorder-specific or a general
	 * status dialog, or none for flag 5, and then resets both fields.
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
				// Flag 5 first rebuilds the book-bucks file from the receipts and then sends the
				// whole reorder file; onPostExecute shows no status for it.
				case 5: // Whole Reorder file
					getBookBuckInfo();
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
				emailError = 1;
			}
			// The result is always "OK"; success or failure is carried in emailError.
			return "OK";
		}
		@Override
		protected void onPostExecute(String result) {
			Log.v("AsyncTaskRunner", "onPostExecute");
			super.onPostExecute(result);
			// Reorder sends get their own success and failure texts, flag 5 shows nothing, and
			// every other flag shares the general texts.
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
			// Both fields are reset after every send, so a later send starts from whatever flag
			// its caller sets.
			emailDataFlag = 0;
			emailError = 0;
		}
	}



	// print the given lines to the paired Bluetooth printer
	private class AsyncTaskRunner2 extends AsyncTask<String, Void, String> {

		/**
		 * Written in the background and read in onPostExecute; 1 shows alertString in an error
		 * dialog.
		 */
		Integer displayAlertMsg = 0;
		String alertString = " ";
		int i, j;

		@Override
		protected void onPreExecute() {


		}


		@Override
		protected String doInBackground(String... printArray) {
			Log.v("In PRINT ", "doInBackground");
			int printCount;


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

				if (displayAlertMsg == 0) {

					Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
					if (pairedDevices.size() > 0) {
						for (BluetoothDevice device : pairedDevices) {
							myDevice = device;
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


			// An open connection is closed below even when printing fails.
			boolean connectionOpen = (displayAlertMsg == 0);
			if (displayAlertMsg == 0) {
				try {
					byte[] printFontLarge = {0x1B, 0x21, 0x1E};
					byte[] printFontSmall = {0x1B, 0x21, 0x30};
					byte[] printWiderFont = {0x1B, 0x77, 0x3D};
					byte[] printBoldFont = {0x1B, 33, 1};
					if (printCount > 0) {
						if (myDevice.getName().equals("BlueTooth Printer") || myDevice.getName().contains("Mini") || myDevice.getName().contains("Printer")) {
							String temp = " \n";
							myOutputStream.write(temp.getBytes());

						}
						printTwoReceipts=numberOfReceipts;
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
									myOutputStream.write(printFontLarge);
									myOutputStream.write(printFontSmall);
								}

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

			if (connectionOpen) {

				// now close printer connection
				try {
					// Closing happens whenever the connection was opened. The output stream is
					// closed first, then the input stream, then the socket.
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

			printTwoReceipts = 0;
			return "OK";
		}


		// show an alert if printing failed
		@Override
		protected void onPostExecute(String result) {

			Log.v("POSTEXECUTE:  ", "checking if alert message is needed");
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

	/****************************************************************
	 * AsyncTask #4   download the most recent data from mysql
	 ***************************************************************/
	private class AsyncTaskRunner4 extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			int dataFileErrorFlag = 0;
			byte[] buffer;
			
			bookList.clear();
			try {
				Log.v("AsyncTaskRunner4", "in try and reading data from mysql!");
				
				// Setup connection url
				HttpsURLConnection urlConn;
				URL url = new URL(current_data_url);
				
				// restrict the connection to TLSv1.2 through a custom socket factory
				 urlConn = (HttpsURLConnection) url.openConnection();
				 
				 System.out.println("=====================> connection = " + urlConn);
				 urlConn.setSSLSocketFactory(new MySSLSocketFactory(urlConn.getSSLSocketFactory()));
				 System.out.println("====================> set socket factory with mysocket factory...goes to mysocketfactory 1");
				 
				// Setup input stream to get url data from           
			      String result4 = "";

				// Construct POST request naming the application the request comes from
				// define timeouts before opening connection
				 urlConn.setReadTimeout(60000);// in milliseconds
				 System.out.println("====================> set timeout");
				 urlConn.setConnectTimeout(15000);
				 System.out.println("====================> set connect timeout");
				 urlConn.setDoInput(true);
				 System.out.println("====================> set doinput to true");
				 urlConn.setDoOutput(true);
				 System.out.println("====================> set dooutput to true");
				 urlConn.connect();
				 String whichApp;
				 whichApp = "bookfairs";
				 OutputStream outputStream = urlConn.getOutputStream();
				 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				 String post_data = URLEncoder.encode("app", "UTF-8") + "=" + URLEncoder.encode(whichApp, "UTF-8");
				 
				 bufferedWriter.write(post_data);
				 bufferedWriter.flush();
				 bufferedWriter.close();
				 outputStream.close();
				 
				 // Open communications link (network traffic occurs here)
					System.out.println("====================> not null and about to open inputstream");
					InputStreamReader in = new InputStreamReader(urlConn.getInputStream(),
					Charset.defaultCharset());
					System.out.println("====================> inputstream opened");
					BufferedReader bufferedReader = new BufferedReader(in);
					System.out.println("====================> opened bufferedreader");

					String line2;
					// Read in the url BufferedReader result and parse it
					while (null != (line2 = bufferedReader.readLine()))
					{
					  result4 += line2;
					}
					System.out.println("getlatestdata result line = " + result4);
					String[] mySQLData = result4.split("\\&&");  
					System.out.println("mySQLData[0] = " + mySQLData[0]);
					System.out.println("mySQLData[1] = " + mySQLData[1]);
					String[] formattedMySQLData=" | ".split("|");

					if(!(mySQLData[1].contains("Success")) || mySQLData[0].length() <= 0)
					{
						System.out.println("FAIL getting mysql data...use tablet data");
						dataFileErrorFlag = 1;
					}
					else // Success
					{
						formattedMySQLData = mySQLData[0].split("@@");  // put data in array with each line from mysql table, separated by @@
						System.out.println("got data successfully!");
						System.out.println("formatted mySQLData[0] = " + formattedMySQLData[0]);
						System.out.println("formatted mySQLData[1] = " + (formattedMySQLData.length > 1 ? formattedMySQLData[1] : ""));
						System.out.println("size of formatted mySQLData aray = " + formattedMySQLData.length);
						System.out.println("last item in formatted mySQLData array = " + formattedMySQLData[formattedMySQLData.length - 1]);
					}

					BookInfo firstItem = new BookInfo();
					firstItem.barcode = "11111";
					firstItem.title = "Database Book Fairs " + new Date();
					firstItem.section = "----";
					firstItem.price = "0";
					firstItem.author = "----";
					firstItem.series = "---";
					firstItem.readingLevel = "0";
					bookList.add(firstItem);

							//  put data results in internal file named recentBookData.txt
							System.out.println("==========> about to read data from mysql and 1st read line = " + result4);
							 FileOutputStream fos2 =
									 openFileOutput(recentBookData, Context.MODE_PRIVATE);

								 // write the dummy first item to the file
								buffer = firstItem.barcode.concat("||").concat(firstItem.title).concat("|").concat(firstItem.section).concat("||").
										concat(firstItem.price).concat("|").concat(firstItem.author).concat("|").concat(firstItem.series).concat("|").concat(firstItem.readingLevel).getBytes();
								fos2.write(buffer);
						   		fos2.write(System.getProperty("line.separator").getBytes());


							int i = 0;
							while(i < formattedMySQLData.length)  // read data and parse --rows for dislay, writing files as well
							{
								parts =formattedMySQLData[i].split("\\|", -1);
								loadBookData();
								buffer = formattedMySQLData[i].getBytes();
								fos2.write(buffer);
								fos2.write(System.getProperty("line.separator").getBytes());
								i++;
							}
					fos2.close();
					in.close();
					bufferedReader.close();

			    
					 	urlConn.disconnect();
						System.out.println("==========>  AsyncTaskRunner4 using web data ***********************************");
				} // end of try

				catch(IOException e) {
					dataFileErrorFlag = 1;
					System.out.println("==========> AsyncTaskRunner4 error reading mysql database --I/O Exception " + e);
					e.printStackTrace();
				} // end of catch
				catch(Exception e) {
					dataFileErrorFlag = 1;
					System.out.println("==========> AsyncTaskRunner4 error reading mysql database");
				} // end of catch				

		//  use the assets file data if there was a MySQL error
			if(dataFileErrorFlag == 1){
				InputStream is;
				InputStreamReader isr;
				BufferedReader br;
				AssetManager am;
				am = getAssets();
				bookList.clear();
				String test;
				try {    
					System.out.println("AsyncTaskRunner4 reading Asset file data");
					 is = am.open(assetsFileName);
					 isr = new InputStreamReader(is);
					 br = new BufferedReader(isr,8192);  // 8k buffer

					 test = br.readLine();
					 // copy the asset data into the internal recent data file
					 FileOutputStream fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);

					 while (test != null) {
						buffer = test.getBytes();
						parts = test.split("\\|", -1);
						loadBookData(); // read in text file data
						fos2.write(buffer);
						fos2.write(System.getProperty("line.separator").getBytes());
						test = br.readLine();
					 }
					 isr.close();
					 is.close();
					 br.close();
					 fos2.close();
					 return "OK";
				}
				catch(IOException e) {
					e.printStackTrace();
					Log.v("ERROR!", "Couldn't read " + assetsFileName);
				}
				catch(Exception e) {
					Log.v("AsyncTaskRunner4", "reading assets data file and error opening recentBookData file");
				}				
			} // end of if			
			return "OK";
		} // end of do in background
		@Override
		protected void onPostExecute(String result) {
			Log.v("POSTEXECUTE:  ","posting data complete message");
			super.onPostExecute(result);
			Toast toastDataMsg = 
					Toast.makeText(getApplicationContext(),
							// display the title of the first list item
							"BEGIN SHOPPING!  Data Download Complete--".concat(bookList.get(0).title),
							Toast.LENGTH_LONG);
				LinearLayout linearLayout1 = (LinearLayout) toastDataMsg.getView();
				TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
				messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
				messageTextView.setTextColor(Color.parseColor("#000000"));
				messageTextView.setTextSize(30);
				toastDataMsg.show();
			
		} // end of on post execute
	}// end of AsyncTaskRunner4
		
	// socket factory that restricts created sockets to TLSv1.2
	public class MySSLSocketFactory extends SSLSocketFactory {
		  SSLSocketFactory sslSocketFactory;

		  public MySSLSocketFactory(SSLSocketFactory sslSocketFactory) 
		  {
		   System.out.println("====================> MySSLSocketFactory 1");
		    this.sslSocketFactory = sslSocketFactory;
		  }
		  @Override
		  public String[] getDefaultCipherSuites() 
		  {
			  System.out.println("====================> MySSLSocketFactory 2");
			  return sslSocketFactory.getDefaultCipherSuites();
		  }

		  @Override
		  public String[] getSupportedCipherSuites() 
		  {
			  System.out.println("====================> MySSLSocketFactory 3");
			  return sslSocketFactory.getSupportedCipherSuites();
		  }

		  @Override
		  public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 4");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(s,host,port,autoClose);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }

		  @Override
		  public Socket createSocket(String host, int port) throws IOException, UnknownHostException 
		  {
			  System.out.println("====================> MySSLSocketFactory 5");
			  SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host,port);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }

		  @Override
		  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException 
		  {
			  System.out.println("====================> MySSLSocketFactory 6");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(host,port,localHost,localPort);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;		  
		  }

		  @Override
		  public Socket createSocket(InetAddress host, int port) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 7");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(host,port);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;		  
		  }

		  @Override
		  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 8");
			  SSLSocket ss = (SSLSocket) sslSocketFactory.createSocket(address,port,localAddress,localPort);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }
		 }
}
