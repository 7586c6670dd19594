package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity {

    /**
     * This is the count of items in the cart; displayCart reads only this many entries of
     * shoppingCartArray.
     */
    static int shoppingCartIndex;
    static public ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
    public static String uniqueAddress = " ";

    static String retainTotal = "0.00";
    static String enteredPW = "wrong";
    static int updateTaxInfo = 0;  //0 means no update to tax file and 1 means an update is important

    public static int printToggleSwitch = 0;
    public static int paperlessReceipt = 1;  // initially the paperless receipt option is on and can be used when the printer is off

    public static double donationTotal = 0.0;
    public static double tempDonationTotal = 0.0;
    public static ArrayList<String> editArray = new ArrayList<String>();
    /**
     * This is the fraction taken off the taxable subtotal when applyDiscount is 1.
     */
    static double discount = 0.1;
    static int applyDiscount = 0;

    /**
     * This is a multiplier, not a percent: 1.0 means no tax and 1.07 means 7%.
     */
    static double taxrate = 1.0;
    static String schoolName = "training";

    static String receiptsFileName = "Receipts.txt"; // receiptsFileName is where every item that is bought or donated is written to individually
    static String reorderFileName = "Reorders.txt";
    static String donationsFileName = "Donations.txt"; // filename that holds the carry over value of the donation amount
    static String taxFile = "taxrate.txt";
    public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
    public static String creditCardEnabledFlag = "enabled";
    static double fractional_part = 0.0;
    static double round_up_donation = 0.0;
    /**
     * 1 turns on rounding the total up to the next whole dollar as a donation.
     */
    public static int roundUpDonationToggleSwitch = 0;

    Button nButton;
    int numberOfReceipts = 1;

    public void processPrinterToggleSwitch (){
        Log.v("in processPrinterToggleSwitch", "printToggleSwitch = " + printToggleSwitch);
        // printToggleSwitch is only read here and never flipped; the caller must set it before
        // calling. A value of 0 shows the printer as off.
        if (printToggleSwitch == 0) {

            nButton = (Button) findViewById(R.id.toggle_switch);
            nButton.setBackgroundResource(R.drawable.on_off_button);
            nButton.setText("  Printer Off  ");

            AlertDialog.Builder virtualReceiptMsg = new AlertDialog.Builder(MainActivity.this);
            virtualReceiptMsg.setTitle("Paperless Receipts");

            String message = "Automatic printing of receipts after each transaction is turned off.  Would you like to be prompted to input "
                    + "an email address to receive a paperless receipt after each transaction?";

            virtualReceiptMsg.setMessage(message);

            // paperlessReceipt changes only when a button is pressed. Dismissing the dialog keeps
            // the previous value, which starts at 1.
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
            // With the printer on, paperless receipts are always turned off without asking.
            paperlessReceipt = 0;  // not on the email option automatically
        } // end else to turn the printer on

    }

    // method invoked when the user clicks on the set tax rate button
    public void changeTaxRate(){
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

                        // The password is typed in plain text and compared with a fixed literal. A
                        // wrong entry only shows a message and leaves taxrate unchanged.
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

                                            // An empty entry keeps the old rate, but the "Tax Rate
                                            // Set" dialog is still shown with it.
                                            if(enteredTax.length()!=0)
                                            {
                                                taxrate = Double.parseDouble(enteredTax);
                                                updateTaxInfo = 1;
                                                // enteredPW is reset only after a rate is saved;
                                                // cancelling or an empty entry leaves the typed
                                                // password in enteredPW.
                                                enteredPW = "wrong"; // remove the pw
                                                // updateTaxInfo is set before this call so the log
                                                // in writeToTaxFile shows 1.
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
                            // getWindow is used after create() and before show(), so the dialog
                            // opens at the top of the screen.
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


    public void writeToTaxFile(){
        Log.v("in WriteToTaxFile", Integer.toString(updateTaxInfo));
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces the whole file. Five lines are written in this order: tax
            // rate, school name, discount, credit card flag and number of receipts. A reader must
            // take them in the same order.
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

    public void setDonationAmount(){
        // saves the carryover value of the donation to a text file
        System.out.println("in setDonationAmount");

      FileOutputStream fos;
        try {
            // The file is rewritten each time with a single line holding donationTotal.
            fos = openFileOutput(donationsFileName, Context.MODE_PRIVATE);
            fos.write(String.valueOf(donationTotal).getBytes());
            fos.write(System.getProperty("line.separator").getBytes());  // refers to new line in all OSs
            fos.close();

            System.out.println("just saved donationTotal to donationsFileName and donationtotal = " + donationTotal);
        } catch (Exception e) {
            System.out.println("error trying to write to donation file in setDonationAmount");
        }

    } // end setDonationAmount


    public void getDonationAmount(){
        // reads the carryover value of the donation; the last line of the file wins
        System.out.println("in getDonationAmount");
        FileInputStream fis;
        try {
            // A missing donation file throws FileNotFoundException, which the IOException handler
            // catches, so donationTotal falls back to 0.
            fis = openFileInput(donationsFileName);
            if(fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String donationLine;

                // Each line replaces the previous value, so only the last line counts.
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

        // Example: 12.3456 becomes 1234.56, rounds to 1235 and gives 12.35.
        tempDonationTotal = (Math.round(donationTotal * 100.0) / 100.0);   // rounds the value to cents

    } // end getDonationAmount


    public void writeToCloud(){
        Log.v("in WriteToCloud", "writing to documents folder ");


        try {

            File folder = new File(Environment.getExternalStorageDirectory()+"/BFBF");
            if (!folder.exists()) {
                folder.mkdir();
            }

            // With the default uniqueAddress of " ", the name is "training data.txt".
            File gpxfile = new File(folder.getAbsolutePath(), schoolName.concat(uniqueAddress).concat("data.txt"));
            BufferedWriter toWrite = new BufferedWriter(new FileWriter(gpxfile));

            Date d = new Date();
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy  HH:mm:ss");
            toWrite.write(df.format(d));
            toWrite.close();

            // copies the receipts file into the data file
            FileChannel inChannel = null,outChannel=null;
            try {
                // The whole receipts file is copied by channel transfer. When either channel fails
                // to open, nothing is copied, but both channels are still closed below.
                inChannel = openFileInput(receiptsFileName).getChannel();
                outChannel = new FileOutputStream(gpxfile).getChannel();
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


    public void  fileCopy() throws IOException {

        ArrayList<String> receiptLines = new ArrayList<String>();

        // the daily receipts are copied into the BFBF/Receipts folder
        File folder = new File(Environment.getExternalStorageDirectory()+"/BFBF/Receipts");
        if (!folder.exists()) {
            folder.mkdir();
        }

        System.out.println("in filecopy");
        // With the default uniqueAddress of " ", the name is "trainingReceiptsDaily .txt".
        File gpxfile = new File(folder.getAbsolutePath(), schoolName.concat("ReceiptsDaily").concat(uniqueAddress).concat(".txt"));

        FileInputStream fis;
        try {
            // If the receipts file does not exist, openFileInput throws FileNotFoundException,
            // which is caught here. The daily file is then still created, but empty.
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

            // Every line except the last one read is written. An empty or one-line receipts file
            // gives an empty daily copy.
            for(int i=0; i < receiptLines.size()-1; i++) {
                toWrite.write(receiptLines.get(i));
            } // end for the receiptLines.size

            toWrite.close();

        } catch (IOException e) {
            Log.v("Error", "error pasting to file in bfbf folder");
        }


        // the daily reorders are copied into the BFBF folder
        File folder2 = new File(Environment.getExternalStorageDirectory()+"/BFBF");


        // receiptLines is reused for the reorder lines, so it must be cleared first.
        receiptLines.clear();
        // This folder is not created here; it relies on writeToCloud having made BFBF.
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

            // As with receipts, every line except the last reorder line is copied.
            for(int i=0; i < receiptLines.size()-1; i++) {
                toWrite2.write(receiptLines.get(i));
            } // end for the receiptLines.size
            toWrite2.close();

        } catch (IOException e) {
            Log.v("Error", "error pasting to file in bfbf folder");
        }

    } // end fileCopy


    public static void addToCart(int index, TextView displayText3)
    {
        // Inserting at shoppingCartIndex keeps the cart in scan order. This only works while
        // shoppingCartIndex equals shoppingCartArray.size().
        shoppingCartArray.add(shoppingCartIndex,index);  // sets the reference
        shoppingCartIndex++;

        displayText3.setText("Contents of Shopping Cart");
    }//addToCart end

    public static void displayCart(TextView displayText4, int typedPriceItemsFlag){
        double subtotal = 0.00;
        double nonTaxSubtotal = 0.00;

        // Only the first shoppingCartIndex entries count, so shoppingCartIndex must match the
        // number of items added to shoppingCartArray.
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

        // taxrate is a multiplier, not a percent, and the discount is taken before tax. Example:
        // subtotal 10.00 at 1.07 gives 10.70, and with discount 0.1 gives 0.9 * 10.00 * 1.07 =
        // 9.63.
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
            // The round-up is computed only here, in the first pass, and the display block below
            // reuses round_up_donation. So this pass must run first. Example: total 23.47 gives a
            // fractional part of 0.47, a donation of 0.53 and a new total of 24.00. A total of
            // 24.00 gives a donation of 0.00.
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

        // This first retainTotal feeds only the heading. It is set again from the itemised totals
        // at the end when the cart is not empty.
        retainTotal = String.format("%.2f", total);

        // The subtotals are reset so the second loop can rebuild them while listing the items.
        subtotal = 0;
        nonTaxSubtotal = 0;


        //adds a dynamic heading to the display of the shopping cart
        String headingString = "Contents of Shopping Cart           Items in cart: ".concat(Integer.toString(shoppingCartIndex)).concat("          ").concat("Total=$").concat(retainTotal).concat("    \n\n");
        SpannableString ss1=  new SpannableString(headingString);
        // The span end is fixed at 79 because that is the shortest possible heading: 25 + 11 + 15
        // + a one-digit count + 10 + 7 + a four-character total like "0.00" + 4 + 2 = 79. A longer
        // count or total leaves the tail unscaled. A heading shorter than 79 would make setSpan
        // throw.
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
            // This walks the cart newest first, while i counts up from 0. editArray is cleared
            // above, so editArray.get(i) is always the line just added.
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

            // The barcode and title are padded to 50 characters so the prices line up, and the
            // section, level and author line is padded to 90.
            String findString = String.format("%-50s %s %s%n %-90s%n", bookList.get(bookInfoIndex).barcode + "     " + bookList.get(bookInfoIndex).title, "$", bookList.get(bookInfoIndex).price, "     SECTION: " + bookList.get(bookInfoIndex).section + "  READING LEVEL: " + bookList.get(bookInfoIndex).readingLevel + "  AUTHOR: " + bookList.get(bookInfoIndex).author);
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
                // The tax shown is the difference between the taxed and untaxed discounted amount.
                // It is not rounded here; %.2f rounds it when displayed. Example: 0.9 * 10.00 *
                // 0.07 = 0.63.
                added_tax = ((1.0-discount)*subtotal*(taxrate-1.0));
                total = (Math.round((1.0-discount)*subtotal*taxrate*100.0)/100.0);
            }// endif
            else
            {
                // Example: subtotal 10.00 at 1.07 gives a tax of 0.70 and a total of 10.70 before
                // the non-taxable items are added.
                added_tax = (subtotal*(taxrate-1));
                total = (Math.round(subtotal*taxrate*100.0)/100.0);
            }// end else

            total += nonTaxSubtotal;

            if (roundUpDonationToggleSwitch == 1){
                // This adds only a round-up already computed by the first pass; it is never
                // recomputed here.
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
         int x = 0;
        boolean notfound = true;

        Log.v("lookup", "scannedBarcode = " + scannedbarcode);
        // maps this barcode to the one stored in the book list
        if (scannedbarcode.equals("954011111110"))
        {
            scannedbarcode = "95401111110";

        } //end if
        // When bookDataIndex is 0 or less, the alert is shown and the item is still reported as
        // not found.
        if (bookDataIndex > 0)
        {
            // Only the first bookDataIndex entries of bookList are searched, and the first match
            // wins.
            while (x < bookDataIndex&& notfound == true){
                if (bookList.get(x).barcode.equals(scannedbarcode)){
                    notfound = false;
                    lastBookFound = x;

                    String resultText2= scannedbarcode +"    ";

                    resultText2 += bookList.get(x).title;
                    resultText2 += "    ";
                    resultText2 += bookList.get(x).price;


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
            // 999999 is the not-found result, and callers compare against it. The passed-in
            // lastBookFound is returned unchanged only by a match, which replaces it with the
            // index found.
            lastBookFound = 999999;
        }  // end notfound

        return lastBookFound;

    } // end lookUp

}
