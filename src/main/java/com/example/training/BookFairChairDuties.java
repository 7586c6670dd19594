/*
 * Presents the book fair chair's duty menu and hands the chosen duty's outcome back to the
 * activity that launched it. onCreate copies the launching intent's extras into static fields and
 * wires buttons that open ReportSelection, SetUp, HandleReorders or EndOfFairTotals for a result,
 * or finish at once. onActivityResult copies each child's returned extras into the same statics
 * and sets methodFlag to name the duty (1 report, 3 setup, 4 reorder, 5 end of fair, 7 today's
 * report). The tax button sets 2. The overridden finish packs every static into one reply intent,
 * so the caller always receives the same set of keys whichever path closed the screen.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class BookFairChairDuties extends Activity {
	
	Button reportButton;
	Button taxButton;
	Button adminButton;
	Button reorderButton;
	Button eofButton;
	Button eof2Button;
	Button todayButton;
	Button comingSoonButton;
    /**
     * Holds the text last typed into the administrator dialog; it starts at, and is reset to, a
     * value that does not open SetUp.
     */
    String enteredPW = "wrong";
    /**
     * Request codes tell onActivityResult which child activity returned, so each must differ from
     * the others in this class.
     */
    private static final int REQUEST_REPORT = 8888;
    private static final int REQUEST_SETUP = 4444;
    private static final int REQUEST_REORDER = 9999;
    private static final int REQUEST_END_OF_FAIR = 1212;
    private static final int REQUEST_END_OF_FAIR2 = 1222;
    private static final int REQUEST_BOOK_FAIR_CHAIR = 1313;
    /**
     * Sent by finish through setResult; it stays RESULT_OK unless a child comes back without
     * RESULT_OK, in which case it becomes 1.
     */
    int result_code = RESULT_OK;
    /**
     * These statics outlive any one instance in the process, so a value from an earlier visit
     * stays until onCreate or a child result overwrites it, and finish returns whatever they hold.
     */
    static String reportsFileName_2;
    static String reorderFileName_2;
    static String newReorderFileName_2;
    static int index_2;
    static String schoolName_2;
    static String uniqueAddress_2;
    static String eofBooksFileName_2;
    static String eofCalcsFileName_2;
    /**
     * Tells the caller which duty finished; onCreate first loads it from the intent, so if the
     * screen closes with no duty done the incoming value goes back unchanged.
     */
    static int methodFlag;
    /**
     * Returned to the caller as "pArray"; only a non-today report result replaces it.
     */
    static public String[] printArray_2;
    static int updateTaxInfo_2;
    static Double discount_2;
    static String creditCardEnabledFlag_2;
    static int bbReportFlag_2;
    static public String[] asyncArray_2;
    static int numberOfReceipts_2;
    /**
     * Set by the report buttons before ReportSelection starts; onActivityResult reads todayOnly to
     * pick methodFlag 7 or 1, and printFlag goes back as "itemizedPrintFlag".
     */
    static int todayOnly;
    static int printFlag;
    static int reorderArraySize_2;

	/**
	 * Returned as "printFlag"; only an end-of-fair result sets it to nonzero.
	 */
	static int printBooksWithProfitsFlag_2 = 0;
	static int sendMail_2 = 0;
	static Double taxrate_2;
	static String urlString_2;
	static String assetsFileName_2;

	
	@Override
    public void onCreate(Bundle b) {
		Log.v("BookFairChairDuties", "setup on create");
        super.onCreate(b);
        setContentView(R.layout.book_fair_chair);

        reportButton = (Button) findViewById(R.id.send_report);
    	taxButton = (Button) findViewById(R.id.change_tax_rate);
    	adminButton = (Button) findViewById(R.id.administrator);
    	reorderButton = (Button) findViewById(R.id.reorder_list);
    	eofButton = (Button) findViewById(R.id.settle_up);
    	todayButton = (Button) findViewById(R.id.display_report);

        // A fresh 6000-slot array with "0" in its first slot is the default "pArray" reply
        // whenever no report result replaces it.
        printArray_2 = new String[6000]; 
        printArray_2[0] = "0";
        
        
        // Access data from the calling activity
        Bundle extras = getIntent().getExtras(); 
        reportsFileName_2 = extras.getString("reportsFile"); 
        updateTaxInfo_2 = extras.getInt("taxFlag"); 
        discount_2 = extras.getDouble("discountRate");
        creditCardEnabledFlag_2 = extras.getString("ccEnabledFlag");
        reorderFileName_2 = extras.getString("reorderFileName");
        newReorderFileName_2 = extras.getString("newReorderFileName");
        index_2 = extras.getInt ("index");
        schoolName_2 = extras.getString("school");
        uniqueAddress_2 = extras.getString("tablet");
        eofBooksFileName_2 = extras.getString("eofBooksFileName");
        eofCalcsFileName_2 = extras.getString("eofCalcsFileName");
        taxrate_2 = extras.getDouble("taxrate");
        methodFlag = extras.getInt("methodFlag");
        numberOfReceipts_2 = extras.getInt("numberOfReceipts");
        urlString_2 = extras.getString("url");
		assetsFileName_2 = extras.getString("assetsFN");
        // Cleared here because the static would otherwise still carry an earlier visit's
        // end-of-fair flag back to the caller.
        printBooksWithProfitsFlag_2 = 0;
        
        // Asks whether to print the itemized or the summary report; both choices start
        // ReportSelection with identical keys and differ only in "flag" (1 itemized, 0 summary).
        reportButton.setOnClickListener( new OnClickListener() {
	        public void onClick(View v) {
        	    
        		AlertDialog.Builder dailyReport = new AlertDialog.Builder(BookFairChairDuties.this);
        	    dailyReport.setTitle("Choose Daily Report");
        	    dailyReport.setMessage("\n Summary - summary totals for each day \n\n Itemized - lists all receipts for each day \n (** requires a lot of paper **) \n");
        	    
        		dailyReport.setPositiveButton("Itemized", new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
                    	Log.v("Report", "Itemized report........");
                    	printFlag = 1; // itemized report requested
                    	todayOnly = 0;
        		    	Bundle reportBundle = new Bundle();
        		    	reportBundle.putString("reportsFile", reportsFileName_2);
        		    	reportBundle.putString("uniqueAddr", uniqueAddress_2);
        		    	reportBundle.putInt("flag", printFlag);
        		    	reportBundle.putString("school", schoolName_2);
        		    	reportBundle.putInt("todayOnlyFlag", todayOnly);
                    	Intent requestReportIntent = new Intent(BookFairChairDuties.this, ReportSelection.class);
                    	requestReportIntent.putExtras(reportBundle);
             	        startActivityForResult(requestReportIntent, REQUEST_REPORT);
    	            }
    	        });
        		
        		dailyReport.setNegativeButton("Summary", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {
                    	Log.v("Report", "Summary report........");
                    	printFlag = 0; // summary report requested (not itemized)
                    	todayOnly = 0;
        		    	Bundle reportBundle = new Bundle();
        		    	reportBundle.putString("reportsFile", reportsFileName_2);
        		    	reportBundle.putString("uniqueAddr", uniqueAddress_2);
        		    	reportBundle.putInt("flag", printFlag);
        		    	reportBundle.putString("school", schoolName_2);
        		    	reportBundle.putInt("todayOnlyFlag", todayOnly);
                    	Intent requestReportIntent = new Intent(BookFairChairDuties.this, ReportSelection.class);
                    	requestReportIntent.putExtras(reportBundle);
             	        startActivityForResult(requestReportIntent, REQUEST_REPORT);
        		    }
        		});
        		dailyReport.show();
            }
        });   
       
        // Skips the choice dialog: printFlag 2 with todayOnly 1 makes a successful return finish
        // with methodFlag 7 without reading any "pArray".
        todayButton.setOnClickListener( new OnClickListener() {
	        public void onClick(View v) {
                	Log.v("Report", "display today's report........");
                	printFlag = 2; // display the current report for today only
                	todayOnly = 1;
    		    	Bundle reportBundle = new Bundle();
    		    	reportBundle.putString("reportsFile", reportsFileName_2);
    		    	reportBundle.putString("uniqueAddr", uniqueAddress_2);
    		    	reportBundle.putInt("flag", printFlag);
    		    	reportBundle.putString("school", schoolName_2);
    		    	reportBundle.putInt("todayOnlyFlag", todayOnly);
                	Intent requestReportIntent = new Intent(BookFairChairDuties.this, ReportSelection.class);
                	requestReportIntent.putExtras(reportBundle);
         	        startActivityForResult(requestReportIntent, REQUEST_REPORT);
	            }
	        });   

        // Starts no child; finishing here just returns methodFlag 2 together with the current
        // statics to the caller.
        taxButton.setOnClickListener( new OnClickListener() {
        	public void onClick(View v) {
        		Log.v("taxButton", "In taxButton");
        		methodFlag = 2;
        		result_code = Activity.RESULT_OK;
        		finish();
        	}
        });	
        
        // Asks for a password in a text dialog; SetUp opens only when the entered text matches the
        // fixed string below.
        adminButton.setOnClickListener( new OnClickListener() {
        	public void onClick(View v) {
        		Log.v("kButton", "In kButton");

        		AlertDialog.Builder displayPW = new AlertDialog.Builder(BookFairChairDuties.this);

        	    displayPW.setTitle("Password Required");
        	    displayPW.setMessage("Please enter the password: ");

        	    // Set an EditText view to get user input 
        	    final EditText userPW = new EditText(BookFairChairDuties.this);
        	    userPW.setInputType(InputType.TYPE_CLASS_TEXT);
        	    displayPW.setView(userPW);

        	    displayPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int whichButton) {
        	            enteredPW = userPW.getText().toString();
        	        	Log.v("ENTERED PW----", "password entered");
        	            
        	            // The comparison is exact and case-sensitive; any other input, including
        	            // an empty field, only shows the incorrect-password dialog.
        	            if (enteredPW.equals("scan")) {
        	            
                			methodFlag = 3;
                			
                			// Send data to Set Up
                			Bundle setUpBundle = new Bundle();
                			// SetUp gets the current settings under its own keys, which are not
                			// the names this activity reads from its intent ("taxRate" against
                			// "taxrate", "unique" against "tablet").
                			setUpBundle.putDouble("taxRate", taxrate_2);
                			setUpBundle.putString("schoolName", schoolName_2);
                			setUpBundle.putDouble("discountRate", discount_2);
                			setUpBundle.putString("ccEnabledFlag", creditCardEnabledFlag_2);
                			setUpBundle.putInt("updateFileFlag", updateTaxInfo_2);
                			setUpBundle.putString("unique", uniqueAddress_2);
                		    setUpBundle.putInt("numberOfReceipts", numberOfReceipts_2);
                			Intent requestSetUpIntent = new Intent(BookFairChairDuties.this, SetUp.class);
                			requestSetUpIntent.putExtras(setUpBundle);
                			startActivityForResult(requestSetUpIntent, REQUEST_SETUP);
        	            }
        	            else {
        	        		AlertDialog.Builder incorrectPW = new AlertDialog.Builder(BookFairChairDuties.this);
        	        	    
        	        	    incorrectPW.setTitle("Incorrect Password");
        	        	    incorrectPW.setMessage("Sorry...the password you entered is incorrect");
        	        	    
        	        	    incorrectPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	                    public void onClick(DialogInterface dialog, int which) {
        	                    	Log.v("WRONG PW----", "WRONG PW!!!");
        	                    }
        	                });
        	        	    incorrectPW.show();
        	            } 
            
        	         }     
        	       });
        	    displayPW.show();
        	    // show() returns without waiting, so this reset runs as the dialog appears, before
        	    // OK is tapped; the OK handler then overwrites the field with the typed text.
        	    enteredPW = "wrong"; // reset password
            }
         
        });
        
        
        // Forwards the reorder file names, index, school, tablet, url and assets name to
        // HandleReorders.
        reorderButton.setOnClickListener( new OnClickListener() {
        	public void onClick(View v) {
        		Log.v("reorderButton", "In reorderButton");
        		Log.v("reorderButton", "index_2 = " + index_2);
        		Log.v("reorderButton", "reorderFileName_2 = " + reorderFileName_2);
        		Log.v("reorderButton", "newReorderFileName_2 = " + newReorderFileName_2);
    		
        		Bundle extras = new Bundle();
        		extras.putString("reorderFileName", reorderFileName_2 ); 
        		extras.putString("newReorderFileName", newReorderFileName_2); 
        		extras.putInt("index", index_2);
        		extras.putString("school", schoolName_2);
        		extras.putString("tablet", uniqueAddress_2);
        		extras.putString("url", urlString_2);
        		extras.putString("assetsFN", assetsFileName_2);

        		Intent i = new Intent(BookFairChairDuties.this, HandleReorders.class);
        		i.putExtras(extras);
        		Log.v("reorderButton", "calling handleReorders");
        		// startActivityForResult returns at once, so the next log line runs before
        		// HandleReorders has done anything; its results arrive later in onActivityResult.
        		startActivityForResult(i, REQUEST_REORDER);	
        		Log.v("reorderButton", "return from handleReorders");
        	} // end of reorderButton

        });
        
        // Forwards the end-of-fair file names, tax rate, url and assets name to EndOfFairTotals.
        eofButton.setOnClickListener( new OnClickListener() {
        	public void onClick(View v) {
        		Log.v("pButton", "In pButton");
        		Bundle b = new Bundle();

        		b.putString("eofBooksFileName", eofBooksFileName_2 ); 
        		b.putString("eofCalcsFileName", eofCalcsFileName_2 );
        		b.putDouble("taxrate", taxrate_2);
        		b.putString("url", urlString_2);
        		b.putString("assetsFN", assetsFileName_2);
        		Intent i = new Intent(BookFairChairDuties.this, EndOfFairTotals.class);
        		i.putExtras(b);
        		Log.v("eofButton", "calling EndOfFair");
        		startActivityForResult(i, REQUEST_END_OF_FAIR);	
        		Log.v("eofButton", "return from EndOfFair");
        	} // end of eofButton
        });
        
    } // end of onCreate
	
	/**
	 * Dispatches on requestCode; every matched branch ends in finish, so this screen closes after
	 * any known child returns, whether it succeeded or failed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("BookFairChairDuties", "onactivityresult");
		if (requestCode == REQUEST_REPORT) {
			if (resultCode == RESULT_OK) {
				// A today-only report carries nothing this activity keeps, so it finishes without
				// reading data.
				if (todayOnly == 1) {
		    		methodFlag = 7;
					result_code = Activity.RESULT_OK;
		    		finish();
				}
				else {
		    		methodFlag = 1;
		    		Log.v("Return Request", "Return from RequestReport & OK");
				    // On RESULT_OK the returned intent must carry extras; the array replaces the
				    // default "pArray" reply.
				    Bundle data2 = data.getExtras();
				    printArray_2 = data2.getStringArray("pArray");
		    		result_code = Activity.RESULT_OK;
		    		finish();
				}
			}
			else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_REPORT");
				result_code = 1;
				finish();
			}
		}
		
		else if (requestCode == REQUEST_SETUP) {
			if (resultCode == RESULT_OK) {
				Log.v("BookFairChairDuties", "REturn from REQUEST SETUP");
	    		// Copies SetUp's returned values into the statics so finish forwards them;
	    		// bbReportFlag_2 and asyncArray_2 are set nowhere else in this class.
	    		methodFlag = 3;
	    		Bundle bSetUp = data.getExtras();
	    		taxrate_2 = bSetUp.getDouble("taxRate");
	    		Log.v("taxrate=", Double.toString(taxrate_2));
		    	schoolName_2 = bSetUp.getString("schoolName");
		    	discount_2 = bSetUp.getDouble("discountRate");
		    	creditCardEnabledFlag_2 = bSetUp.getString("ccEnabledFlag");
		    	bbReportFlag_2 = bSetUp.getInt("bbReportFlag");
		    	asyncArray_2 = bSetUp.getStringArray("receipts");
				updateTaxInfo_2 = bSetUp.getInt("updateFileFlag");
				numberOfReceipts_2 = bSetUp.getInt("numberOfReceipts");
				result_code = Activity.RESULT_OK;
				finish();
			}
			else {
				Log.v("ERROR", "Problem with Setup Return");
				result_code = 1;
				finish();
			}
		}
		else if (requestCode == REQUEST_REORDER) {
			if (resultCode == RESULT_OK) {
				methodFlag = 4;
				Bundle bReorder = data.getExtras();
				// Reorder outcome: the mail flag and list size are kept only so finish can pass
				// them on.
				sendMail_2 = bReorder.getInt("reorderMailFlag");
	    		reorderArraySize_2 = bReorder.getInt("reorderSize");
	    		Log.v("ReorderReturn", "asyncCount = " + reorderArraySize_2);
	    		Log.v("ReorderReturn", "reorderMail = " + sendMail_2);
				result_code = Activity.RESULT_OK;
				finish();
			}
			else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_REORDER");
				result_code = 1;
				finish();
			}
		}
		else if (requestCode == REQUEST_END_OF_FAIR) {
			if (resultCode == RESULT_OK) {
				// A successful end-of-fair return leaves result_code as it was, which is RESULT_OK
				// unless something had already set it to 1.
				methodFlag = 5; 
				Bundle bEOF = data.getExtras();
				printBooksWithProfitsFlag_2 = bEOF.getInt("printFlag");
				finish();
			}

			else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_END_OF_FAIR");
				result_code = 1;
				finish();
			}
		}	
		else if (requestCode == REQUEST_END_OF_FAIR2) {
			if (resultCode == RESULT_OK) {
				methodFlag = 5;
				Bundle bEOF = data.getExtras();
				printBooksWithProfitsFlag_2 = bEOF.getInt("printFlag");
				finish();
			}

			else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_END_OF_FAIR2");
				result_code = 1;
				finish();
			}
		}	
		else 
 			Log.v("BookFairChairDuties", "returned with no match");

	} // end of onActivityResult
		
	public void changeTax() {
	
	}
	
	/**
	 * finish is overridden so every close, including the default back-key behaviour, which calls
	 * finish, sends this full reply.
	 */
	@Override
	public void finish() {
		Log.v("debug", "finish");
		Intent setUpData = new Intent();
		setUpData.putExtra("methodFlag", methodFlag); 
		setUpData.putExtra("pArray", printArray_2); 
		setUpData.putExtra("taxFlag", updateTaxInfo_2); 
		setUpData.putExtra("taxRate", taxrate_2);
		setUpData.putExtra("schoolName", schoolName_2); 
		setUpData.putExtra("discountRate", discount_2); 
		setUpData.putExtra("ccEnabledFlag", creditCardEnabledFlag_2); 
		setUpData.putExtra("bbReportFlag", bbReportFlag_2);
		setUpData.putExtra("receipts", asyncArray_2);
		setUpData.putExtra("reorderMailFlag", sendMail_2);
		setUpData.putExtra("reorderSize", reorderArraySize_2);
		setUpData.putExtra("printFlag", printBooksWithProfitsFlag_2);
		setUpData.putExtra("numberOfReceipts", numberOfReceipts_2);
		setUpData.putExtra("itemizedPrintFlag", printFlag);

        // setResult must run before super.finish for the caller to receive the reply.
        setResult(result_code, setUpData);
        super.finish();
    }


} // end of BookFairChairDuties
