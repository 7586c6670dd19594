/*
 * Drives one scanned sale through checkout with each payment kind and checks what the app writes:
 * receipt lines, report rows that start with today's date, dialogs, toasts, the static cart index
 * and backup copies. Setup writes a tax rate of 1.07 before the app starts, so every price here
 * carries 7% tax. A sale that is paid is expected to empty the cart to index 0. A refused payment
 * leaves the one item at index 1 and writes no receipt.
 */
package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class CheckoutTest extends AppDriver {

    /**
     * The rate file has to be written before start(), so the app launches with the 1.07 rate
     * already in place.
     */
    @Before
    public void taxedTablet() throws Exception {
        writeFile("taxrate.txt", "1.07\n");
        start();
    }

    @Test
    public void aCashSaleGivesChangeWritesTheReceiptAndReportAndBacksThemUp() throws Exception {
        scan("9780000000017");                       // $4.99, $5.34 with tax
        checkout(CASH);
        // Change is 10 − 5.34 = 4.66. The tax row of 0.35 is 4.99 × 0.07 = 0.3493, rounded.
        pay("10");
        assertTrue(receipts().contains("9780000000017     The Lighthouse Cat"));
        assertTrue(receipts().contains("total = $5.34"));
        assertTrue(receipts().contains("Cash = $10   Change= $4.66"));
        assertTrue(report().contains(today + ",5.34,cash"));
        assertTrue(report().contains(today + ",0.35,tax"));
        assertTrue(shownDialogTitles().contains("Change Due"));
        assertEquals(0, MainActivity.shoppingCartIndex);
        assertTrue(cart().contains("Items in cart: 0"));
        // Backups go to a BFBF folder under external storage. The tablet's data file must hold the
        // same receipt, and the daily receipts copy must equal the receipts file exactly.
        File bfbf = new File(Environment.getExternalStorageDirectory(), "BFBF");
        String backup = new String(Files.readAllBytes(new File(bfbf, "trainingTablet 1data.txt").toPath()));
        assertTrue(backup.contains("Cash = $10   Change= $4.66"));
        assertEquals(receipts(), new String(Files.readAllBytes(new File(bfbf, "Receipts/trainingReceiptsDailyTablet 1.txt").toPath())));
    }

    @Test
    public void aCheckGivesChangeAndReportsIt() throws Exception {
        scan("9780000000017");
        checkout(CHECK);
        pay("1234", "20");
        assertTrue(receipts().contains("Check #1234  CkAmnt=$20  Change=$14.66"));
        assertTrue(report().contains(today + ",20,check"));
        assertTrue(report().contains(today + ",14.66,checkchange"));
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void aSmallGiftCertificateIsAPartialPaymentAndTheRestIsPaidInCash() throws Exception {
        scan("9780000000055");                       // $12.99, $13.90 with tax
        checkout(GIFT_CERTIFICATE);
        // A $5 certificate leaves 13.90 − 5 = 8.90, so checkout asks again under that amount. $10
        // cash then gives 1.10 change, and the report books the cash at 8.90, not 10.
        pay("5");
        assertEquals("Amount Due = $8.90", title(dialog()));   // checkout asks again
        choose(dialog(), CASH);
        pay("10");
        assertTrue(receipts().contains("Cash = $10   Change= $1.10"));
        assertTrue(receipts().contains("Gift Certificate=$5"));
        assertTrue(report().contains(today + ",8.90,cash"));
        assertTrue(report().contains(today + ",5,GC"));
    }

    @Test
    public void onlyOnePartialPaymentIsTakenInASale() throws Exception {
        scan("9780000000055");                       // $13.90
        checkout(GIFT_CERTIFICATE);
        pay("5");
        choose(dialog(), BOOK_BUCK);                 // $5 does not cover $8.90
        // After one partial payment, a second kind that cannot cover the rest is refused by toast.
        // The sale stays open with its item, and no book buck is counted.
        assertTrue(toasts().contains("Only one partial payment per sale.  Please choose another payment for the $8.90"));
        assertEquals(1, MainActivity.shoppingCartIndex);
        assertEquals(0, MainActivity.bookBuckUsed);
    }

    @Test
    public void aBookBuckPaysUpToFiveDollars() throws Exception {
        scan("9780000000031");                       // $3.99, $4.27 with tax
        // The taxed total of $4.27 is under $5, yet the receipt and report record the full $5 book
        // buck and the cart is cleared.
        checkout(BOOK_BUCK);
        assertTrue(receipts().contains("Book Buck = $5"));
        assertTrue(report().contains(today + ",5,BB"));
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void aDonationMadeInOneSalePaysTheNext() throws Exception {
        // The donation is sold for $20 cash, which saves 20.0 to the donations file. The next sale
        // then draws its $5.34 from that pool, leaving 20 − 5.34 = 14.66.
        tap(main, R.id.make_a_donation);
        AlertDialog donation = dialog();
        answer(donation, "20");
        press(donation, AlertDialog.BUTTON_POSITIVE);
        checkout(CASH);
        pay("20");
        assertEquals("20.0", readFile(MainActivity.donationsFileName).trim());

        scan("9780000000017");                       // $5.34
        checkout(DONATION_USED);
        assertTrue(receipts().contains("Donation Used = $5.34"));
        assertTrue(report().contains(today + ",5.34,DU"));
        assertEquals("14.66", readFile(MainActivity.donationsFileName).trim());
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void anEmptyDonationPoolCannotPay() throws Exception {
        // No donation is made first, so paying from the pool is refused and the item stays in the
        // cart.
        scan("9780000000017");
        checkout(DONATION_USED);
        assertTrue(toasts().contains("There are no donations on this tablet to use"));
        assertEquals(1, MainActivity.shoppingCartIndex);
    }

    @Test
    public void aCardPaymentIsRefusedInTrainingAndTheCartStays() throws Exception {
        scan("9780000000017");
        // Card checkout only shows the training warning dialog. The cart keeps its item and the
        // receipts file stays empty.
        checkout(CREDIT);
        assertEquals("*** TRAINING ONLY ***", title(dialog()));
        assertEquals(1, MainActivity.shoppingCartIndex);
        assertEquals("", receipts());
    }

    @Test
    public void tooLittleCashIsRefused() throws Exception {
        scan("9780000000017");
        checkout(CASH);
        // $5 is under the $5.34 due, so the payment is refused by toast, the item stays and no
        // receipt is written.
        pay("5");
        assertTrue(toasts().contains("The amount entered is less than the $5.34 due.  No payment was taken."));
        assertEquals(1, MainActivity.shoppingCartIndex);
        assertEquals("", receipts());
    }
}
