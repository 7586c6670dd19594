/*
 * Works out the end-of-fair money on an Android screen: the user types cash, check and credit
 * totals, and calcTotals turns them into gross receipts, taxable sales, profits kept as books or
 * cash, and the amount due. It shows each figure on screen and builds a text report in
 * s_OutputLine. The tax-rate multiplier, file names, url and assets name arrive as extras of the
 * launching Intent. On creation getSavedCalcs rebuilds the last saved report by matching its
 * labelled lines and rerunning calcTotals, so the labels calcTotals writes and the ones
 * getSavedCalcs searches for must stay the same. Book selection runs in BooksPurchasedWithProfits,
 * whose returned priceOfBooks is kept in a field and fed into the next calcTotals, and the exit
 * paths shown here call the overridden finish(), which saves the report and returns the print
 * flag.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Holds all calculation state in fields, so the order of calls matters: calcTotals rewrites most
 * of them from the input fields, while priceOfBooks survives between calls and changes only when a
 * book selection returns or a saved report is read.
 */
public class EndOfFairTotals extends Activity
{
	/**
	 * Request code for the book-selection screen; onActivityResult acts only on results carrying
	 * this code.
	 */
	private static final int REQUEST_BOOKS_WITH_PROFITS = 5001;
	private static final int REQUEST_END_OF_FAIR = 1212;
	/**
	 * Handed to setResult in finish(); nothing here changes it from RESULT_OK, so the caller
	 * receives that code on every path through finish().
	 */
	int result_code = RESULT_OK;	
	Double grossReceipts, taxableSales, eofCashDouble, adjustedProfits;
	Double eofChecksDouble, eofCreditDouble, amountDueBF, profitSum, maxInBooks;
	Double adjustedPriceOfBooks;
	/**
	 * eofTaxRate is a multiplier, not a percent: 1 means no sales tax, and 1.0825 is shown as
	 * 8.25% and divides gross receipts to give taxable sales. profits is 25% of taxable sales,
	 * bigProfits 5% of taxable sales above $15,000, and profitsInBooks 40% of taxable sales.
	 */
	Double profits, bigProfits, totalProfits, profitsInBooks, eofTaxRate;
	String eofCash, eofChecks, eofCredit, outputLine, assetsFileName_3;
	String urlString_3, s_OutputLine;
	Button eofButton1, eofButton2, eofButton3, eofButton4, eofButton5;
	/**
	 * Set to 1 when taxable sales reach $12,000, which adds a $500 allowance of books to the
	 * profit calculation; calcTotals resets it to 0 on every call.
	 */
	int bonusBooks = 0;
	/**
	 * Returned to the caller as the printFlag extra: 1 from the email-all button, 2 from the
	 * email-calcs button, or whatever the book-selection screen hands back; it stays 0 otherwise.
	 */
	int printBooksWithProfitsFlag = 0;
	String booksFileName = "eofBooks.txt";
	String calcsFileName = "Calculations.txt";
	String msgLine = " ";
	/**
	 * priceOfBooks is the retail total of books picked on the book-selection screen; calcTotals
	 * reads it but never clears it. bonusLeft is the unused part of the $500 bonus, and
	 * bonusDeduction is the charge for books beyond both the bonus and the books allowance.
	 */
	Double priceOfBooks = 0.00, bonusLeft = 0.00, bonusDeduction = 0.00;
	int showedOnce = 0;
	
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	Log.v("HandleReorders", "setup setcontent");
    setContentView(R.layout.end_of_fair_main);

	Log.v("In HandleReorders", "In on obutton and just displayed reorder_main........");

	EditText eofCashTotal = (EditText) this.findViewById(R.id.eof_cash_total);
	eofButton1 = (Button) this.findViewById(R.id.calculate_eof);
	eofButton2 = (Button) this.findViewById(R.id.cancel_eof);
	eofButton3 = (Button) this.findViewById(R.id.order_books_eof);
	eofButton4 = (Button) this.findViewById(R.id.email_calcs);
	eofButton5 = (Button) this.findViewById(R.id.email_all);
	
	profits = 0.00;
	bigProfits = 0.00;
	profitsInBooks = 0.00;
	s_OutputLine = " ";
	outputLine = " ";
	profitSum = 0.00;
	eofCash = "0";
	eofChecks = "0";
	eofCredit = "0";
	grossReceipts = 0.00;
	adjustedProfits = 0.00;
	
	// Closes a soft keyboard that was shown implicitly for the focused window.
	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	
	Bundle extras = getIntent().getExtras();
	// The tax rate, the report file name and the values passed on to the book screen all come from
	// the launching Intent; calcTotals and getSavedCalcs rely on them, so they are read before
	// getSavedCalcs runs.
	eofTaxRate = extras.getDouble("taxrate");
	booksFileName = extras.getString("eofBooksFileName");
	calcsFileName = extras.getString("eofCalcsFileName");
	urlString_3 = extras.getString("url");
	assetsFileName_3 = extras.getString("assetsFN");
	
		alertEOFMessage("You will need summary reports from all of your tablets to complete the calculations.");
	 
    // Runs after the views are found and the defaults are set, because it fills the input fields
    // from the last saved report and calls calcTotals, which reads those fields and overwrites the
    // displayed results.
    getSavedCalcs();
	
