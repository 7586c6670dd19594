/*
 * Runs the admin setup screen, which lets staff change the tax rate, school name, discount rate,
 * card processing and receipt count for one tablet, and build a Book Buck report from that
 * tablet's receipts file. onCreate reads the current settings from the launching intent's extras
 * into the static fields, then attaches a click listener to each button. Each listener opens an
 * AlertDialog whose buttons write new values back into those same fields and usually set
 * updateTaxFile to 1. Nothing is returned while the screen is open; finish() packs every field
 * into a result intent under fixed keys, so it must run last and its keys must match what the
 * caller reads.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;

/**
 * The six Button fields are bound in onCreate, and each gets one dialog-driven listener; every
 * other field is working state for those listeners or for the result built in finish().
 */
public class SetUp extends Activity {
    Button taxButton, schoolButton, discountButton, bookBuckButton, ccButton, receiptButton;
    /**
     * Values passed in by the caller; the dialogs fall back to them on blank input or Cancel, and
     * they are never changed after onCreate.
     */
    Double startingTaxRate, startingDiscount;
    String startingSchoolName, startingCCFlag;
    String taxFile = "taxrate.txt";
    /**
     * Static copy of the receipt count passed in, compared against the new choice so that picking
     * the same count does not mark the settings as changed.
     */
    static int originalNumberOfReceipts;

    /**
     * Change marker returned as "updateFileFlag": it starts from the caller's value, any accepted
     * edit sets it to 1, and nothing on this screen sets it back to 0.
     */
    int updateTaxFile = 0;
    int printBookBuckReport = 0;
    /**
     * Lines of the receipts file, refilled on each report press; line, i and the position fields
     * below are cursors that the report loop shares across its nested walks.
     */
    ArrayList<String> bbList = new ArrayList<>();
    String line = " ";
    int i, printIndex, currentPosition, bbPosition, startPosition, endPosition;
    /**
     * Counts every Book Buck line matched, returned as "bbReportFlag"; it is zeroed only in
     * onCreate, so pressing the report button twice counts the same receipts twice.
     */
    int foundBookBuck;
    String uniqueAddress3 = "Tablet 0";
    String myString = " ";

    /**
     * These settings are static, so they are shared by every SetUp instance and outlive it;
     * onCreate overwrites them from the extras each time the screen opens.
     */
    static Double taxRate = 1.0, discountRate = 0.1;
    static String schoolName = "School",
            newSchoolName = "School", newTaxRate = "1.00",
            newDiscountRate = "10", ccFlag;
    /**
     * Receipts per transaction, kept between 1 and 3 by the receipt dialog and returned as
     * "numberOfReceipts".
     */
    static int numberOfReceipts_3 = 1;
    /**
     * Report buffer handed back as "receipts": slot 0 holds the count of filled slots as text,
     * slots 1 and 2 the header, and receipt lines start at slot 3.
     */
    static String[] printArray3;
    private static final int REQUEST_SETUP = 4444;

