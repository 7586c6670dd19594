package com.example.training;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Main activity. Holds the book record type and the constants, shared state,
 * file names and view fields used by the activity.
 */
public class MainActivity extends Activity {
	

    /**
     * Non-static inner class, so a BookInfo can only be created through an enclosing MainActivity
     * instance.
     */
    final class BookInfo
    	{
    	public	String title;
		public  String author ;
		public  String section;
		public  String series;
		public  String readingLevel ;
    	public  String barcode;
		public  String price ;
									
				 	   			 }
   
    /**
     * Request codes tell results apart when a started activity returns. Each must stay unique and
     * non-negative, because a negative code returns no result. The values shown are all distinct.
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
     */
    public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
    public static ArrayList<Integer> savedShoppingCartArray = new ArrayList<Integer>();

	static int shoppingCartIndex = 0;
    static int savedShoppingCartIndex = 0;
	
	int startLoc ;
	int endLoc ;
	int savedIndex ;
	int notFound;
	String[] parts;
	
	String scannedBarcode = " ";
	
	static int lastFound = 0;
	static String reorderLine;
	
 	static int count = 0;
 	static int index = 0;
 	
	public static String[] printArray2;
	public static int asyncCount = 0;
	public static String[] asyncArray;
	
	SharedPreferences prefs ;
	
	static int itemizedReport = 0;
	
	static int newData = 0;
	
	static boolean firstTimeOpenFlag = true;
	
	int printBooksWithProfitsFlag = 0;
	
	ListView listView;
	ArrayAdapter<String> adapter;
	List<String> listValues;
	View view3;
	
	Button aButton;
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
	
	
	String inLine2 = " ";
	
	String originalAmount = " ";
	String refundRefId;
	String savedRefundRefId = " ";
	int bbReportFlag = 0;
	
	
	int numberOfReceipts = 1;
	
	int updateRefundAmount = 0;
	public int refundError = 0;
	
	
	public static String paymentData = "0";
	public static String paymentData2 = " ";
	public static String deviceId = " ";
	public static String uniqueAddress = " ";
	
	static String _user;
	static int creditCardPayment;
	
	public static String giftValue = "0";
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	public static String refundAmount = "0";
	public static String checkAmount = "0";
	/**
	 * Cash amounts above are kept as strings and these two as Double, so changing one kind may
	 * need a conversion at its uses.
	 */
	public static Double cashForReport = 0.00;
	public static Double checkChange = 0.00;

	// button for roundup donation
    Button roundUpDonationButton;
	/**
	 * Values for the round-up donation option, which roundUpDonationToggleSwitch turns on or off.
	 */
	static double fractional_part = 0.00;
	static double round_up_donation = 0.00;
	public static int roundUpDonationToggleSwitch = 0;

	public static int partialPaymentFlag = 99;
	public static int giftFlag = 0;
	public static int bookBuckUsed = 0;
	public static int bookBuckCount = 0;
    public static int refundCashFlag = 0;
	
	static int printTwoReceipts = 0;
	
	static String retainTotal = "0.00";
	
	static String enteredPW = "wrong";
	
	static String creditRefNumber = "0000";
	
	static int updateTaxInfo = 0;

	public static String creditVoidFlag = "Charge";
	
	public static int printToggleSwitch = 0;
	public static int paperlessReceipt = 1;
	
	public static String emailAddress = "receipts@mail.example";
	
	public static int emailDataFlag = 0;
	
	public static double donationTotal = 0.00;
	public static double tempDonationTotal = 0.00;
	public static String donationAmount = "0";
	
	public static ArrayList<String> editArray = new ArrayList<String> ();
	
	static int typedPriceItemsFlag = 0;
    public static ArrayList<String> typedPriceArray = new ArrayList<String>();
	
	/**
	 * taxRateStr and discountStr below hold the same values as text, "1.00" and "0.10". Change
	 * each number and its string together.
	 */
	static double discount = 0.10;  // 10% discount to apply to books = 0.1
	static int applyDiscount = 0;
	static double taxrate = 1.00;    // default taxrate
	static String taxRateStr = "1.00";
	static String discountStr = "0.10";
	
	
	static String schoolName = "training";
	static String receiptsFileName = "Receipts.txt";
	static String reportsFileName = "Reports.txt";
	static String reorderFileName = "Reorders.txt";
	static String newReorderFileName = "NewReorders.txt";
	static String eofBooksFileName = "eofBooks.txt";
	static String eofCalcsFileName = "Calculations.txt";
	static String bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "Prepaids.txt";
	static String donationsFileName = "Donations.txt";
	static String spaces = "   ";
	
	static String taxFile = "taxrate.txt";
	
 	/**
 	 * Static, so one Bluetooth connection and its streams are shared across activity instances.
 	 */
 	static BluetoothSocket mySocket;
	static OutputStream myOutputStream;
	static InputStream myInputStream;
	static BluetoothDevice myDevice;
	static BluetoothAdapter myBluetoothAdapter;
 	
	static int voidRefund = 0;

	/**
	 * Resolves to "com.example.training.MainActivity".
	 */
	private static final String TAG = MainActivity.class.getName();
	
	static int reorderMail = 0;
	static String userEmail = "0";
	static int sendEmailToUser = 0;
	
	static int reorderIndex = 0;
	static int eofBookList = 0;
	static String recentBookData = "recentBookData.txt";
	public static ArrayList<String> prepaidArray = new ArrayList<String>();
	public static ArrayList<String> reprintArray = new ArrayList<String>();
	
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	
	public static String creditCardEnabledFlag = "enabled";
	
	public static int methodFlag = 0;
	
	/**
	 * Hard-coded internal files path. It matches the package declared above only while the package
	 * name stays com.example.training.
	 */
	static String pathName = "/data/data/com.example.training/files/";
	static String urlString = "https://vendor.example/wp-content/uploads/productbookfairs.txt";
	/**
	 * Same name as the last segment of urlString, so the local copy and the downloaded file share
	 * one name.
	 */
	static String assetsFileName = "productbookfairs.txt";
	
	static String studentName = "---";
	static String prepaidsLine = " ";
	static int gotPrepaidOrder = 0;
	static int prepaidIndex = 0;
	
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	
	static int reqItemizedReport = 0;

	

	static int  isExchange = 0;
	public static int refundType = 0;
	
	String current_data_url = "https://vendor.example/inventory/php_test/zbookGetLatestData_test.php";
	 
}