    eofButton1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {  // on Button1, handle the calculations
        	// With rate 1 no tax was charged, so gross receipts count as taxable sales as they
        	// are. Otherwise taxable sales come from dividing all receipts by one rate, which only
        	// holds when every sale paid that rate, so the user is asked first.
        	if (eofTaxRate == 1 ) {
        		Log.v("eofButton1", "no tax charged.  move on");
        		goAheadWithCalcs();
        	} else {
        		Log.v("eofbutton1", "tax charged so ask if they changed their rate");
	    		AlertDialog.Builder changeTaxRate = new AlertDialog.Builder(EndOfFairTotals.this);
	    	    changeTaxRate.setMessage("Were any transactions tax exempt (excluding gift certificate purchases)?");
	    	    // Yes shows a message and runs no calculation, leaving the screen as it was.
	    	    changeTaxRate.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	      	      public void onClick(DialogInterface dialog, int which) {	    	    
	    	      	Log.v("eofButton1", "some transactions were not charged tax");
	    	      	alertEOFMessage("Call Example Reading Events to get your final numbers.  1-800-555-0100");
	      	      }
	      	    });
	      	    changeTaxRate.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	      public void onClick(DialogInterface dialog, int which) {
	    	      	Log.v("eofButton1", "all transactions were charged the same tax rate");
	      	      	goAheadWithCalcs();
	    	      }
	    	    });
	      	    changeTaxRate.show();
        	}

        }
    });
	// Cancel still goes through the overridden finish(), so the current report is saved and the
	// print flag is returned.
	eofButton2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Log.v("EndOfFairTotals", "eofButton2 pressed");		
		  	EndOfFairTotals.this.finish();	
		}	
	});
	// Opens book selection directly; goToSelectBooks runs calcTotals itself when nothing has been
	// calculated yet.
	eofButton3.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			goToSelectBooks();
		}
	});
	
	eofButton4.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Log.v("EndOfFairTotals", "eofButton4 pressed");
				Log.v("EOF", "No, they are not buying books");
				// Totals are recalculated before finish() so that the report it saves matches the
				// values in the fields. The flag is set before finish() because finish() copies it
				// into the result.
				calcTotals();  // get totals for the calcs report
				printBooksWithProfitsFlag = 2;	
				EndOfFairTotals.this.finish(); 
		}
	});	


	eofButton5.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Log.v("EndOfFairTotals", "eofButton5 pressed");
			Log.v("EOF", "No, they are not buying books");
			calcTotals();  // get totals
			// Works like the email-calcs button, except that the caller gets print flag 1 instead
			// of 2.
			printBooksWithProfitsFlag = 1;
			EndOfFairTotals.this.finish(); 
			}
	});		
  } // end onCreate

  //********************************************************************************************************
	@Override
	 protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	   Log.v("OnActivityResult", "in onactivityresult");
	   // Only a RESULT_OK from the book-selection screen changes anything; other results are
	   // logged and the screen keeps its values.
	   if (requestCode == REQUEST_BOOKS_WITH_PROFITS) {
	    	if (resultCode == RESULT_OK) {
	    		Log.v("EndOfFairTotal", "return from BooksPurchasedWithProfits");
	    		Bundle bRequest = data.getExtras();
	    		// The book screen decides the print flag and the total retail price of the books
	    		// chosen; both replace the values held here.
	    		printBooksWithProfitsFlag = bRequest.getInt("printFlag");
	    		priceOfBooks = bRequest.getDouble("priceOfBooks");
	    		Log.v("EndOfFairTotal", "printBooksWithProfitsFlag = " + printBooksWithProfitsFlag);
	    		Log.v("EndOfFairTotal", "onActivityResult returned priceOfBooks = " + priceOfBooks);
	    		// Reruns the totals so that profits, amount due and the report include the new
	    		// priceOfBooks before any exit.
	    		calcTotals();
	    		Log.v("EndOfFairTotals", "returning from calctotals");
	    		// Flag 1 closes this screen at once, and finish() saves the recalculated report;
	    		// any other flag leaves the user here.
	    		if (printBooksWithProfitsFlag == 1) {
	    			EndOfFairTotals.this.finish();
	    		}
	    }else{
	    	Log.v("EndOfFairTotal", "error return from BooksPurchasedWithProfits");
	    }
	  }
	}
//********************************************************************************************************
public void alertEOFMessage(String Message) {
	Log.v("debug", "in alertEOFMessage");
	AlertDialog.Builder displayMsg = new AlertDialog.Builder(EndOfFairTotals.this);
	// The message is wrapped in a Big tag and parsed as HTML, so any markup characters in it are
	// interpreted rather than shown; OK only dismisses the dialog.
	displayMsg.setMessage(Html.fromHtml("<Big>" + Message + "</Big>"));
	displayMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {	    	    
			Log.v("EOF", "displayed message");
		}
	});
    displayMsg.show();
}
//********************************************************************************************************

