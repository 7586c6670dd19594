/*
 * Reads a comma-separated transaction file from the app's private storage and folds its lines into
 * per-date, per-category totals and itemized text, then either lets the user check dates and
 * builds a printable report or pops up today's totals. onCreate does all the parsing into parallel
 * arrays indexed by a date slot. It then wires either the list and buttons or a dialog, and those
 * listeners read the same fields. The submit handler fills the static printArray2 with an itemized
 * or summary report, and the overridden finish always sends printArray2 and returnCode back to the
 * caller. Parsing must complete in onCreate before any listener runs, because the handlers index
 * the arrays by list position.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every listener reads state that onCreate left in instance fields. Only printArray2 and
 * returnCode are handed back to the caller, both through finish.
 */
public class ReportSelection extends Activity {
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Date strings of the rows that were checked when submit was pressed, in ascending list order.
     * It runs parallel to the local selectedPositions list and is emptied in finish.
     */
    ArrayList<String> selectedItems = new ArrayList<String>();
    /**
     * Each category keeps three arrays (date, running total, itemized text) that share one index,
     * the date slot held in dateCount. Slot n of every array describes the n-th run of equal dates
     * in the file, so list position n maps straight to slot n.
     */
    private String[] cashDateArray;
    private String[] creditDateArray;
    private String[] checkDateArray;
    private String[] refundDateArray;
    private String[] gcDateArray;
    private String[] gcPurchasedDateArray;
    private String[] refundCashDateArray;
    private String[] checkChangeDateArray;
    private String[] refundCheckDateArray;
    private String[] voidDateArray;
    /**
     * Boxed totals are null until their slot is opened by the new-date branch. Because += unboxes,
     * amounts may only be added after that branch has zeroed the slot.
     */
    private Double[] cashTotalArray;
    private Double[] creditTotalArray;
    private Double[] checkTotalArray;
    private Double[] refundTotalArray;
    private Double[] gcTotalArray;
    private Double[] gcPurchasedTotalArray;
    private Double[] refundCashTotalArray;
    private Double[] checkChangeTotalArray;
    private Double[] refundCheckTotalArray;
    private Double[] voidTotalArray;
    /**
     * Sums over all dates chosen for a summary report. They start at zero in onCreate and grow
     * only inside the summary loop of the submit handler.
     */
    private Double cashGrandTotal;
    private Double creditGrandTotal;
    private Double checkGrandTotal;
    private Double refundGrandTotal;
    private Double gcGrandTotal;
    private Double gcPurchasedGrandTotal;
    private Double refundCashGrandTotal;
    private Double checkChangeGrandTotal;
    private Double refundCheckGrandTotal;
    private Double voidGrandTotal;
    /**
     * Itemized text per slot: it starts as "\n" and gets one "Label  $amount\n" line per
     * transaction, which the itemized report later splits back into lines.
     */
    private String[] cashDailyArray;
    private String[] creditDailyArray;
    private String[] checkDailyArray;
    private String[] refundDailyArray;
    private String[] gcDailyArray;
    private String[] gcPurchasedDailyArray;
    private String[] refundCashDailyArray;
    private String[] checkChangeDailyArray;
    private String[] refundCheckDailyArray;
    private String[] voidDailyArray;

    /**
     * Holds the most recently read file line; it is null once the read loop ends.
     */
    private String line = " ";
    /**
     * Date of the slot now being filled. Starting at "00" makes the first file line take the
     * new-date branch, unless that line's date is literally "00".
     */
    private String previousDate = "00";
    /**
     * Sentinel 99999 means no date slot has been opened yet. The first new date turns it into 0,
     * and afterwards it is the index of the last filled slot, so the slot count is dateCount + 1.
     */
    private int dateCount = 99999;
    /**
     * Loop counter shared by the date-listing loop and the two report loops in the submit handler.
     */
    private Integer i;
    Button submitButton;
    Button cancelButton;
    /**
     * Copy of newDateArray that backs the adapter. It is created only when the date list is shown,
     * which is why finish clears it only under the same condition.
     */
    List<String> listValues;
    ArrayList<String> newDateArray = new ArrayList<String>();   // list of unique dates for display in ListView
    /**
     * Result code passed to setResult in finish: -1 (Activity.RESULT_OK) after a report is built
     * or a dialog is acknowledged, and 99 for cancel, no data or no selection.
     */
    private static int returnCode;

    /**
     * Replaced by the uniqueAddr extra in onCreate; it becomes the first word of both report
     * titles.
     */
    String uniqueAddress2 = "Tablet 0";
    /**
     * Gap placed between a transaction label and its dollar amount in the daily strings.
     */
    String spaces = "  ";
    /**
     * Gap placed after the date on itemized lines, and the indent used for each line of a summary
     * block.
     */
    String spaces2 = "  ";
    int printFlag2 = 0;   // 1 means itemized report, otherwise summary report
    static String [] values;
    /**
     * Report lines for the caller, 5000 entries. Entry 0 ends up holding the index of the last
     * filled entry as a string, entries 1 to 3 hold the header, and finish attaches the whole
     * array as the "pArray" extra.
     */
    static String [] printArray2;
    /**
     * Index of the next free entry in printArray2 while a report is being built.
     */
    private Integer pindex;
    private static final int REQUEST_REPORT = 8888;
    int todayOnlyFlag2 = 0;  // 1 means just report today's data
    private String schoolName_3;
    private String[] taxDateArray;
    private Double[] taxTotalArray;
    private String[] taxDailyArray;
    private String[] gcRefundDateArray;
    private Double[] gcRefundTotalArray;
    private String[] gcRefundDailyArray;
    private Double gcRefundGrandTotal;
    private String[] refundTaxDateArray;
    private Double[] refundTaxTotalArray;
    private String[] refundTaxDailyArray;
    private Double refundTaxGrandTotal;
    private String[] donationDateArray;
    private Double[] donationTotalArray;
    private String[] donationDailyArray;
    private Double donationGrandTotal;
    private Double taxGrandTotal;
    private String[] bookBuckDateArray;
    private Double[] bookBuckTotalArray;
    private String[] bookBuckDailyArray;
    private Double bookBuckGrandTotal;
    private String[] duDateArray;
    private Double[] duTotalArray;
    private String[] duDailyArray;
    private Double duGrandTotal;
    /**
     * Set to 1 when the file is missing, unreadable, null or holds no lines. It decides whether
     * onCreate builds any UI and whether finish touches the adapter.
     */
    private int noFileFoundFlag = 0;
    /**
     * Scratch sums reused for each selected date, then for the grand totals, then for the
     * today-only dialog. Each use overwrites them before reading.
     */
    private Double totalRefunds = 0.00;
    private Double totalIncome = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the whole flow in order: allocate and seed the arrays, read the extras, parse the
        // file, then pick the list or the today-only path.
        super.onCreate(savedInstanceState);