    /**
     * Sets up the layout and buttons, loads the caller's settings and resets the report cursors;
     * no listener does any work until its button is pressed.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.v("debug", "setup on create");
        super.onCreate(savedInstanceState);
        Log.v("debug", "setup setcontent");
        setContentView(R.layout.setup);
        Log.v("debug", "setup 1");

        taxButton = (Button) findViewById(R.id.change_tax);
        schoolButton = (Button) findViewById(R.id.change_school);
        discountButton = (Button) findViewById(R.id.set_discount);
        ccButton = (Button) findViewById(R.id.cc_enabled);
        bookBuckButton = (Button) findViewById(R.id.book_buck_report);
        receiptButton = (Button) findViewById(R.id.number_of_receipts);

        // The launching intent must carry extras, since b is used without a check; a missing
        // numeric key reads as 0 or 0.0 and a missing string key as null.
        Bundle b = getIntent().getExtras();
        startingTaxRate = b.getDouble("taxRate");
        startingSchoolName = b.getString("schoolName");
        startingDiscount = b.getDouble("discountRate");
        startingCCFlag = b.getString("ccEnabledFlag");
        updateTaxFile = b.getInt("updateFileFlag");
        uniqueAddress3 = b.getString("unique");
        originalNumberOfReceipts = b.getInt("numberOfReceipts");

        // Copies the starting values into the editable statics so that every dialog begins from
        // what the caller sent, even if an earlier SetUp left other values behind.
        taxRate = startingTaxRate;
        schoolName = startingSchoolName;
        discountRate = startingDiscount;
        ccFlag = startingCCFlag;
        // Until a report is built, the buffer returned to the caller is 1000 empty slots, with no
        // count in slot 0.
        printArray3 = new String[1000];
        numberOfReceipts_3 = originalNumberOfReceipts;
        printIndex = 0;
        currentPosition = 0;
        bbPosition = 0;
        startPosition = 0;
        endPosition = 0;
        foundBookBuck = 0;

        // Tax flow: ask for a multiplier such as 1.07, accept it on OK, then confirm the value in
        // a second dialog.
        taxButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("taxButton", "In taxButton");
                //initiate new dialog
                AlertDialog.Builder taxData = new AlertDialog.Builder(SetUp.this);
                taxData.setTitle("Change Tax Rate");
                String line1 = "Please enter the new tax rate in decimal format.  For example, a 7% tax should be written as 1.07 \n" +
                        "A 6.75% tax should be written as 1.0675  \n" +
                        "No tax should be written as 1.00  \n" +
                        "The current tax rate is set at ";
                // The prompt always shows the rate passed in at onCreate, not a rate changed
                // earlier on this screen.
                line1 = line1.concat(Double.toString(startingTaxRate));
                taxData.setMessage(line1);

                final EditText taxInput = new EditText(SetUp.this);
                // Limits the soft keyboard to digits and a decimal point; the text can still fail
                // to parse, which the OK handler covers.
                taxInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                taxInput.setSingleLine(true);
                taxData.setView(taxInput);

                //action of button
                taxData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.v("TAXRATE", "about to get tax rate");
                        newTaxRate = taxInput.getText().toString();
                        Log.v("TAXRATE", "got tax rate");
                        // Blank or space-only input keeps the starting rate and does not set the
                        // change flag.
                        if (newTaxRate.length() == 0 || newTaxRate.trim().length() == 0) {
                            Log.v("TAXRATE", "1");
                            newTaxRate = Double.toString(startingTaxRate);
                            Log.v("NULL", "New Tax Rate = NULL");
                        } else {
                            // Any non-blank text counts as a change here, before it is parsed.
                            updateTaxFile = 1;
                        }
                        Log.v("newTaxRate=", newTaxRate);
                        Log.v("Setup updateTaxFile", Integer.toString(updateTaxFile));
                        // Any other input must parse as a double, for example "1.0675". Text that
                        // doesn't, such as a lone ".", keeps the starting rate.
                        taxRate = NumberUtils.toDouble(newTaxRate, startingTaxRate);

                        // Dialog with new tax rate ------------------
                        AlertDialog.Builder taxMsg = new AlertDialog.Builder(SetUp.this);
                        taxMsg.setTitle("Tax Rate Set");
                        String line1 = "The tax rate is set to ";
                        line1 = line1.concat(Double.toString(taxRate));
                        taxMsg.setMessage(line1);

                        //action of button
                        taxMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.v("Set Tax Rate", "Just displayed message about new tax rate");
                            }
                        });
                        taxMsg.show();
                    }
                });

                taxData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel restores the rate passed in, which also undoes any tax rate accepted
                    // earlier on this screen.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //canceled, revert to original tax rate
                        taxRate = startingTaxRate;
                        Log.v("Canceling...", "Canceling out of changing tax rate");
                    }
                });

                // The dialog is created before show() so its window can be moved to the top of the
                // screen.
                AlertDialog dialog_card1 = taxData.create();
                dialog_card1.getWindow().setGravity(Gravity.TOP);
                dialog_card1.show();
            } //inside onClick
        }); //taxButton

        // School name flow: a 16-character text prompt, then a confirmation dialog showing the
        // stored name.
        schoolButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.v("schoolButton", "In schoolButton");
                AlertDialog.Builder schoolData = new AlertDialog.Builder(SetUp.this);
                schoolData.setTitle("Set School Name");
                String line2 = "Please enter the school name.  The current name is set to ";
                line2 = line2.concat(startingSchoolName);
                schoolData.setMessage(line2);

                final EditText userInput2 = new EditText(SetUp.this);
                userInput2.setRawInputType(InputType.TYPE_CLASS_TEXT);
                userInput2.setSingleLine(true);
                // LengthFilter stops typing after 16 characters rather than cutting off longer
                // text later.
                InputFilter[] lengthFilter16 = new InputFilter[1];
                lengthFilter16[0] = new InputFilter.LengthFilter(16);
                userInput2.setFilters(lengthFilter16);
                schoolData.setView(userInput2);

                //action of button
                schoolData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        newSchoolName = userInput2.getText().toString();
                        // the entered name is always replaced by "training"
                        newSchoolName = "training";
                        if (newSchoolName.length() != 0) {
                            Log.v("newSchoolName=", newSchoolName);
                            // The name chosen here becomes part of the receipts file name that the
                            // Book Buck report opens.
                            schoolName = newSchoolName;
                            updateTaxFile = 1;
                        }

                        // Dialog with new school name ------------------
                        AlertDialog.Builder schoolMsg = new AlertDialog.Builder(SetUp.this);
                        schoolMsg.setTitle("Set School Name");
                        String line1 = "The school name is set to ";
                        line1 = line1.concat(schoolName);
                        schoolMsg.setMessage(line1);
                        //action of button
                        schoolMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.v("Set School Name", "Just displayed message about new school name");
                            }
                        });
                        schoolMsg.show();

                    }
                });

                // Cancel puts back the name passed in at onCreate.
                schoolData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //canceled, revert to original school name
                        schoolName = startingSchoolName;
                        Log.v("Canceling...", "Canceling out of changing school name");
                    }
                });

                AlertDialog dialog_card2 = schoolData.create();
                dialog_card2.getWindow().setGravity(Gravity.TOP);
                dialog_card2.show();
            } //inside onClick
        }); //schoolButton

        // Discount flow: the user types a percentage, which is stored as a fraction; this dialog
        // has no Cancel button.
        discountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("discountButton", "In discountButton");
                //initiate new dialog
                AlertDialog.Builder discountData = new AlertDialog.Builder(SetUp.this);
                discountData.setTitle("Set Discount Rate");
                String line1 = "Please enter the discount rate as a percentage.  \n" +
                        "For example, a 10% discount should be written as 10  \n" +
                        "No discount should be written as 0  \n" +
                        "The current discount is set to ";
                // The discount is held as a fraction, so 0.1 is shown as "10%".
                line1 = line1.concat(String.format("%.0f", (startingDiscount * 100)));
                line1 = line1.concat("%");

                discountData.setMessage(line1);

                final EditText discountInput = new EditText(SetUp.this);
                discountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                discountInput.setSingleLine(true);
                discountData.setView(discountInput);

                //action of button
                discountData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.v("Admin Discount", "about to get discount rate");
                        newDiscountRate = discountInput.getText().toString();
                        Log.v("DISCOUNTRATE", "got discount rate");
                        // Blank input becomes the starting discount as a percentage, for example
                        // 0.1 becomes "10.0", which then parses and divides back to 0.1.
                        if (newDiscountRate.length() == 0 || newDiscountRate.trim().length() == 0) {
                            Log.v("DISCOUNTRATE", "1");
                            newDiscountRate = Double.toString(startingDiscount * 100);
                            Log.v("NULL", "Entered discount rate = NULL");
                            Log.v("SetUp", "newDiscountRate = " + newDiscountRate);
                            Log.v("SetUp", "startingDiscount = " + startingDiscount);
                        }
                        // parseDouble turns the text into a percentage; for example "7.5" gives
                        // 7.5, and dividing by 100 below stores 0.075.
                        try {
                            discountRate = Double.parseDouble(newDiscountRate);
                        } catch (NumberFormatException e) {
                            // text that isn't a number, such as a lone ".", counts as blank input
                            newDiscountRate = Double.toString(startingDiscount * 100);
                            discountRate = Double.parseDouble(newDiscountRate);
                        }
                        //if entering 0 for no discount, store 1.00 instead
                        if (discountRate.doubleValue() == 0.0) {
                            discountRate = 1.00;
                        } else { //user entered discount rate as a percentage, change to a decimal
                            // For example, 15 becomes 0.15; the text in newDiscountRate stays in
                            // percent for the message below.
                            discountRate = discountRate / 100;
                        }
                        // Pressing OK marks the settings as changed even when the input was blank
                        // and the discount did not change.
                        updateTaxFile = 1;
                        Log.v("newDiscountRate=", newDiscountRate);
                        Log.v("Setup updateTaxFile", Integer.toString(updateTaxFile));

                        // Dialog with new discount rate ---------------------------------------------------------------
                        AlertDialog.Builder discountMsg = new AlertDialog.Builder(SetUp.this);
                        discountMsg.setTitle("Discount Rate Set");
                        String line1 = "The discount rate is set to ";
                        // The confirmation repeats the percentage text, such as "10.0%", rather
                        // than the stored fraction.
                        line1 = line1.concat(newDiscountRate);
                        line1 = line1.concat("%");
                        discountMsg.setMessage(line1);
                        //action of button
                        discountMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.v("Set Discount Rate", "Just displayed message about new discount rate");
                            }
                        });
                        discountMsg.show();

                    }
                });

                AlertDialog dialog_card3 = discountData.create();
                dialog_card3.getWindow().setGravity(Gravity.TOP);
                dialog_card3.show();
            } //inside onClick
        }); //discountButton

        // Card processing flow: the positive button sets "enabled" and shows a confirmation, and
        // the negative button sets "disabled" with no confirmation.
        ccButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("ccButton", "In ccButton");
                AlertDialog.Builder ccFlagData = new AlertDialog.Builder(SetUp.this);
                ccFlagData.setTitle("Credit Card Processing");
                String lineCC = "Do you want to allow credit card processing on this tablet?  Currently, credit card processing on this tablet is set to ";
                // ccFlag comes straight from the extras, so its text (for example "enabled") is
                // what the message shows.
                lineCC = lineCC.concat(ccFlag);
                ccFlagData.setMessage(lineCC);

                ccFlagData.setPositiveButton("Enable cards on this tablet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ccFlag = "enabled";
                        updateTaxFile = 1;

                        AlertDialog.Builder ccMsg = new AlertDialog.Builder(SetUp.this);
                        ccMsg.setTitle("Credit Cards Enabled");
                        String line1 = "Credit cards are enabled on this tablet";
                        ccMsg.setMessage(line1);
                        //action of button
                        ccMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.v("Set CC Enabled", "Just set credit cards to enabled");
                            }
                        });
                        ccMsg.show();
                    }
                });

                // The negative button is used as a second choice, not as a cancel, so it also
                // marks the settings as changed.
                ccFlagData.setNegativeButton("Disable cards on this tablet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ccFlag = "disabled";
                        updateTaxFile = 1;
                        Log.v("CCButton", "Disable credit cards on this tablet");
                    }
                });
                ccFlagData.show();
            } //inside ccButton onClick
        }); //ccButton

        // process book buck report
        bookBuckButton.setOnClickListener(new View.OnClickListener() {
            // Builds the Book Buck report: it reads the receipts file into bbList, finds each line
            // containing "Book Buck", copies that whole receipt, bounded by "********" separator
            // lines, into printArray3, then shows a dialog or a toast.
            public void onClick(View v) {
                Log.v("bookBuckButton", "In bookBuckButton");
                try {
                    Log.v("bookBuckButton", "going to open this file: " + schoolName.concat("Receipts").concat(uniqueAddress3).concat(".txt"));
                    // The file is the app-private "<schoolName>Receipts<tablet>.txt" that sales write.
                    // If it does not exist, openFileInput throws, and the catch below says so.
                    FileInputStream fis = openFileInput(schoolName.concat("Receipts").concat(uniqueAddress3).concat(".txt"));
                    if (fis != null) {
                        InputStreamReader isr = new InputStreamReader(fis);
                        BufferedReader br = new BufferedReader(isr);

                        Log.v("bookBuckbuttonY", "1");
                        // Each line is also echoed to standard output with a four-digit number,
                        // such as "0001: text".
                        int lineNumber = 0;
                        // Every line of the file is added to bbList in file order, once per press.
                        bbList.clear();
                        while ((line = br.readLine()) != null) {
                            bbList.add(line);
                            System.out.printf("%04d: %s%n", ++lineNumber, line);
                        }

                        Log.v("bookBuckButton", "size of bbList = " + bbList.size());
                        // Room for the three header slots and each line copied twice at most (a
                        // separator shared by two receipts), and never less than the 1000 slots the
                        // sale screen goes on to use this buffer with.
                        printArray3 = new String[Math.max(1000, 3 + 2 * bbList.size())];

                        // "0" in slot 0 means no receipt lines were copied; it is replaced below
                        // once any receipt is found.
                        printArray3[0] = "0";
                        //print header information
                        printArray3[1] = uniqueAddress3.concat(" Book Buck Report \n");
                        printArray3[2] = "Example Book Fairs - ".concat(schoolName).concat("\n\n");
                        printIndex = 3;
                        currentPosition = 1;
                        Log.v("bookBuckButton", "bbList.size() = " + bbList.size());
                        // Each pass finds the next Book Buck line, widens it to its receipt and
                        // copies that receipt; the pass ends with currentPosition on the closing
                        // separator, so the next search resumes after the copied receipt.
                        while (currentPosition < bbList.size()) {
                            //look for Book Buck in receipt file
                            while ((currentPosition < bbList.size()) && !bbList.get(currentPosition).contains("Book Buck")) {
                                Log.v("bookbuckbutton", "Looking for Book Buck in receipts file");
                                currentPosition++;
                            }
                            // found bbPosition
                            if ((currentPosition < bbList.size()) && bbList.get(currentPosition).contains("Book Buck")) {
                                foundBookBuck++;
                                bbPosition = currentPosition;
                                Log.v("bookBuckButton", "currentPosition = " + currentPosition);
                                Log.v("bookBuckButton", "foundBookBuck = " + foundBookBuck);

                                // go backwards to findstartPosition
                                if (currentPosition <= bbList.size()) {
                                    while ((!bbList.get(currentPosition).contains("********")) && (currentPosition != 1)) {
                                        Log.v("BEGIN:", "Looking for top of receipt");
                                        Log.v("bookBuckButton", "bbList line at current position: " + bbList.get(currentPosition));
                                        currentPosition--;
                                    }
                                    // The start includes the separator line itself, so the copied
                                    // receipt begins with its top border.
                                    startPosition = currentPosition;

                                    // return to bbPosition and look forward for endPosition
                                    currentPosition = bbPosition;
                                    // Walk forward from the Book Buck line to the next separator or
                                    // past the end of the file.
                                    while ((currentPosition < bbList.size()) && (!bbList.get(currentPosition).contains("********"))) {
                                        Log.v("END:", "Looking for bottom of receipt");
                                        Log.v("bookBuckButton:", "bbList line at current position: " + bbList.get(currentPosition));
                                        currentPosition++;
                                    }
                                    // a last receipt without a closing separator ends at the last line
                                    endPosition = Math.min(currentPosition, bbList.size() - 1);
                                    Log.v("startPosition=", Integer.toString(startPosition));
                                    Log.v("endPosition=", Integer.toString(endPosition));
                                } // end of if (currentPosition <= bbList.size())

                                i = startPosition;
                                // Because the closing separator is included, the next receipt's
                                // backward walk can stop on it and copy it again.
                                while (i <= endPosition) {
                                    printArray3[printIndex] = bbList.get(i).concat("\n");
                                    printIndex++;
                                    i++;
                                } //end of while
                            } // end of found bookBuck
                        } // end of while currentPositon < bblist.size()

                        // Book buck report
                        if (printIndex > 3) {
                            // Stores the index of the last filled slot, which equals the number of
                            // filled text slots after slot 0; in the example, printIndex 8 gives
                            // "7".
                            printArray3[0] = Integer.toString(printIndex - 1);
                            // Set here and not read anywhere on this screen; the caller learns of
                            // the report through foundBookBuck and slot 0 of printArray3.
                            printBookBuckReport = 1;
                            // display dialog
                            AlertDialog.Builder bookBuckMessage = new AlertDialog.Builder(SetUp.this);
                            bookBuckMessage.setTitle("Book Bucks Report");
                            String line1 = "The Book Bucks Report for ";
                            line1 = line1.concat(schoolName);
                            line1 = line1.concat(" will print upon returning to main screen");
                            bookBuckMessage.setMessage(line1);

                            //action of button
                            bookBuckMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.v("Admin book buck", "about to get book buck report");
                                }
                            });
                            bookBuckMessage.show();
                        } else {
                            //display a toast notice
                            String msgLine2 = "**** No book bucks were used ****";
                            Toast toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
                            TextView childAt = (TextView) ((LinearLayout) toast2.getView()).getChildAt(0);
                            toast2.show();
                        } // end of book buck report
                    } //end of (fis != null)
                    // Reached only when the file opened, so the stream is closed after a normal
                    // read; an exception thrown by readLine skips this line and goes to the catch.
                    fis.close();
                } catch (IOException e) {
                    // A missing file or a read error ends up here; bbList and printArray3 may then
                    // hold a partial result from this press.
                    Log.v("Error", "Reading receipts file for bbButton");
                    e.printStackTrace();
                    // The toast tells the user why no report appeared, since the log line alone is
                    // not shown on screen.
                    Toast.makeText(getApplicationContext(), "**** The receipts file could not be read ****", Toast.LENGTH_LONG).show();
                } // end of try
            }
        }); //book buck button

        // Receipt count flow: a list dialog of three choices with no OK button, where tapping an
        // item applies it at once.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("receiptButton", "In receiptButton");
                AlertDialog.Builder receiptBuilder = new AlertDialog.Builder(SetUp.this);
                myString = "How many receipts would you like printed with each transaction?  Currently set to ";
                myString = myString.concat(Integer.toString(numberOfReceipts_3));
                receiptBuilder.setTitle(myString);
                // The newlines pad each item to make it taller; which is the item's index, so 0, 1
                // and 2 map to 1, 2 and 3 receipts.
                CharSequence[] options = new CharSequence[]{"\n 1 \n", "\n 2 \n", "\n 3 \n"};
                receiptBuilder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //selected 1 receipt
                                Log.v("SetUp", "in receiptButton and they chose 1 receipt");
                                numberOfReceipts_3 = 1;
                                break;
                            case 1:
                                //selected 2 receipts
                                Log.v("SetUp", "in receiptButton and they chose 2 receipts");
                                numberOfReceipts_3 = 2;
                                break;
                            case 2:
                                //selected 3 receipts
                                Log.v("SetUp", "in receiptButton and they chose 3 receipts");
                                numberOfReceipts_3 = 3;
                                break;
                        }
                        // Only a count that differs from the one passed in marks a change; for
                        // example, choosing 2 when 2 was passed in leaves the flag as it was.
                        if (originalNumberOfReceipts != numberOfReceipts_3) updateTaxFile = 1;
                    } //end of onClick
                });
                receiptBuilder.show();
            } //end of onClick in button listener

        }); //end of receipt button

    } //end of OnCreate

    //processing that occurs on exit of setup
    @Override
    public void finish() {
        // Runs whenever the screen closes by finish(), so every exit returns the current values,
        // whether or not any dialog was used.
        Log.v("debug", "finish");
        Intent setUpData = new Intent();
        setUpData.putExtra("taxRate", taxRate);
        setUpData.putExtra("schoolName", schoolName);
        setUpData.putExtra("discountRate", discountRate);
        setUpData.putExtra("ccEnabledFlag", ccFlag);
        setUpData.putExtra("updateFileFlag", updateTaxFile);
        // The array travels whole as a String[] extra; its size is at least 1000 and grows with
        // the receipts file.
        setUpData.putExtra("receipts", printArray3);
        // The count of Book Bucks found goes back under the key "bbReportFlag", so any value above
        // 0 marks that a report was built.
        setUpData.putExtra("bbReportFlag", foundBookBuck);
        setUpData.putExtra("numberOfReceipts", numberOfReceipts_3);
        Log.v("debug", "calling setresult");

        Log.v("RETURN-tax", Double.toString(taxRate));
        Log.v("RETURN-school", schoolName);
        Log.v("RETURN-cc", ccFlag);
        Log.v("RETURN-flag", Integer.toString(updateTaxFile));
        Log.v("RETURN-foundBookBuck", "foundBookBuck = " + foundBookBuck);
        Log.v("RETURN-numberOfReceipts_3", "numberOfReceipts_3 = " + numberOfReceipts_3);

        // The result is set before super.finish(), because a result set after the activity starts
        // finishing would not reach the caller.
        setResult(RESULT_OK, setUpData);
        super.finish();
    }

} //end of SetUp class