public void goAheadWithCalcs() {

	Log.v("debug", "in goAheadWithCalcs");
	// calcTotals sets taxableSales and profitsInBooks; they are rounded again here only for the
	// message text.
	calcTotals();
	taxableSales = round(taxableSales, 2);
	profitsInBooks = round(profitsInBooks, 2);
	// The message follows the same thresholds as calcTotals: below $2500 profits are books only,
	// and from $12,000 the $500 bonus applies. The amount offered is profitsInBooks, 40% of
	// taxable sales, so taxable sales of $3000 give $1200.00.
	if (taxableSales < 2500.00) {
		msgLine = "Your taxable sales are less than $2500 so all your profits will be in books.\n\nYou have up to ".concat(String.format("$%.2f", profitsInBooks));
		msgLine = msgLine.concat(" to spend on books.  Would you like to choose your books now?");
	} else {
		if (taxableSales >= 12000.00) {
			msgLine = "Taxable receipts are $12,000 or greater so you get $500 in bonus books at retail price!\n\nYou have up to ".concat(String.format("$%.2f", profitsInBooks));
			msgLine = msgLine.concat(" to spend on books.  Would you like to choose your books now?");
		}else{
			msgLine = "You have up to ".concat(String.format("$%.2f", profitsInBooks));
			msgLine = msgLine.concat(" to spend on books.  Would you like to choose your books now?");
		}
	}
	AlertDialog.Builder buyBooksMsg = new AlertDialog.Builder(EndOfFairTotals.this);
	buyBooksMsg.setMessage(msgLine);
	buyBooksMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
  	      public void onClick(DialogInterface dialog, int which) {	    	    
		    Log.v("EOF", "yes they are buying books");
		    goToSelectBooks();
  	      }
	});
  	    
	// No only closes the dialog; the calculated values stay on screen and nothing is saved until
	// finish().
	buyBooksMsg.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {	  
	    	Log.v("EOF", "No, they are not buying books now");
	    	}
	});
  	    buyBooksMsg.show();


}
//********************************************************************************************************
public void goToSelectBooks() {
	Log.v("debug", "in goToSelectBooks");
	grossReceipts = round(grossReceipts, 2);
	// A zero gross means calcTotals has not yet run with any receipts, as when the book button is
	// pressed first, so the totals are built before they are sent. A true zero total also lands
	// here and simply recalculates to zero.
	if (round(grossReceipts, 2) == 0.00) {
		System.out.println("goToSelectBooks and going to calcTotals");
		calcTotals();
	}
	profits = round(profits, 2);
	bigProfits = round(bigProfits, 2);
	profitsInBooks = round(profitsInBooks, 2);
	adjustedProfits = round(adjustedProfits, 2);
	taxableSales = round(taxableSales, 2);
	
	Log.v("eofButton3", "In eofButton3");
	Log.v("eofButton3", "totalsProfits sending over = " + totalProfits);
	// Sends the profit figures, the bonus flag, the books allowance, taxable sales, the report
	// text built so far and the passed-through file names to the book screen.
	Bundle bundle2 = new Bundle();
	bundle2.putDouble("profitAmount", profits);
	bundle2.putDouble("profitAmountBonus", bigProfits);
	bundle2.putInt("bonus", bonusBooks);
	bundle2.putDouble("booksOnly", profitsInBooks);
	bundle2.putDouble("adjustedProfits", adjustedProfits);
	bundle2.putDouble("taxSales", taxableSales);
	bundle2.putString("eofBooksFileName", booksFileName);
	bundle2.putString("calcData", s_OutputLine);
	bundle2.putString("url", urlString_3);
	bundle2.putString("assetsFN", assetsFileName_3);
	Intent i2 = new Intent(EndOfFairTotals.this, BooksPurchasedWithProfits.class);
	
	i2.putExtras(bundle2);
	Log.v("eofButton3", "calling BooksPurchasedWithProfits");
	// Returns at once; the chosen books come back later through onActivityResult under this
	// request code, so the log line after it does not mean the book screen has closed.
	startActivityForResult(i2, REQUEST_BOOKS_WITH_PROFITS);
	Log.v("eofButton3", "return from BooksPurchasedWithProfits");
}
	    