        // Each array has 1000 slots, so the file may hold at most 1000 runs of equal dates; slot n
        // of every array belongs to the same run.
        cashDateArray = new String[1000];
        creditDateArray = new String[1000];
        checkDateArray = new String[1000];
        refundDateArray = new String[1000];
        gcDateArray = new String[1000];
        gcPurchasedDateArray = new String[1000];
        refundCashDateArray = new String[1000];
        checkChangeDateArray = new String[1000];
        refundCheckDateArray = new String[1000];
        voidDateArray = new String[1000];
        bookBuckDateArray = new String[1000];
        taxDateArray = new String[1000];
        refundTaxDateArray = new String[1000];
        gcRefundDateArray = new String[1000];
        donationDateArray = new String[1000];
        duDateArray = new String[1000];
        cashTotalArray = new Double[1000];
        creditTotalArray = new Double[1000];
        checkTotalArray = new Double[1000];
        refundTotalArray = new Double[1000];
        gcTotalArray = new Double[1000];
        gcPurchasedTotalArray = new Double[1000];
        refundCashTotalArray = new Double[1000];
        checkChangeTotalArray = new Double[1000];
        refundCheckTotalArray = new Double[1000];
        voidTotalArray = new Double[1000];
        bookBuckTotalArray = new Double[1000];
        taxTotalArray = new Double[1000];
        refundTaxTotalArray = new Double[1000];
        gcRefundTotalArray = new Double[1000];
        donationTotalArray = new Double[1000];
        duTotalArray = new Double[1000];
        cashDailyArray = new String[1000];
        creditDailyArray = new String[1000];
        checkDailyArray = new String[1000];
        refundDailyArray = new String[1000];
        gcDailyArray = new String[1000];
        gcPurchasedDailyArray = new String[1000];
        refundCashDailyArray = new String[1000];
        checkChangeDailyArray = new String[1000];
        refundCheckDailyArray = new String[1000];
        voidDailyArray = new String[1000];
        bookBuckDailyArray = new String[1000];
        taxDailyArray = new String[1000];
        refundTaxDailyArray = new String[1000];
        gcRefundDailyArray = new String[1000];
        donationDailyArray = new String[1000];
        duDailyArray = new String[1000];


        // Seeds slot 0 so it holds values before anything is read. The first new date sets
        // dateCount to 0 and overwrites these entries.
        cashDateArray[0]="0";
        creditDateArray[0]="0";
        checkDateArray[0]="0";
        refundDateArray[0]="0";
        gcDateArray[0]="0";
        gcPurchasedDateArray[0]="0";
        refundCashDateArray[0]="0";
        checkChangeDateArray[0]="0";
        refundCheckDateArray[0]="0";
        voidDateArray[0]="0";
        bookBuckDateArray[0]="0";
        taxDateArray[0]="0";
        refundTaxDateArray[0]="0";
        gcRefundDateArray[0]="0";
        donationDateArray[0]="0";
        duDateArray[0]="0";
        cashTotalArray[0]=0.00;
        creditTotalArray[0]=0.00;
        checkTotalArray[0]=0.00;
        refundTotalArray[0]=0.00;
        gcTotalArray[0]=0.00;
        gcPurchasedTotalArray[0]=0.00;
        refundCashTotalArray[0]=0.00;
        checkChangeTotalArray[0]=0.00;
        refundCheckTotalArray[0]=0.00;
        voidTotalArray[0]=0.00;
        bookBuckTotalArray[0]=0.00;
        taxTotalArray[0]=0.00;
        refundTaxTotalArray[0]=0.00;
        gcRefundTotalArray[0]=0.00;
        donationTotalArray[0]=0.00;
        duTotalArray[0]=0.00;
        // Grand totals start at zero here, and only the summary branch of the submit handler adds
        // to them.
        cashGrandTotal = 0.00;
        creditGrandTotal = 0.00;
        checkGrandTotal = 0.00;
        refundGrandTotal = 0.00;
        gcGrandTotal = 0.00;
        gcPurchasedGrandTotal = 0.00;
        refundCashGrandTotal = 0.00;
        checkChangeGrandTotal = 0.00;
        refundCheckGrandTotal = 0.00;
        voidGrandTotal = 0.00;
        bookBuckGrandTotal = 0.00;
        taxGrandTotal = 0.00;
        refundTaxGrandTotal = 0.00;
        gcRefundGrandTotal = 0.00;
        donationGrandTotal = 0.00;
        duGrandTotal = 0.00;
        cashDailyArray[0]="0";
        creditDailyArray[0]="0";
        checkDailyArray[0]="0";
        refundDailyArray[0]="0";
        gcDailyArray[0]="0";
        gcPurchasedDailyArray[0]="0";
        refundCashDailyArray[0]="0";
        checkChangeDailyArray[0]="0";
        refundCheckDailyArray[0]="0";
        voidDailyArray[0]="0";
        bookBuckDailyArray[0]="0";
        taxDailyArray[0]="0";
        refundTaxDailyArray[0]="0";
        gcRefundDailyArray[0]="0";
        donationDailyArray[0]="0";
        duDailyArray[0]="0";

        // A fresh array on every onCreate, so a report from an earlier instance never leaks into
        // this one. The "0" count stays unless submit overwrites it.
        printArray2 = new String [5000];
        printArray2[0] = "0";

        Log.v("ReportSelection", "in ReportSelection");
        Log.v("ReportSelection", "previousDate = " + previousDate);
        // Get the report options, unique address and file name from the caller
        Bundle b = getIntent().getExtras();
        // All five extras come from the caller's intent; getExtras() must return a bundle or this
        // line throws. A missing int extra reads as 0, which selects the summary report and the
        // date-list path.
        String reportsFileName2 = b.getString("reportsFile");
        uniqueAddress2 = b.getString("uniqueAddr");
        printFlag2 = b.getInt("flag");
        schoolName_3 = b.getString("school");
        todayOnlyFlag2 = b.getInt("todayOnlyFlag");
        // Defaults the result to 99 so any exit before a finished report or an acknowledged dialog
        // reports failure.
        returnCode = 99;
        // The layout must be set before findViewById, or the submit and cancel buttons come back
        // null.
        setContentView(R.layout.report);
        submitButton = (Button) findViewById(R.id.submit);
        cancelButton = (Button) findViewById(R.id.cancel_request);