//********************************************************************************************************
public void calcTotals() {
	Log.v("debug", "in calcTotals");
	
	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	// Every derived figure starts from zero on each call so nothing from an earlier run carries
	// over; priceOfBooks and eofTaxRate are the only inputs not taken from the screen.
	bonusBooks = 0;
	profits = 0.00;
	bigProfits = 0.00;
	profitsInBooks = 0.00;
	outputLine = " ";
	bonusDeduction = 0.00;
	
	Log.v("EndOfFairTotals", "eofButton1 pressed - Calculate");
	Log.v("EndOfFairTotals", "priceOfBooks = " + priceOfBooks);
	EditText eofCashTotal = (EditText) this.findViewById(R.id.eof_cash_total);
	eofCash = eofCashTotal.getText().toString();
	// An empty field counts as 0, and so does text that isn't a number, such as a lone ".".
	if (eofCash.length() == 0){
		eofCash = "0";	
	}
	Log.v("EndOfFairTotals", "eofCash entered = " + eofCash);
	EditText eofChecksTotal = (EditText) this.findViewById(R.id.eof_checks_total);
	eofChecks = eofChecksTotal.getText().toString();
	if (eofChecks.length() == 0){
		eofChecks = "0";	
	}			
	Log.v("EndOfFairTotals", "eofChecks entered = " + eofChecks);
	EditText eofCreditTotal = (EditText) this.findViewById(R.id.eof_credit_total);
	eofCredit = eofCreditTotal.getText().toString();
	if (eofCredit.length() == 0){
		eofCredit = "0";	
	}			
	Log.v("EndOfFairTotals", "eofCredit entered = " + eofCredit);
	eofCashDouble = NumberUtils.toDouble(eofCash);
	eofChecksDouble = NumberUtils.toDouble(eofChecks);
	eofCreditDouble = NumberUtils.toDouble(eofCredit);
	// Each amount is rounded to cents before the sum, and the sum is rounded again to remove
	// floating-point error; 100.10 + 50.20 + 25.00 gives gross receipts of 175.30.
	eofCashDouble = round(eofCashDouble, 2);
	eofChecksDouble = round(eofChecksDouble, 2);
	eofCreditDouble = round(eofCreditDouble, 2);
	grossReceipts = (eofCashDouble + eofChecksDouble + eofCreditDouble);
	grossReceipts = round(grossReceipts, 2);
	TextView grossReceiptsView = (TextView) this.findViewById(R.id.eof_gross_receipts);				
	grossReceiptsView.setText(String.format("$%.2f", grossReceipts));
	grossReceiptsView.setText(String.format("$%.2f", grossReceipts));
	// The report restarts here with an assignment. Each line uses the label that getSavedCalcs
	// later searches for, with the amount after a $ sign, so renaming a label or dropping the $
	// breaks restoring.
	s_OutputLine = "Total Cash = ".concat(String.format("$%.2f", eofCashDouble));
	s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Total Checks = ").concat(String.format("$%.2f", eofChecksDouble));
	s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Total Credit = ").concat(String.format("$%.2f", eofCreditDouble));
	s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Gross Receipts = ").concat(String.format("$%.2f", grossReceipts));
	TextView taxRateView = (TextView) this.findViewById(R.id.eof_tax_rate);			
	// Rate 1 means no tax: taxable sales equal gross receipts, and the tax view shows a notice
	// instead of a percent.
	if (eofTaxRate == 1){
		Log.v("EOFTotals", "eofTaxRate == 1");
		taxableSales = grossReceipts;	// taxableSales
		taxableSales = round(taxableSales, 2);
		outputLine = "** No Sales Tax Charged **\n";
		outputLine = outputLine.concat("$").concat(String.format("%.2f", taxableSales));
		s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Tax Rate = No Sales Tax Charged");
		s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Taxable Sales = ").concat(String.format("$%.2f", taxableSales));
		taxRateView.setText(outputLine);
	}else{
		Log.v("EOFTotals", "eofTaxRate is not 1");
		Log.v("EOFTotals", "grossReceipts = " + grossReceipts);
		// taxRate is already set
		outputLine = String.format("%.2f", ((eofTaxRate - 1) * 100));
		// Removes the tax from the gross: 1082.50 / 1.0825 gives taxable sales of 1000.00.
		taxableSales = (grossReceipts / eofTaxRate); 
		taxableSales = round(taxableSales, 2);
		taxRateView.setText(outputLine.concat("%\n").concat("$").concat(String.format("%.2f", taxableSales)));
		// The report keeps four decimals of the multiplier, such as 1.0825, more than the two used
		// on screen.
		s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Tax Rate = ").concat(String.format("%.4f", eofTaxRate));
		s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Taxable Sales = ").concat(String.format("$%.2f", taxableSales));
		Log.v("EOFTotals", "now grossReceipts = " + grossReceipts);
	}
	
	// The books allowance is 40% of taxable sales in every tier; for $5000 it is $2000.00.
	profitsInBooks = taxableSales * .40 ;   // in books
	profitsInBooks = round(profitsInBooks, 2);
	maxInBooks = profitsInBooks;
	maxInBooks = round(maxInBooks, 2);
	priceOfBooks = round(priceOfBooks, 2);
	// Below $2500 there is no cash profit at all: adjustedProfits is the books allowance left
	// after the chosen books, and going over the allowance makes it negative at 60% of the
	// overage.
	if (taxableSales < 2500.00){
		profits = 0.00;
		bigProfits = 0.00;
		totalProfits = 0.00;
		profits = round(profits, 2);
		bigProfits = round(bigProfits, 2);
		totalProfits = round(totalProfits, 2);
		if (priceOfBooks > maxInBooks) {
			// Example: allowance 800 and books 900 give (800 - 900) * 0.6 = -60.00.
			adjustedProfits = ((maxInBooks - priceOfBooks) * .6);     // takes 40% off when you exceed total profits in books	
		}else{
			// Within the allowance the remainder is left as book credit; allowance 800 and books
			// 500 give 300.00.
			adjustedProfits = maxInBooks - priceOfBooks;
		}
		adjustedProfits = round(adjustedProfits, 2);
		Log.v("<2500", "profitsInBooks = $" + profitsInBooks);
		Log.v("<2500", "priceOfBooks = $" + priceOfBooks);
		Log.v("<2500", "adjustedProfits = $" + adjustedProfits);
		// The amount comes first after the $ and is followed by a space and more words, which
		// getSavedCalcs trims off when it reads this line back.
		outputLine = (String.format("$%.2f", adjustedProfits)).concat(" retail price in books from your fair or from our warehouse.  \nYour total receipts are less than $2500, so your profits will be in books.");
		Log.v("<2500", "outputLine = " + outputLine);

	}else{
		// From $2500 upward profits are cash plus books; from $12,000 the $500 bonus applies as
		// well.
		if (taxableSales >= 12000.00){
			bonusBooks = 1;	
		}
		if (taxableSales > 15000.00){  // calc profits
			// Above $15,000, an extra 5% of the excess is added to the 25% of all taxable sales:
			// for $20,000, bigProfits is 250.00 and profits is 5000.00, 5250.00 in all.
			bigProfits = ((taxableSales - 15000) * .05);   //  big profits in cash
			profits = (taxableSales * .25);   //  profits
			bigProfits = round(bigProfits, 2);
			profits = round(profits, 2);
			totalProfits = (bigProfits + profits);
			totalProfits = round(totalProfits, 2);
			Log.v("EOF", "bigProfits = " + bigProfits);
			Log.v("EOF", "profits = " + profits);
			Log.v("EOF", "priceOfBooks = " + priceOfBooks);
			Log.v("EOF", "bonusBooks = " + bonusBooks);
			Log.v("EOF", "maxInBooks = " + maxInBooks);
		}else{
			bigProfits = 0.00;   //  no big profits below the threshold
			profits = (taxableSales * .25);   //  profits
			bigProfits = round(bigProfits, 2);
			profits = round(profits, 2);
			totalProfits = profits;
			totalProfits = round(totalProfits, 2);
		}
		if (bonusBooks == 1) {		
			// Books are paid from the $500 bonus first; only the amount above 500 reduces cash
			// profit.
			if (priceOfBooks > 500.00 ){  //calculate remaining profits (after bonus used) and return it as adjusted Profits			
				// Books beyond both the bonus and the allowance: cash profits drop out of
				// adjustedProfits, and only bigProfits minus 60% of the overage is left.
				if ((priceOfBooks - 500.00) > maxInBooks){
					Log.v("EOF", "priceOfBooks - 500 is greater than maxINBooks");
					Log.v("EOF", "priceOfBooks = " + priceOfBooks);
					Log.v("EOF", "bonusBooks = " + bonusBooks);					
					Log.v("EOF", "maxInBooks = " + maxInBooks);
					Log.v("EOF", "priceOfBooks - 500 - maxInBooks = " + ((priceOfBooks - 500) - maxInBooks));
					Log.v("EOF", "priceOfBooks - 500 - maxInBooks *100/100 = " + ((((priceOfBooks - 500) - maxInBooks) * 100) / 100));
					Log.v("EOF", "ROUNDED priceOfBooks - 500 - maxInBooks = " + Math.round((priceOfBooks - 500) - maxInBooks));
					Log.v("EOF", "ROUNDED /100 priceOfBooks - 500.00 - maxInBooks = " + (Math.round(((priceOfBooks - 500) - maxInBooks) * 100)) / 100.0);
					// The overage is rounded to cents before taking 60%. Taxable 16000 gives
					// allowance 6400 and bigProfits 50, and books of 7000 leave an overage of 100,
					// a deduction of 60.00 and adjustedProfits of -10.00.
					bonusDeduction = ((Math.round(((priceOfBooks - 500) - maxInBooks) * 100))/100.0) * .6 ;
					bonusDeduction = round(bonusDeduction, 2);
					Log.v("EOF", "bonusDeduction = " + bonusDeduction);
					// Both outcomes compute bigProfits minus the deduction.
					if (bonusDeduction > bigProfits){
						adjustedProfits = bigProfits - bonusDeduction;
					} else {
						adjustedProfits = bigProfits - bonusDeduction;
					}
			} else {  // take off % of the profits based on how far into profits priceBooks are
				Log.v("endoffairtotals", "priceOfBooks = " + priceOfBooks);
				Log.v("endoffairtotals", "maxInBooks = " + maxInBooks);
				Log.v("endoffairtotals", "% to take of remaining cash profits = " + (100 - (((priceOfBooks - 500) * 100) / 100.0)));
				// Cash profits shrink by the share of the allowance used past the bonus: taxable
				// 12000 gives allowance 4800 and profits 3000, and books of 2900 use 2400, half
				// the allowance, leaving 1500.00.
				adjustedProfits =  (((100 - (((priceOfBooks - 500) * 100) / maxInBooks)) / 100.0) * profits) + bigProfits;   // reduces cash profits by the % of books taken beyond the bonus
			}
			// Once the books pass 500, the whole bonus is used.
			bonusLeft = 0.00;
			}else{
			// Books within the bonus cost no profit, and the unused bonus is reported; 200 in
			// books leaves 300.00 of bonus.
			adjustedProfits = bigProfits + profits;	  // no deductions while the books stay within the bonus
			bonusLeft = 500.00 - priceOfBooks;
		}
		adjustedProfits = round(adjustedProfits, 2);	
		// The allowance is raised by the bonus only after the adjustments above have used the
		// lower figure.
		maxInBooks = maxInBooks + 500.00;
		maxInBooks = round(maxInBooks, 2);
		bonusLeft = round(bonusLeft, 2);
		Log.v("EOF", "adjustedProfits with $500 bonus books = " + adjustedProfits);
		Log.v("EOF", "bonusLeft = " + bonusLeft);
		
		// The first line, after the $, must be the bare amount, because getSavedCalcs parses
		// everything after the $ on that line as a number; the text after the newline is saved as
		// a separate line.
		outputLine = (String.format("$%.2f", adjustedProfits)).concat("\nThis is your remaining cash profit.  Plus, ").concat(String.format("$%.2f", bonusLeft)).concat(" in bonus books!");
	} else {
		// Between $2500 and $12,000 there is no bonus and bigProfits is 0, so the cash profit is
		// the 25% share.
		if (priceOfBooks > maxInBooks) {
			// Over the allowance the result is negative at 60% of the overage, the same rule as
			// below $2500.
			adjustedProfits = ((maxInBooks - priceOfBooks) * .6);  // takes 40% off  for going over the amount allowed in books
		}else{
			if (priceOfBooks > 0) {
				// Reduces cash by the share of the allowance used: taxable 5000 gives allowance
				// 2000 and profits 1250, and books of 500 use 25% of it, leaving 937.50.
				adjustedProfits = ((100 - ((priceOfBooks * 100) / maxInBooks)) / 100) * (bigProfits + profits);  // reduces cash profits by the % of books taken
				} else {
						// No books chosen leaves the full cash profit.
						adjustedProfits = (bigProfits + profits); // no deductions
						}
		}	
			adjustedProfits = round(adjustedProfits, 2);
			Log.v("EOF", "adjustedProfits without $500 bonus books = " + adjustedProfits);
			outputLine = (String.format("$%.2f", adjustedProfits)).concat("\nThis is your remaining cash profit.");			
		}

	}	
	s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator"));
	// getSavedCalcs finds this line by its label and reads the amount after the $; the second part
	// of outputLine lands on the following line of the saved file.
	s_OutputLine = s_OutputLine.concat("Your Profits = ").concat(outputLine);
	Log.v("EOF", "outputLine = " + outputLine);
	Log.v("EOF", "s_OutputLine = " + s_OutputLine);
	TextView cashProfitsView = (TextView) this.findViewById(R.id.eof_cash_profits);
	cashProfitsView.setBackgroundColor(0xFFFAFAD2);  // light goldenrod yellow
	cashProfitsView.setText(outputLine);
	cashProfitsView.setText(outputLine);
	TextView totalBooksView = (TextView) this.findViewById(R.id.eof_total_books);	
	Log.v("calcTotals", "about to display priceOfBooks which = " + priceOfBooks);
	outputLine = String.format("$%.2f", priceOfBooks);
	totalBooksView.setText(outputLine);	
	// Must stay ahead of the amount-due lines, because getSavedCalcs restores priceOfBooks from
	// this line before the amount-due line triggers its recalculation.
	s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Total of Books Selected = ");
	s_OutputLine = s_OutputLine.concat(String.format("$%.2f", priceOfBooks)).concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));
	Log.v("EOF", "about to calculate due ERE and adjustedProfits = " + adjustedProfits);
	TextView dueBFBFView = (TextView) this.findViewById(R.id.eof_due_bfbf);
	dueBFBFView.setBackgroundColor(0xFFFAFAD2);  // light goldenrod yellow
	// Below $2500, books within the allowance leave the amount due at gross receipts minus credit;
	// leftover book credit does not lower it.
	if (taxableSales < 2500.00){  // if they get all books as profits
		if (priceOfBooks <= profitsInBooks) { // books stay within the profits in books
			dueBFBFView.setText(String.format("$%.2f",(grossReceipts - eofCreditDouble)).concat("\nThis is the amount due to Example Reading Events"));
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Amount Due Example Reading Events = ").concat(String.format("$%.2f", (grossReceipts - eofCreditDouble)));
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("This is the amount due to Example Reading Events").concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));
		}else { 
			// Books over the allowance make adjustedProfits negative, so subtracting it raises the
			// amount due: gross 2000 untaxed, credit 500, allowance 800 and books 900 give 1500 +
			// 60 = 1560.00.
			dueBFBFView.setText(String.format("$%.2f",((grossReceipts - eofCreditDouble) - adjustedProfits)).concat("\nThis is the amount due to Example Reading Events"));
			Log.v("calcTotals", "priceOfBooks = " + priceOfBooks);
			Log.v("calcTotals", "profits = " + profits);
			Log.v("calcTotals", "bigProfits = " + bigProfits);
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Amount Due Example Reading Events = ").concat(String.format("$%.2f", ((grossReceipts - eofCreditDouble) - adjustedProfits)));
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("This is the amount due to Example Reading Events").concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));

		}
	} else {  // they will get cash and books
		// For the comparison, books covered by the bonus are taken out of the price without going
		// below 0; 650 in books with a bonus counts as 150.
		if (bonusBooks == 1) {  // bonus available
			if (priceOfBooks > 500.00)	{  // books go beyond the bonus
				adjustedPriceOfBooks = (priceOfBooks - 500.00);
			}else{
				adjustedPriceOfBooks = 0.00;
			}
		}else{  // no bonus available
			adjustedPriceOfBooks = priceOfBooks;
		}
		adjustedPriceOfBooks = round(adjustedPriceOfBooks, 2);
		Log.v("EOF", "calculating ERE & adjustedPriceOfBooks = " + adjustedPriceOfBooks);
		Log.v("EOF", "profitsInBooks = " + profitsInBooks);
		Log.v("EOF", "rounded adjustePriceOfBooks = " + Math.round(adjustedPriceOfBooks * 100)/100.0);
		Log.v("EOF", "rounded profitsInBooks = " + Math.round(profitsInBooks * 100)/100.0);

		// Both sides are rounded to cents before comparing, so floating-point residue does not
		// decide the case at the limit.
		if ((Math.round(adjustedPriceOfBooks * 100)/100.0 <= Math.round(profitsInBooks * 100)/100.0)) { 
			// Within the allowance, the cash profit is subtracted along with credit: taxable 5000
			// untaxed, credit 1000 and books 500 give 5000 - (1000 + 937.50) = 3062.50.
			dueBFBFView.setText(String.format("$%.2f",(grossReceipts - (eofCreditDouble + adjustedProfits))).concat("\nThis is the amount due to Example Reading Events"));
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Amount Due Example Reading Events = ").concat(String.format("$%.2f", (grossReceipts - (eofCreditDouble + adjustedProfits))));
			s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("This is the amount due to Example Reading Events").concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));
		}else {
			Log.v("calcTotals", "adjustedProfits = " + adjustedProfits);
			Log.v("calcTotals", "adjustedPriceOfBooks = " + adjustedPriceOfBooks);
			// Each branch here shows and records gross minus credit minus adjustedProfits, the
			// same amount as the branch above.
			if (adjustedProfits > 0){
				dueBFBFView.setText(String.format("$%.2f",((grossReceipts - eofCreditDouble) - adjustedProfits)).concat("\nThis is the amount due to Example Reading Events"));
				Log.v("EOF", "amount due ERE = " + ((grossReceipts - eofCreditDouble) - adjustedProfits));
				s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Amount Due Example Reading Events = ").concat(String.format("$%.2f", ((grossReceipts - eofCreditDouble) - adjustedProfits)));
				s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("This is the amount due to Example Reading Events").concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));
			}else{
				dueBFBFView.setText(String.format("$%.2f",(grossReceipts - eofCreditDouble) - adjustedProfits).concat("\nThis is the amount due to Example Reading Events"));
				s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("Amount Due Example Reading Events = ").concat(String.format("$%.2f", ((grossReceipts - eofCreditDouble) - adjustedProfits)));
				s_OutputLine = s_OutputLine.concat(System.getProperty("line.separator")).concat("This is the amount due to Example Reading Events").concat(System.getProperty("line.separator")).concat(System.getProperty("line.separator"));							
			}
		}
	}	
}
//********************************************************************************************************
public void getSavedCalcs(){
	Log.v("EndOfFairTotals", "in getSavedCalcs");		
	// Read calcs to initialize totals and recalculate from file
	String test;
	int nextLineIsProfits = 0;
	int nextLineIsDue = 0;
	double s_DueBFBF = 0.00;
	try {
		// Reads the file written by saveCalcsToFile: a timestamp, blank lines, then the report.
		// When the file does not exist yet, openFileInput throws FileNotFoundException, an
		// IOException, so the catch logs it and the screen keeps its defaults.
		FileInputStream fis = openFileInput(calcsFileName);
		if (fis != null) {
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			// loop thru calcs to get totals
			test = br.readLine();					
			while (test != null) {  // EOF
				Log.v("EndOfFairTotals", "just read line test = " + test);
				// Blank lines are skipped and do not clear the next-line flags, so the flagged
				// text is the next non-blank line.
				if (test.length() > 0){						
					// The line after Your Profits holds the explanation split off by the newline
					// in outputLine; it is shown under the saved amount.
					if (nextLineIsProfits == 1){
						nextLineIsProfits = 0;
						TextView cashProfitsView = (TextView) this.findViewById(R.id.eof_cash_profits);
						cashProfitsView.setText(String.format("$%.2f", adjustedProfits).concat("\n").concat(test));					
					}else{
						// The line after the amount-due line is its caption; it is shown with the
						// saved amount, replacing what calcTotals has just displayed.
						if (nextLineIsDue == 1) {
							nextLineIsDue = 0;
							TextView dueBFBFView = (TextView) this.findViewById(R.id.eof_due_bfbf);
							dueBFBFView.setText(String.format("$%.2f", s_DueBFBF).concat("\n").concat(test));					
						}else{
							// Labels are matched with contains, and the value is the text after
							// the first $; for Total Cash = $150.00 the field gets 150.00.
							if (test.contains("Total Cash")){					
								Log.v("EndOfFairTotals", "total cash line found = " + test);
								eofCash = test.substring(test.indexOf("$") + 1);
								Log.v("EndOfFairTotals", "saved eofCash = " + eofCash);
								EditText eofCashTotal = (EditText) this.findViewById(R.id.eof_cash_total);
								eofCashTotal.setText(eofCash);
							} else {
								if (test.contains("Total Checks")){ 						
	    							Log.v("EndOfFairTotals", "total checks line found = " + test);
	    							eofChecks = test.substring(test.indexOf("$") + 1);
	    							Log.v("EndOfFairTotals", "saved eofChecks = " + eofChecks);		
									EditText eofChecksTotal = (EditText) this.findViewById(R.id.eof_checks_total);
									eofChecksTotal.setText(eofChecks);
								} else {
									if (test.contains("Total Credit")){
										Log.v("EndOfFairTotals", "total credit line found = " + test);
										eofCredit = test.substring(test.indexOf("$") + 1);
										Log.v("EndOfFairTotals", "saved eofCredit = " + eofCredit);
										EditText eofCreditTotal = (EditText) this.findViewById(R.id.eof_credit_total);
										eofCreditTotal.setText(eofCredit);
										// The credit line comes after the cash and checks lines in
										// the report, so all three fields are filled when
										// calcTotals runs here. That run sets taxableSales, which
										// the Your Profits branch below needs.
										calcTotals();
									} else {						
										if (test.contains("Your Profits")){
											Log.v("EndOfFairTotals", "your profits line found = " + test);
											Log.v("EndOfFairTotals", "test.indexOf($) = " + test.indexOf("$"));
											String myString = test.substring(test.indexOf("$") + 1);
											Log.v("EndOfFairTotals", "myString now = " + myString);
											// Below $2500 the profits line carries words after the
											// amount: from 300.00 retail price in books... only
											// 300.00, the text before the first space, is parsed.
											if (taxableSales < 2500.00){  // special line with extras that need to be removed
												myString = myString.substring(0, (myString.indexOf(" ")+1));
												Log.v("EndOfFairTotals", "trimmed myString now = " + myString);
												adjustedProfits = Double.parseDouble(myString.substring(0, myString.indexOf(" ")));
											}else{
												// In the higher tiers the text after the $ is the
												// amount alone, such as 937.50.
												adjustedProfits = Double.parseDouble(myString);
											}
											adjustedProfits = round(adjustedProfits, 2);
											Log.v("EndOfFairTotals", "saved adjustedProfits = " + adjustedProfits);	
											// The amount is shown once the following line arrives.
											nextLineIsProfits = 1;											
										} else {	
											if (test.contains("Total of Books Selected")){	
												Log.v("EndOfFairTotals", "total of books selected = " + test);
												// Restores the books total that calcTotals will use
												// when the amount-due line is reached.
												priceOfBooks = Double.parseDouble(test.substring(test.indexOf("$") + 1));
												priceOfBooks = round(priceOfBooks, 2);
												Log.v("EndOfFairTotals", "saved priceOfBooks = " + priceOfBooks);
												TextView totalBooksView = (TextView) this.findViewById(R.id.eof_total_books);
												totalBooksView.setText(String.format("$%.2f", priceOfBooks));
											} else {	
												if (test.contains("Amount Due Example Reading Events")){
													Log.v("EndOfFairTotals", "total amount due example reading events = " + test);
													s_DueBFBF = Double.parseDouble(test.substring(test.indexOf("$") + 1));
													Log.v("EndOfFairTotals", "saved amount due ERE = " + s_DueBFBF);	
													nextLineIsDue = 1;													
													// Rebuilds every view and the report with the
													// restored books total, so the cash profits view
													// shows the recomputed figure; the caption line that
													// follows then puts the saved amount due back on
													// screen.
													calcTotals();
												} 
											}
										}
									}
								}
							}
						}
					}
				}
				test = br.readLine();					
			}
			isr.close();
			fis.close();
			br.close();
		}
	} catch (IOException e) {
	e.printStackTrace();			
	Log.v("ERROR!", "Couldn't read calcs file");
	}
}

//********************************************************************************************************
public void saveCalcsToFile() {
	Log.v("debug", "in saveCalcsToFile");
	try {
		// MODE_PRIVATE replaces the file, so only the latest report is kept.
		FileOutputStream calcsOutput = openFileOutput(calcsFileName, MODE_PRIVATE);
		Log.v("finish", "calcsFileName = " + calcsFileName);
		Log.v("finish", "s_OutputLine = " + s_OutputLine);
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat ("MM-dd-yyyy  HH:mm:ss");
		// The timestamp goes first, then two line separators, the report and two more;
		// getSavedCalcs skips the blank lines and ignores the timestamp because it carries no
		// label.
		calcsOutput.write((dateFormat.format(now).getBytes()));
		calcsOutput.write(System.getProperty("line.separator").getBytes());
		calcsOutput.write(System.getProperty("line.separator").getBytes());
		calcsOutput.write(s_OutputLine.getBytes());
		calcsOutput.write(System.getProperty("line.separator").getBytes());
		calcsOutput.write(System.getProperty("line.separator").getBytes());
		calcsOutput.close();
		} catch (Exception e) {
			// A failed write is only logged, and finish() carries on to set the result.
			Log.v("finish", "error opening calcs file");
		}
	}
//********************************************************************************************************
public static double round(double value, int places) {
    // Negative places throw IllegalArgumentException.
    if (places < 0) throw new IllegalArgumentException();

    // BigDecimal.valueOf takes the double's shortest decimal form, so HALF_UP applies to it.
    // Example: 2.675 rounds to 2.68.
    BigDecimal bd = BigDecimal.valueOf(value);
    // Half-up rounds ties away from zero, so -2.675 gives -2.68; this applies to the negative
    // profits produced when books exceed the allowance.
    bd = bd.setScale(places, RoundingMode.HALF_UP);
    return bd.doubleValue();
}
//********************************************************************************************************
@Override
public void onBackPressed() {
	System.out.println("EndOfFairTotals -- onBackPressed");	    
	// Back goes through finish() like the Cancel button, saving the report and returning the print
	// flag.
	EndOfFairTotals.this.finish();
}
//********************************************************************************************************
@Override
protected void onDestroy()
{
    System.out.println("in EndOfFairTotals onDestroy");	    
    // This goes through finish() so the save and the result also happen on this path. A screen
    // rebuilt for a configuration change, such as a rotation, is not finished: its calcs are saved
    // for the new screen to restore.
    if (isChangingConfigurations()) {
        saveCalcsToFile();
    } else {
        EndOfFairTotals.this.finish();
    }
    super.onDestroy();
}
//********************************************************************************************************
@Override  	// saves the calcs and passes back the print flag
public void finish() {
    Log.v("EndOfFairTotals", "finish****************************************");
    // Saves before setting the result, writing whatever report calcTotals last built; if
    // calcTotals never ran, s_OutputLine is still the single space set in onCreate.
    saveCalcsToFile();
    Intent data = new Intent();
    Log.v("EndOfFairTotals", "finish and printBooksWithProfitsFlag = " + printBooksWithProfitsFlag);
    // The caller reads this extra as printFlag.
    data.putExtra("printFlag", printBooksWithProfitsFlag);   // pass back printFlag
    setResult(result_code, data);
    super.finish();
}	        
}