        // Starts from an empty display list and the first print index, in case this instance
        // already held data.
        newDateArray.clear();
        pindex = 0;
        try{
            Log.v("HButton", "in hButton");
            Log.v("reportsfileName = ", reportsFileName2);
            // openFileInput opens the named file in the app's private files directory. A missing
            // file throws FileNotFoundException, which the IOException handler below turns into
            // the no-data path.
            FileInputStream fis2 = openFileInput(reportsFileName2);
            if(fis2!=null) {
                InputStreamReader isr2 = new InputStreamReader(fis2);
                BufferedReader br2 = new BufferedReader(isr2);
                // Each line must read "date,amount,type". Lines with fewer than three fields throw
                // on the index reads below, and a non-numeric amount throws from parseDouble; the
                // handler below catches only IOException.
                while ((line = br2.readLine()) != null) {
                    Log.v("LINE=", line);
                    // For example, "<date>,12.50,cash" splits into the date, the amount string
                    // "12.50" and the type "cash".
                    String[] reportItem = line.split(",");

                    Log.v("reportitem0", reportItem[0]);
                    Log.v("reportitem1", reportItem[1]);
                    Log.v("reportitem2", reportItem[2]);

                    // Lines are grouped by runs: a line joins the current slot only if its date
                    // equals the previous line's date. A date that returns after a different date
                    // opens a new slot and appears twice in the list.
                    if (reportItem[0].equals(previousDate)) {
                        Log.v("Hbutton", "equals previous Date");

                        // Type matching is case-sensitive and exact. A type that matches none of
                        // these branches adds nothing but stays inside the current date's slot.
                        if (reportItem[2].equals("cash")) {
                            Log.v("in cash=", Integer.toString(dateCount));
                            // Two cash lines of 12.50 and 3.00 on the same date give
                            // cashTotalArray[slot] = 15.5 and cashDailyArray[slot] = "\nCash
                            // $12.50\nCash  $3.00\n". The amount text is copied as written, while
                            // totals are formatted to two decimals only at print time.
                            cashDateArray[dateCount] = reportItem[0];
                            Log.v("in cash", "1");
                            cashTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            cashDailyArray[dateCount] = cashDailyArray[dateCount].concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in cash", "2");
                        } else if (reportItem[2].equals("credit")) {
                            Log.v("in credit", Integer.toString(dateCount));
                            creditDateArray[dateCount] = reportItem[0];
                            Log.v("in credit", "1");
                            creditTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            creditDailyArray[dateCount] = creditDailyArray[dateCount].concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in credit", "2");
                        } else if (reportItem[2].equals("check")) {
                            Log.v("in check", Integer.toString(dateCount));
                            checkDateArray[dateCount] = reportItem[0];
                            Log.v("in check", "1");
                            checkTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            checkDailyArray[dateCount] = checkDailyArray[dateCount].concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in check", "2");
                        } else if (reportItem[2].equals("refund")) {
                            Log.v("in refund", Integer.toString(dateCount));
                            refundDateArray[dateCount] = reportItem[0];
                            Log.v("in refund", "1");
                            refundTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            refundDailyArray[dateCount] = refundDailyArray[dateCount].concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in refund", "2");
                        } else if (reportItem[2].equals("GC")) {
                            Log.v("in GC", Integer.toString(dateCount));
                            gcDateArray[dateCount] = reportItem[0];
                            Log.v("in gc", "1");
                            gcTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            gcDailyArray[dateCount] = gcDailyArray[dateCount].concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in gc", "2");
                        } else if (reportItem[2].equals("refund-cash")) {
                            Log.v("in refund-cash", Integer.toString(dateCount));
                            refundCashDateArray[dateCount] = reportItem[0];
                            Log.v("in refund-cash", "1");
                            refundCashTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            refundCashDailyArray[dateCount] = refundCashDailyArray[dateCount].concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in refund-cash", "2");
                        } else if (reportItem[2].equals("checkchange")) {
                            Log.v("in checkchange", Integer.toString(dateCount));
                            checkChangeDateArray[dateCount] = reportItem[0];
                            Log.v("in checkchange", "1");
                            checkChangeTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            checkChangeDailyArray[dateCount] = checkChangeDailyArray[dateCount].concat("Change-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in checkchange", "2");
                        } else if (reportItem[2].equals("refund-check")) {
                            Log.v("in refund-check", Integer.toString(dateCount));
                            refundCheckDateArray[dateCount] = reportItem[0];
                            Log.v("in refundcheck", "1");
                            refundCheckTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            refundCheckDailyArray[dateCount] = refundCheckDailyArray[dateCount].concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in refundcheck", "2");
                        } else if (reportItem[2].equals("void")) {
                            Log.v("in void", Integer.toString(dateCount));
                            voidDateArray[dateCount] = reportItem[0];
                            Log.v("in void", "1");
                            voidTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            voidDailyArray[dateCount] = voidDailyArray[dateCount].concat("Void-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in void", "2");
                        } else if (reportItem[2].equals("GC-purchased")) {
                            Log.v("in gift purchased", Integer.toString(dateCount));
                            gcPurchasedDateArray[dateCount] = reportItem[0];
                            Log.v("in gc purchased", "1");
                            gcPurchasedTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            // This label carries its own trailing space and leaves out the spaces
                            // gap used by the branches above.
                            gcPurchasedDailyArray[dateCount] = gcPurchasedDailyArray[dateCount].concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
                            Log.v("in gc-purchased", "2");
                        } else if (reportItem[2].equals("BB")) {
                            Log.v("in book buck", Integer.toString(dateCount));
                            bookBuckDateArray[dateCount] = reportItem[0];
                            Log.v("in BB", "1");
                            bookBuckTotalArray[dateCount] += 5.0;
                            bookBuckDailyArray[dateCount] = bookBuckDailyArray[dateCount].concat("Book Bucks Used ").concat("$5.00").concat("\n");
                            Log.v("in bb", "2");
                        } else if (reportItem[2].equals("tax")) {
                            Log.v("in tax", Integer.toString(dateCount));
                            taxDateArray[dateCount] = reportItem[0];
                            Log.v("in tax", "1");
                            taxTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            taxDailyArray[dateCount] = taxDailyArray[dateCount].concat("Tax $").concat(reportItem[1]).concat("\n");
                            Log.v("in tax", "2");
                        } else if (reportItem[2].equals("refund-tax")) {
                            Log.v("in refundtax", Integer.toString(dateCount));
                            refundTaxDateArray[dateCount] = reportItem[0];
                            Log.v("in refundtax", "1");
                            refundTaxTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            refundTaxDailyArray[dateCount] = refundTaxDailyArray[dateCount].concat("Refund-Tax $").concat(reportItem[1]).concat("\n");
                            Log.v("in refundtax", "2");
                        } else if (reportItem[2].equals("gcrefund")) {
                            Log.v("in refundtax", Integer.toString(dateCount));
                            gcRefundDateArray[dateCount] = reportItem[0];
                            Log.v("in gcRefund", "1");
                            gcRefundTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            gcRefundDailyArray[dateCount] = gcRefundDailyArray[dateCount].concat("Refund-GiftCertificate $").concat(reportItem[1]).concat("\n");
                            Log.v("in gcRefund", "2");
                        } else if (reportItem[2].equals("Donation")) {
                            Log.v("in donation", Integer.toString(dateCount));
                            donationDateArray[dateCount] = reportItem[0];
                            Log.v("in donation", "1");
                            donationTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            donationDailyArray[dateCount] = donationDailyArray[dateCount].concat("Donation Made $").concat(reportItem[1]).concat("\n");
                            Log.v("in donation", "2");
                        } else if (reportItem[2].equals("DU")) {
                            Log.v("in DU", Integer.toString(dateCount));
                            duDateArray[dateCount] = reportItem[0];
                            Log.v("in du", "1");
                            duTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                            duDailyArray[dateCount] = duDailyArray[dateCount].concat("Donation Used $").concat(reportItem[1]).concat("\n");
                            Log.v("in du", "2");
                        }
                    } else {     // new date: start a new set of totals
                        // Opens a new slot for this date, resets it, then records this line's own
                        // transaction in it.
                        Log.v("HButton", "does not equal previous date");

                        // The first date moves the sentinel to slot 0; every later new date takes
                        // the next slot.
                        if (dateCount == 99999) {
                            dateCount = 0;
                        } else
                            dateCount++;
                        // Zeroing comes before any +=, because the boxed slot entries are still
                        // null (or hold old values) until this point.
                        cashTotalArray[dateCount] = 0.00;
                        creditTotalArray[dateCount] = 0.00;
                        checkTotalArray[dateCount] = 0.00;
                        refundTotalArray[dateCount] = 0.00;
                        gcTotalArray[dateCount] = 0.00;
                        gcPurchasedTotalArray[dateCount] = 0.00;
                        refundCashTotalArray[dateCount] = 0.00;
                        checkChangeTotalArray[dateCount] = 0.00;
                        refundCheckTotalArray[dateCount] = 0.00;
                        voidTotalArray[dateCount] = 0.00;
                        bookBuckTotalArray[dateCount] = 0.00;
                        taxTotalArray[dateCount] = 0.00;
                        refundTaxTotalArray[dateCount] = 0.00;
                        gcRefundTotalArray[dateCount] = 0.00;
                        donationTotalArray[dateCount] = 0.00;
                        duTotalArray[dateCount] = 0.00;
                        // A daily string starts as "\n", so a category with no entries splits into
                        // no lines, while one with entries gives a leading empty line.
                        cashDailyArray[dateCount] = "\n";
                        creditDailyArray[dateCount] = "\n";
                        checkDailyArray[dateCount] = "\n";
                        refundDailyArray[dateCount] = "\n";
                        gcDailyArray[dateCount] = "\n";
                        gcPurchasedDailyArray[dateCount] = "\n";
                        refundCashDailyArray[dateCount] = "\n";
                        checkChangeDailyArray[dateCount] = "\n";
                        refundCheckDailyArray[dateCount] = "\n";
                        voidDailyArray[dateCount] = "\n";
                        bookBuckDailyArray[dateCount] = "\n";
                        taxDailyArray[dateCount] = "\n";
                        refundTaxDailyArray[dateCount] = "\n";
                        gcRefundDailyArray[dateCount] = "\n";
                        donationDailyArray[dateCount] = "\n";
                        duDailyArray[dateCount] = "\n";

                        // put new date in dateArrays
                        cashDateArray[dateCount] = reportItem[0];
                        cashTotalArray[dateCount] += 0.00;
                        creditDateArray[dateCount] = reportItem[0];
                        creditTotalArray[dateCount] += 0.00;
                        checkDateArray[dateCount] = reportItem[0];
                        checkTotalArray[dateCount] += 0.00;
                        refundDateArray[dateCount] = reportItem[0];
                        refundTotalArray[dateCount] += 0.00;
                        gcDateArray[dateCount] = reportItem[0];
                        gcTotalArray[dateCount] += 0.00;
                        refundCashDateArray[dateCount] = reportItem[0];
                        refundCashTotalArray[dateCount] += 0.00;
                        checkChangeDateArray[dateCount] = reportItem[0];
                        checkChangeTotalArray[dateCount] += 0.00;
                        refundCheckDateArray[dateCount] = reportItem[0];
                        refundCheckTotalArray[dateCount] += 0.00;
                        voidDateArray[dateCount] = reportItem[0];
                        voidTotalArray[dateCount] += 0.00;
                        gcPurchasedDateArray[dateCount] = reportItem[0];
                        gcPurchasedTotalArray[dateCount] += 0.00;
                        bookBuckDateArray[dateCount] = reportItem[0];
                        bookBuckTotalArray[dateCount] += 0.00;
                        taxDateArray[dateCount] = reportItem[0];
                        taxTotalArray[dateCount] += 0.00;
                        refundTaxDateArray[dateCount] = reportItem[0];
                        refundTaxTotalArray[dateCount] += 0.00;
                        gcRefundDateArray[dateCount] = reportItem[0];
                        gcRefundTotalArray[dateCount] += 0.00;
                        donationDateArray[dateCount] = reportItem[0];
                        donationTotalArray[dateCount] += 0.00;
                        duDateArray[dateCount] = reportItem[0];
                        duTotalArray[dateCount] += 0.00;
                            // Remembering the date here sends the following lines with the same
                            // date into the same-date branch above.
                            previousDate = reportItem[0];  // set previousDate to present date

                        // add line items from the reports file in "dailyArray" of corresponding type of transaction
                        if (reportItem[2].equals("cash")) {
                            // Adds this line's amount and label to the slot just opened, so the
                            // transaction that opens a date is counted like the rest.
                            Log.v("in cash!=", Integer.toString(dateCount));
                            cashDailyArray[dateCount] = cashDailyArray[dateCount].concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            cashTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("credit")) {
                                creditDailyArray[dateCount] = creditDailyArray[dateCount].concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            creditTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("check")) {
                            checkDailyArray[dateCount] = checkDailyArray[dateCount].concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            checkTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("refund")) {
                            refundDailyArray[dateCount] = refundDailyArray[dateCount].concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            refundTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("GC")) {
                            gcDailyArray[dateCount] = gcDailyArray[dateCount].concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            gcTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("refund-cash")) {
                                refundCashDailyArray[dateCount] = refundCashDailyArray[dateCount].concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            refundCashTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("checkchange")) {
                            checkChangeDailyArray[dateCount] = checkChangeDailyArray[dateCount].concat("Change from Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            checkChangeTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("refund-check")) {
                            refundCheckDailyArray[dateCount] = refundCheckDailyArray[dateCount].concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            refundCheckTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("void")) {
                            voidDailyArray[dateCount] = voidDailyArray[dateCount].concat("Credit-Void").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
                            voidTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("GC-purchased")) {
                            gcPurchasedDailyArray[dateCount] = gcPurchasedDailyArray[dateCount].concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
                            gcPurchasedTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("BB")) {
                            // As in the same-date branch, a book buck counts as a fixed 5.0.
                            bookBuckDailyArray[dateCount] = bookBuckDailyArray[dateCount].concat("Book Bucks Used ").concat("$5.00").concat("\n");
                            bookBuckTotalArray[dateCount] += 5.0;
                        } else if (reportItem[2].equals("tax")) {
                            taxDailyArray[dateCount] = taxDailyArray[dateCount].concat("Tax ").concat("$").concat(reportItem[1]).concat("\n");
                            taxTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("refund-tax")) {
                            refundTaxDailyArray[dateCount] = refundTaxDailyArray[dateCount].concat("Refund-Tax ").concat("$").concat(reportItem[1]).concat("\n");
                            refundTaxTotalArray[dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("gcrefund")) {
                            gcRefundDailyArray[dateCount] = gcRefundDailyArray[dateCount].concat("Refund-GiftCertificate ").concat("$").concat(reportItem[1]).concat("\n");
                            gcRefundTotalArray [dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("Donation")) {
                            donationDailyArray[dateCount] = donationDailyArray[dateCount].concat("Donations Made         ").concat("$").concat(reportItem[1]).concat("\n");
                            donationTotalArray [dateCount] += Double.parseDouble(reportItem[1]);
                        } else if (reportItem[2].equals("DU")) {
                            duDailyArray[dateCount] = duDailyArray[dateCount].concat("Donations Used         ").concat("$").concat(reportItem[1]).concat("\n");
                            duTotalArray [dateCount] += Double.parseDouble(reportItem[1]);
                        }
                    }  // end else not equal previousDate
                }  // end while read line
                isr2.close();
                br2.close();
                fis2.close();
                // A file without lines holds no dates, the same as no file at all.
                if (dateCount == 99999) noFileFoundFlag = 1;
            }else {
                // A null stream is handled the same way as a missing file: no list and no report.
                Log.v("ERROR! ", "Error opening reportsfile-- fis2 == null");
                noFileFoundFlag = 1;
            }
        }catch(IOException e)
        {
            // Covers both a missing file and a read failure partway through. A partial read still
            // sets the flag, so none of the parsed slots are shown.
            Log.v("ERROR!", "Couldn't read reportsfile.txt.  Probably file does not exist because there are no transactions.");
            e.printStackTrace();
            noFileFoundFlag = 1;
        }

        // Past this point dateCount is a real slot index from 0 up to at most 999.
        if(noFileFoundFlag != 1){    //do not proceed if file does not exist

            Log.v("ReportSelection", "new code");

            // write the dates to newDateArray (array to display in listView)

            for (i = 0; i <= dateCount; i++) {
                Log.v("ReportSelection", "in for loop");
                // The new-date branch writes every date array, so cashDateArray gives each slot's
                // date even when that date had no cash lines. List position n therefore equals
                // slot n.
                newDateArray.add(cashDateArray[i]);
            }


            // dateCount = index of the last date in the arrays

            if (todayOnlyFlag2 == 0) {
                // Flag 0 shows a checkable list of dates for printing; any other flag shows only
                // today's totals.
                Log.v("debug", "selectable listView");
                listView = (ListView) findViewById(R.id.list); // get listView from the report layout
                Log.v("debug", "selectable listValues");
                listValues = new ArrayList<String>(newDateArray);
                Log.v("sizeof listvalues=", Integer.toString(listValues.size()));
                // The multiple-choice row layout draws a checkbox per date. listValues backs the
                // adapter, so clearing it in finish empties the list.
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, listValues);
                Log.v("debug", "selectable setadapter");
                listView.setAdapter(adapter);
                Log.v("debug", "cartactivity onitemclick");
                // The click handler changes no state. Submit reads the checked positions from the
                // ListView itself, not from these clicks.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ListView Clicked item index
                        Log.v("reportSelection", "onitemclick");
                        Log.v("reportSelection", "position = " + position);
                        Log.v("reportSelection", "sizeof listValues = " + listValues.size());

                        // The value is fetched but not used.
                        String itemValue = (String) listView.getItemAtPosition(position);    //get value of item

                    }
                });

                // Builds the whole report from the checked dates in one pass and ends the
                // activity; it always ends through finish or an early return.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //          add selected items from listView to printArray:


                        Log.v("ReportSelection", "in submit Button Pressed");
                        // The SparseBooleanArray holds positions whose check state was set,
                        // including ones later unchecked with the value false, so each value is
                        // tested below.
                        SparseBooleanArray checked = listView.getCheckedItemPositions();
                        ArrayList<Integer> selectedPositions = new ArrayList<Integer>();   // positions of the checked dates
                        Log.v("Submit Button:", "1");
                        // Keys come out in ascending order, so the dates are printed in file
                        // order, not in the order they were tapped.
                        for (int i = 0; i < checked.size(); i++) {
                            Log.v("Submit Button:", "3");
                            // Item position in adapter
                            int position = checked.keyAt(i);     // returns the selected item position
                            Log.v("Submit Button:", "4");
                            // Add the date if it is checked
                            if (checked.valueAt(i)) {
                                Log.v("Submit Button:", "5");
                                // adapter.getItem(position) returns the item for
                                // the associated position at the adapter
                                selectedItems.add(adapter.getItem(position));
                                // Kept parallel to selectedItems; the position is the slot index
                                // used to read every per-date array.
                                selectedPositions.add(position);
                                Log.v("Submit Button", "item checked");
                                Log.v("Checked item:", Integer.toString(i));
                                Log.v("position:", Integer.toString(position));

                            }
                        }

                        Log.v("SubmitButton", "after for loop");
                        Log.v("size of selected items", Integer.toString(selectedItems.size()));


                        // printFlag2 1 builds the itemized report; any other value builds the
                        // summary report.
                        if (printFlag2 == 1) {   // print detailed log
                            if (selectedItems.size() > 0) {
                                Log.v("printing...", "ITEMIZED daily report");
                                // Entries 1 to 3 hold the title, vendor and school header lines,
                                // so the body starts at entry 4.
                                pindex = 4;   // 0 is reserved for the size of the array
                                printArray2[0] = "0";
                                printArray2[1] = uniqueAddress2.concat(" Itemized Daily Report\n");
                                printArray2[2] = "Sample Vendor Co.\n";
                                printArray2[3] = schoolName_3.concat("\n\n");
                                Log.v("reportSelection", "Itemized printArray2[1] = " + printArray2[1]);
                                Log.v("reportSelection", "Itemized printArray2[2] = " + printArray2[2]);
                                Log.v("reportSelection", "Itemized printArray2[3] = " + printArray2[3]);

                                // For each chosen slot, fifteen category strings are split into
                                // lines in a fixed order (cash, cash refunds, checks, and so on
                                // down to donations used), each line prefixed with the date.
                                for (i = 0; i < selectedItems.size(); i++) {
                                    int chosenIndex = selectedPositions.get(i);     // returns the selected item index
                                    Log.v("chosenIndex=", Integer.toString(chosenIndex));

                                    // Java split drops trailing empty strings, so "\nCash
                                    // $12.50\n" gives ["", "Cash  $12.50"] and a bare "\n" gives
                                    // no elements. Each category with entries therefore adds one
                                    // line holding only the date, followed by its entries.
                                    String[] reportItem1 = cashDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        // Each output line is the slot's date, spaces2, then the
                                        // item. pindex moves one entry per line, so a long
                                        // selection must fit within the 5000 entries of
                                        // printArray2.
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = refundCashDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = checkDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = refundCheckDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = checkChangeDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = creditDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = refundDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = voidDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = refundTaxDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = gcPurchasedDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = gcDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = gcRefundDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = bookBuckDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = donationDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    reportItem1 = duDailyArray[chosenIndex].split("\n");
                                    for (String currentItem : reportItem1) {
                                        Log.v("Itemized", currentItem);
                                        printArray2[pindex] = cashDateArray[chosenIndex].concat(spaces2).concat(currentItem).concat("\n");
                                        pindex += 1;
                                    }
                                    // A blank entry separates one date's block from the next.
                                    printArray2[pindex] = "\n\n";
                                    pindex += 1;
                                }   // end printing selected items (detailed report)
                            } else {    // selected size of items == 0
                                Log.v("reportSelection", "itemized report no dates selected");
                                // With nothing checked, no report is built, the result is 99, and
                                // the return skips writing the count into entry 0.
                                returnCode = 99;
                                Toast.makeText(getApplicationContext(), "You must select dates to print reports", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                        } else {   // print summary report
                            // The summary writes 22 entries per chosen date, then a 21-entry
                            // grand-total block after a one-entry heading.
                            if (selectedItems.size() > 0) {
                                Log.v("printing...", "SUMMARY daily report");
                                pindex = 4;   // 0 is reserved for the size of the array
                                printArray2[0] = "0";
                                printArray2[1] = uniqueAddress2.concat(" Daily Summary Totals\n");
                                printArray2[2] = "Sample Vendor Co.\n";
                                printArray2[3] = schoolName_3.concat("\n\n");
                                Log.v("reportSelection", "summary printArray2[1] = " + printArray2[1]);
                                Log.v("reportSelection", "summary printArray2[2] = " + printArray2[2]);
                                Log.v("reportSelection", "summary printArray2[3] = " + printArray2[3]);

                                for (i = 0; i < selectedItems.size(); i++) {
                                    int chosenIndex = selectedPositions.get(i);     // returns the selected item index
                                    Log.v("i = ", Integer.toString(i));
                                    Log.v("chosenIndex", Integer.toString(chosenIndex));
                                    // Refunds here combine cash, check and credit refunds, credit
                                    // voids and change given on checks.
                                    totalRefunds =  refundCashTotalArray[chosenIndex] + refundCheckTotalArray[chosenIndex] + refundTotalArray[chosenIndex] + voidTotalArray[chosenIndex] + checkChangeTotalArray[chosenIndex];
                                    // Income counts only cash, check and credit; gift
                                    // certificates, book bucks and donations stay out of it.
                                    totalIncome = cashTotalArray[chosenIndex] + checkTotalArray[chosenIndex] + creditTotalArray[chosenIndex];
                                    Log.v("ReportSelection", "totalRefunds = $" + String.valueOf(totalRefunds));
                                    Log.v("ReportSelection", "totalIncome = $" + String.valueOf(totalIncome));
                                    printArray2[pindex] = cashDateArray[chosenIndex].concat("\n");
                                    printArray2[pindex + 1] = spaces2.concat("Cash =$").concat(String.format("%.2f", cashTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 2] = spaces2.concat("Refunds - Cash=$").concat(String.format("%.2f", refundCashTotalArray[chosenIndex])).concat("\n");
                                    // NET CASH subtracts both cash refunds and change given on
                                    // checks. For example, cash 100.00, cash refunds 10.00 and
                                    // change 5.00 give 85.00.
                                    printArray2[pindex + 3] = spaces2.concat("NET CASH=$").concat(String.format("%.2f", cashTotalArray[chosenIndex] - refundCashTotalArray[chosenIndex] - checkChangeTotalArray[chosenIndex])).concat("\n\n");
                                    printArray2[pindex + 4] = spaces2.concat("Check =$").concat(String.format("%.2f", checkTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 5] = spaces2.concat("Refunds - Checks=$").concat(String.format("%.2f", refundCheckTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 6] = spaces2.concat("Change Given - Checks=$").concat(String.format("%.2f", checkChangeTotalArray[chosenIndex])).concat("\n");
                                    // NET CHECKS subtracts only check refunds. Change given on
                                    // checks is shown on the line above and taken out of NET CASH
                                    // instead.
                                    printArray2[pindex + 7] = spaces2.concat("NET CHECKS=$").concat(String.format("%.2f", checkTotalArray[chosenIndex] - refundCheckTotalArray[chosenIndex])).concat("\n\n");
                                    printArray2[pindex + 8] = spaces2.concat("Credit=$").concat(String.format("%.2f", creditTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 9] = spaces2.concat("Refunds-Credit=$").concat(String.format("%.2f", refundTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 10] = spaces2.concat("Void-Credit=$").concat(String.format("%.2f", voidTotalArray[chosenIndex])).concat("\n");
                                    // NET CREDIT is credit minus credit refunds minus voids; for
                                    // example 40.00 - 0.00 - 0.00 gives 40.00.
                                    printArray2[pindex + 11] = spaces2.concat("NET CREDIT=$").concat(String.format("%.2f", creditTotalArray[chosenIndex] - refundTotalArray[chosenIndex] - voidTotalArray[chosenIndex])).concat("\n\n");
                                    // Using the sample figures with check 50.00 and credit 40.00:
                                    // income 190.00, refunds 10 + 0 + 0 + 0 + 5 = 15.00, so
                                    // revenue with tax is 175.00. Net tax of 9.00 - 1.00 = 8.00
                                    // then gives 167.00 without tax.
                                    printArray2[pindex + 12] = spaces2.concat("Net Revenue w/ Tax=$").concat(String.format("%.2f", totalIncome - totalRefunds)).concat("\n");
                                    printArray2[pindex + 13] = spaces2.concat("Net Revenue w/o Tax=$").concat(String.format("%.2f", totalIncome - totalRefunds - (taxTotalArray[chosenIndex] - refundTaxTotalArray[chosenIndex]))).concat("\n");
                                    printArray2[pindex + 14] = spaces2.concat("Total Tax=$").concat(String.format("%.2f", taxTotalArray[chosenIndex] - refundTaxTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 15] = spaces2.concat("GC Purchased=$").concat(String.format("%.2f", gcPurchasedTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 16] = spaces2.concat("GC Redeemed=$").concat(String.format("%.2f", gcTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 17] = spaces2.concat("Refund-GC=$").concat(String.format("%.2f", gcRefundTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 18] = spaces2.concat("Book Bucks Redeemed=$").concat(String.format("%.2f", bookBuckTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 19] = spaces2.concat("Donations Made=$").concat(String.format("%.2f", donationTotalArray[chosenIndex])).concat("\n");
                                    printArray2[pindex + 20] = spaces2.concat("Donations Used=$").concat(String.format("%.2f", duTotalArray[chosenIndex])).concat("\n\n\n");
                                    printArray2[pindex + 21] = "   \n";
                                    // Moves past the 22 entries (pindex to pindex + 21) just
                                    // written for this date.
                                    pindex += 22;
                                    // Grand totals use the same sums as the per-date lines, so the
                                    // grand block equals the per-date figures added over the
                                    // chosen dates.
                                    cashGrandTotal += cashTotalArray[chosenIndex];
                                    checkGrandTotal += checkTotalArray[chosenIndex];
                                    creditGrandTotal += creditTotalArray[chosenIndex];
                                    refundGrandTotal += refundTotalArray[chosenIndex];
                                    gcGrandTotal += gcTotalArray[chosenIndex];
                                    refundCashGrandTotal += refundCashTotalArray[chosenIndex];
                                    refundCheckGrandTotal += refundCheckTotalArray[chosenIndex];
                                    checkChangeGrandTotal += checkChangeTotalArray[chosenIndex];
                                    voidGrandTotal += voidTotalArray[chosenIndex];
                                    gcPurchasedGrandTotal += gcPurchasedTotalArray[chosenIndex];
                                    bookBuckGrandTotal += bookBuckTotalArray[chosenIndex];
                                    taxGrandTotal += taxTotalArray[chosenIndex];
                                    refundTaxGrandTotal += refundTaxTotalArray[chosenIndex];
                                    gcRefundGrandTotal += gcRefundTotalArray[chosenIndex];
                                    donationGrandTotal += donationTotalArray[chosenIndex];
                                    duGrandTotal += duTotalArray[chosenIndex];
                                    Log.v("CreditTotalArray=", Double.toString(creditTotalArray[chosenIndex]));
                                    Log.v("CreditGrandTotal=", Double.toString(creditGrandTotal));
                                    Log.v("RefundGrandTotal=", Double.toString(refundGrandTotal));
                                    Log.v("gcGrandTotal=", Double.toString(gcGrandTotal));
                                    Log.v("refundCashGrandTotal=", Double.toString(refundCashGrandTotal));
                                    Log.v("refundCheckGrandTotal=", Double.toString(refundCheckGrandTotal));
                                    Log.v("checkChangeGrandTotal=", Double.toString(checkChangeGrandTotal));
                                    Log.v("voidGrandTotal=", Double.toString(voidGrandTotal));
                                    Log.v("gcPurchasedGrandTotal=", Double.toString(gcPurchasedGrandTotal));
                                    Log.v("bookBuckGrandTotal=", Double.toString(bookBuckGrandTotal));
                                    Log.v("taxGrandTotal=", Double.toString(taxGrandTotal));
                                    Log.v("refundTaxGrandTotal=", Double.toString(refundTaxGrandTotal));
                                    Log.v("gcRefundGrandTotal=", Double.toString(gcRefundGrandTotal));
                                    Log.v("donationGrandTotal=", Double.toString(donationGrandTotal));
                                    Log.v("duGrandTotal=", Double.toString(duGrandTotal));
                                }
                                // print Grand Totals for selected dates
                                totalRefunds = refundCashGrandTotal + refundCheckGrandTotal + checkChangeGrandTotal + refundGrandTotal + voidGrandTotal;
                                // Same formulas as the per-date block, applied to the grand
                                // totals.
                                totalIncome = cashGrandTotal + checkGrandTotal + creditGrandTotal;
                                Log.v("ReportSelection", "grand total totalRefunds = $" + String.valueOf(totalRefunds));
                                Log.v("ReportSelection", "grand total totalIncome = $" + String.valueOf(totalIncome));

                                // The heading takes one entry; the 21 grand-total lines then use
                                // pindex to pindex + 20.
                                printArray2[pindex] = "GRAND TOTALS FOR DATES ABOVE\n";
                                pindex += 1;
                                printArray2[pindex] = "Cash Total=$".concat(String.format("%.2f", cashGrandTotal)).concat("\n");
                                printArray2[pindex + 1] = "Refund - Cash Total=$".concat(String.format("%.2f", refundCashGrandTotal)).concat("\n");
                                printArray2[pindex + 2] = "NET CASH TOTAL=$".concat(String.format("%.2f", cashGrandTotal - refundCashGrandTotal - checkChangeGrandTotal)).concat("\n");
                                printArray2[pindex + 3] = "Check Total=$".concat(String.format("%.2f", checkGrandTotal)).concat("\n");
                                printArray2[pindex + 4] = "Refund - Checks Total=$".concat(String.format("%.2f", refundCheckGrandTotal)).concat("\n");
                                printArray2[pindex + 5] = "Change - Checks Total=$".concat(String.format("%.2f", checkChangeGrandTotal)).concat("\n");
                                printArray2[pindex + 6] = "NET CHECKS TOTAL=$".concat(String.format("%.2f", checkGrandTotal - refundCheckGrandTotal)).concat("\n");
                                printArray2[pindex + 7] = "Credit Total=$".concat(String.format("%.2f", creditGrandTotal)).concat("\n");
                                printArray2[pindex + 8] = "Refund - Credit Total=$".concat(String.format("%.2f", refundGrandTotal)).concat("\n");
                                printArray2[pindex + 9] = "Void - Credit Total=$".concat(String.format("%.2f", voidGrandTotal)).concat("\n");
                                printArray2[pindex + 10] = "NET CREDIT TOTAL=$".concat(String.format("%.2f", creditGrandTotal - refundGrandTotal - voidGrandTotal)).concat("\n");
                                printArray2[pindex + 11] = "Net Revenue Total w/ Tax=$".concat(String.format("%.2f", totalIncome - totalRefunds)).concat("\n");
                                printArray2[pindex + 12] = "Net Revenue Total w/o Tax=$".concat(String.format("%.2f", totalIncome - totalRefunds - (taxGrandTotal - refundTaxGrandTotal))).concat("\n");
                                printArray2[pindex + 13] = "Tax Total=$".concat(String.format("%.2f", taxGrandTotal - refundTaxGrandTotal)).concat("\n");
                                printArray2[pindex + 14] = "GC Purchased Total=$".concat(String.format("%.2f", gcPurchasedGrandTotal)).concat("\n");
                                printArray2[pindex + 15] = "GC Redeemed Total=$".concat(String.format("%.2f", gcGrandTotal)).concat("\n");
                                printArray2[pindex + 16] = "Refund-GC Total=$".concat(String.format("%.2f", gcRefundGrandTotal)).concat("\n");
                                printArray2[pindex + 17] = "Book Bucks Redeemed Total=$".concat(String.format("%.2f", bookBuckGrandTotal)).concat("\n");
                                printArray2[pindex + 18] = "Donations Made Total=$".concat(String.format("%.2f", donationGrandTotal)).concat("\n");
                                printArray2[pindex + 19] = "Donations Used Total=$".concat(String.format("%.2f", duGrandTotal)).concat("\n\n\n\n\n");
                                printArray2[pindex + 20] = "   \n";
                                // For one chosen date: 4 + 22 = 26, the heading puts pindex at 27,
                                // and this step makes it 48.
                                pindex += 21;
                            } else {    // selected size of items == 0
                                Log.v("reportSelection", "summary report no dates selected");
                                // Same empty-selection exit as the itemized branch: result 99 and
                                // no count written.
                                returnCode = 99;
                                Toast.makeText(getApplicationContext(), "You must select dates to print reports", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                        }  // end print summary report
                        // Stores the index of the last filled entry as text. With one summary
                        // date, pindex 48 stores "47", and entries 1 to 47 hold the report.
                        printArray2[0] = Integer.toString((pindex - 1));
                        // -1 is Activity.RESULT_OK, which tells the caller that pArray holds a
                        // finished report.
                        returnCode = -1;
                        finish();
                    }
                });

                // Cancel sends back 99 along with whatever printArray2 holds, which is still the
                // "0" count set in onCreate.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.v("ReportSelection", "Cancel button hit");
                        returnCode = 99;
                        finish();
                    }
                });
            } else {   // user just wants to display totals for today, not generate reports
                Date d = new Date();
                // The file's dates must use exactly this MM-dd-yyyy form, or today never matches
                // and the no-data dialog is shown.
                String todaysDate = new SimpleDateFormat("MM-dd-yyyy").format(d);

                // Only the last slot is checked. If today's lines are not the final run in the
                // file, or today also appears in an earlier run, those other slots are ignored
                // here.
                if (cashDateArray[dateCount].equals(todaysDate)) {   // last date in the file is today
                    // Same refund and income formulas as the summary report, applied to the last
                    // slot.
                    totalRefunds = refundCashTotalArray[dateCount] + refundCheckTotalArray[dateCount] + refundTotalArray[dateCount] + voidTotalArray[dateCount] + checkChangeTotalArray[dateCount];
                    totalIncome = cashTotalArray[dateCount] + checkTotalArray[dateCount] + creditTotalArray[dateCount];
                    Log.v("ReportSelection", "totalRefunds = $" + String.valueOf(totalRefunds));
                    Log.v("ReportSelection", "totalIncome = $" + String.valueOf(totalIncome));
                    AlertDialog.Builder todayOnlyMsg = new AlertDialog.Builder(this);
                    todayOnlyMsg.setTitle("Today's Totals for This Tablet");
                    // Builds the same figures as one summary block, in one message string.
                    String todayOnlyData = cashDateArray[dateCount].concat("\n").concat("Cash = $")
                            .concat(String.format("%.2f", cashTotalArray[dateCount])).concat("\n").concat("Refunds - Cash = $")
                            .concat(String.format("%.2f", refundCashTotalArray[dateCount])).concat("\n").concat("NET CASH = $")
                            .concat(String.format("%.2f", cashTotalArray[dateCount] - refundCashTotalArray[dateCount] - checkChangeTotalArray[dateCount])).concat("\n")
                            .concat("Check = $").concat(String.format("%.2f", checkTotalArray[dateCount])).concat("\n")
                            .concat("Refunds - Checks = $").concat(String.format("%.2f", refundCheckTotalArray[dateCount])).concat("\n")
                            .concat("Change Given - Checks =$").concat(String.format("%.2f", checkChangeTotalArray[dateCount])).concat("\n")
                            .concat("NET CHECKS = $").concat(String.format("%.2f", checkTotalArray[dateCount] - refundCheckTotalArray[dateCount])).concat("\n")
                            .concat("Credit = $").concat(String.format("%.2f", creditTotalArray[dateCount])).concat("\n")
                            .concat("Refunds-Credit = $").concat(String.format("%.2f", refundTotalArray[dateCount])).concat("\n")
                            .concat("Void-Credit = $").concat(String.format("%.2f", voidTotalArray[dateCount])).concat("\n")
                            .concat("NET CREDIT = $").concat(String.format("%.2f", (creditTotalArray[dateCount] - refundTotalArray[dateCount] - voidTotalArray[dateCount]))).concat("\n")
                            .concat("Net Revenue w/ Tax = $").concat(String.format("%.2f", totalIncome - totalRefunds)).concat("\n")
                            .concat("Net Revenue w/o Tax = $").concat(String.format("%.2f", totalIncome - totalRefunds - (taxTotalArray[dateCount] - refundTaxTotalArray[dateCount]))).concat("\n")
                            .concat("Total Tax = $").concat(String.format("%.2f", taxTotalArray[dateCount] - refundTaxTotalArray[dateCount])).concat("\n")
                            .concat("GC Purchased = $").concat(String.format("%.2f", gcPurchasedTotalArray[dateCount])).concat("\n")
                            .concat("GC Redeemed = $").concat(String.format("%.2f", gcTotalArray[dateCount])).concat("\n")
                            .concat("Refund-GC = $").concat(String.format("%.2f", gcRefundTotalArray[dateCount])).concat("\n")
                            .concat("Book Bucks Used = $").concat(String.format("%.2f", bookBuckTotalArray[dateCount])).concat("\n")
                            .concat("Donations Made = $").concat(String.format("%.2f", donationTotalArray[dateCount])).concat("\n")
                            .concat("Donations Used = $").concat(String.format("%.2f", duTotalArray[dateCount])).concat("\n\n\n");

                    todayOnlyMsg.setMessage(todayOnlyData);

                    // The activity stays open until OK is pressed; only then is the result set to
                    // -1 and finish called.
                    todayOnlyMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("ReportSelection", "just displayed today only totals");
                            returnCode = -1;
                            finish();
                        }
                    });
                    // show() returns at once, so onCreate completes while the dialog waits for the
                    // user.
                    todayOnlyMsg.show();
                } else {   // cannot generate report for today because there is no data from today in list
                    // Both outcomes of the today-only path return -1, so the caller cannot tell
                    // them apart by result code.
                    AlertDialog.Builder todayOnlyNoDataMsg = new AlertDialog.Builder(this);
                    todayOnlyNoDataMsg.setTitle("Today's Totals");
                    todayOnlyNoDataMsg.setMessage("There is no data today.  Choose 'Print Report' to print or email book fair totals.");

                    todayOnlyNoDataMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("ReportSelection", "no data for today");
                            returnCode = -1;
                            finish();
                        }
                    });
                    todayOnlyNoDataMsg.show();
                }

            }
        } else {     // file does not exist --  can't generate report
            // The no-data path builds no list and no adapter, which is why finish checks
            // noFileFoundFlag before clearing them.
            Log.v("ReportSelection", "noFileFoundFlag == 1 so no reports file found");

            // The toast goes through the application context, so it can stay visible after the
            // activity finishes on the next line.
            alertMessage("No data for reports found.");
            returnCode = 99;
            // finish is called from inside onCreate, so the activity closes before the user can
            // act on any layout.
            finish();
        }
    }
    /**
     * Inflates the shared main menu so the action bar shows its items on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v("Toast", "In report selection toast..");
        // Every menu item is consumed without action, so no selection is passed on to default
        // handling.
        return true;
    }

    @Override
    public void finish() {
        Log.v("debug", "finish****************************************");
        Intent data = new Intent();
        // The extra always carries printArray2, including the cancel and no-data cases; the caller
        // must check the result code before using it.
        data.putExtra("pArray", printArray2);
        Log.v("Finish-Report", "calling setResult");
        // The result code must be set before super.finish() for the caller to receive it.
        setResult(returnCode, data);
        Log.v("debug", "finish****************************************");
        newDateArray.clear();
        Log.v("debug", "finish 11111111111111111111111111111111111111111");
        selectedItems.clear();
        Log.v("debug", "finish 222222222222222222222222222222222222222222");
        // listValues and adapter exist only when the date list was built; this guard skips them on
        // the today-only and no-data paths, where they are still null.
        if((todayOnlyFlag2 == 0) && noFileFoundFlag == 0){
            listValues.clear();
            adapter.notifyDataSetChanged();
        }
        Log.v("debug", "finish3333333333333333333333333333333333333333");
        // Restores the "no slot yet" sentinel, so any later parse in this instance starts from
        // slot 0.
        dateCount = 99999;
        super.finish();
    }

    /**
     * Shows a long toast with the message enlarged to 50 text units for the no-data notice.
     */
    public void alertMessage(String Message)
    {
        Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
        // Assumes the toast's default view is a LinearLayout whose first child is the message
        // TextView; the size change depends on that layout.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        View child = linearLayout.getChildAt(0);
        TextView messageTextView = (TextView) child;
        messageTextView.setTextSize(50);
        toast.show();
    }
}
