/*
 * Exercises the jobs around a sale: the full-screen cart, sales history, discounts, refunds and
 * exchanges, the printer switch, inventory search and donations. Each test starts the app, scans
 * books by the barcodes below and reads back cart text, the receipts file, report rows, dialogs
 * and static MainActivity fields. Totals are untaxed unless taxRate writes a rate file before
 * start(). refund() picks a refund kind by its position in the list: 0 cash, 1 check, 2 card
 * refund, 3 card void, 4 gift certificate. Where a catalogue must arrive late, background loading
 * is held and released by hand.
 */
package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;

public class SaleJobsTest extends AppDriver {

    static final String LIGHTHOUSE = "9780000000017";   // $4.99
    static final String LANTERN = "9780000000024";      // $5.99, same series
    static final String ROCKET_PUP = "9780000000031";   // $3.99

    void taxRate(String rate) throws Exception {
        // Only the rate line is written. Tests call this before start() so the rate is in place
        // when the app launches.
        writeFile("taxrate.txt", rate + "\n");
    }

    /** Sells what is in the cart for the exact total in cash. */
    void sellForCash() {
        checkout(CASH);
        pay(MainActivity.retainTotal);
    }

    String receiptText() {
        StringBuilder text = new StringBuilder();
        // Slot 0 of asyncArray holds a count, and slots 1 to count − 1 hold the receipt text. A
        // count of 3 joins slots 1 and 2, while a count of 0 or 1 gives an empty string.
        for (int i = 1; i < Integer.parseInt(MainActivity.asyncArray[0]); i++) {
            text.append(MainActivity.asyncArray[i]);
        }
        return text.toString();
    }

    @Test
    public void theFullScreenCartDeletesALineAndAddsCopies() {
        start();
        scan(LIGHTHOUSE);
        scan(ROCKET_PUP);
        tap(main, R.id.full_screen_shopping_cart);
        CartActivity cart = opened(main, CartActivity.class);
        // Deleting Rocket Pup and adding two copies of the first book leaves three copies: 3 ×
        // 4.99 = 14.97, untaxed.
        tapListItem(cart, 1);                                   // Rocket Pup
        press(dialog(), AlertDialog.BUTTON_POSITIVE);           // delete it
        tapListItem(cart, 0);                                   // The Lighthouse Cat
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);            // add more copies
        pay("2");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);           // confirm
        back(cart, main);
        assertTrue(cart().contains("Items in cart: 3"));
        assertFalse(cart().contains("Rocket Pup"));
        assertTrue(cart().contains("TOTAL = $14.97"));
    }

    @Test
    public void aReceiptPickedFromTheHistoryIsOfferedByEmail() throws Exception {
        start();
        scan(LIGHTHOUSE);
        sellForCash();
        scan(ROCKET_PUP);
        sellForCash();
        // Two sales are made so the history holds two receipts. Picking the first must offer only
        // its own text.
        ShowHistory history = tapHistoryLine(LIGHTHOUSE);
        assertTrue(title(dialog()).startsWith("Print Receipt from History"));
        back(history, main);
        assertEquals("Email Information", title(dialog()));
        assertTrue(receiptText().contains("The Lighthouse Cat"));
        assertFalse(receiptText().contains("Rocket Pup"));
    }

    /** Opens the history and taps the line of the receipts file that holds the text. */
    ShowHistory tapHistoryLine(String text) throws Exception {
        tap(main, R.id.show_history);
        ShowHistory history = opened(main, ShowHistory.class);
        // Assumes the history list shows the receipts file one line per row, so a line's index is
        // its row. getAsInt throws if no line contains the text.
        List<String> lines = Arrays.asList(receipts().split("\n"));
        tapListItem(history, IntStream.range(0, lines.size()).filter(i -> lines.get(i).contains(text)).findFirst().getAsInt());
        return history;
    }

    @Test
    public void theLastReceiptPrintsFromTheHistoryWithOrWithoutItsClosingLine() throws Exception {
        start();
        scan(LIGHTHOUSE);
        sellForCash();
        String full = receipts();
        // cut short before its closing star line, then right after it
        for (String cut : new String[] {full.substring(0, full.lastIndexOf("\n*") + 1), full.substring(0, full.lastIndexOf('*') + 1)}) {
            // Each cut replaces the whole receipts file. The first ends just before the last line
            // that starts with a star; the second ends on the last star, with nothing after it.
            writeFile(MainActivity.receiptsFileName, cut);
            ShowHistory history = tapHistoryLine("Change=");
            assertTrue(title(dialog()).startsWith("Print Receipt from History"));
            back(history, main);
            assertEquals("Email Information", title(dialog()));
            assertTrue(receiptText().contains("The Lighthouse Cat"));
        }
    }

    @Test
    public void theBlankLineAboveTheFirstReceiptPromisesNoPrint() throws Exception {
        start();
        scan(LIGHTHOUSE);
        sellForCash();
        dialog().dismiss();
        tap(main, R.id.show_history);
        ShowHistory history = opened(main, ShowHistory.class);
        // Row 1 is tapped first and must open no new dialog. Row 0 is then tapped and closed, and
        // the only check is that nothing fails.
        tapListItem(history, 1);
        assertFalse(dialog().isShowing());
        tapListItem(history, 0);
        back(history, main);
    }

    @Test
    public void theDiscountComesOffTaxableBooksOnly() throws Exception {
        taxRate("1.07");
        start();
        scan(LIGHTHOUSE);
        scan("000000010009");                                   // $10 gift certificate
        // $0.50 comes off the $4.99 book only. 7% tax on the reduced book, about 4.49 × 0.07,
        // gives $0.31, and the untaxed $10 certificate is added in full to reach $14.81.
        tap(main, R.id.add_discount);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(cart().contains("discount = $0.50"));
        assertTrue(cart().contains("tax = $0.31"));
        assertTrue(cart().contains("TOTAL = $14.81"));
    }

    /** Returns the book through the refund screen and picks the refund kind. */
    void refund(String barcode, int kind) {
        tap(main, R.id.credit_void_refund);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);           // Refund/Void
        ProcessRefund refund = opened(main, ProcessRefund.class);
        type(refund, R.id.barcode_field_refund, barcode);
        // Tapping the field after typing submits the barcode. The process button then offers the
        // list of refund kinds.
        tap(refund, R.id.barcode_field_refund);
        tap(refund, R.id.process_refund_button);
        choose(dialog(), kind);
        returned(refund, main);
    }

    @Test
    public void aCashRefundWithTaxIncludedOrAdded() throws Exception {
        taxRate("1.07");
        start();
        refund(LIGHTHOUSE, 0);
        assertEquals("Tax Included?", title(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);           // yes, $5.34 includes the tax
        // With tax included, 4.99 × 1.07 = 5.34 is refunded and 0.35 is booked as refund tax.
        assertTrue(message(dialog()).endsWith("$5.34"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(receipts().contains("-#9780000000017     The Lighthouse Cat"));
        assertTrue(receipts().contains("Refund-Cash=$5.34"));
        assertTrue(report().contains(today + ",5.34,refund-cash"));
        assertTrue(report().contains(today + ",0.35,refund-tax"));
        assertTrue(toasts().contains("Refund was successful"));

        refund(LIGHTHOUSE, 0);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);           // no, the tax is added
        // With tax added, the refund is 5.34 × 1.07 = 5.7138, shown as $5.71. Both refunds leave
        // the sale cart empty.
        assertTrue(message(dialog()).endsWith("$5.71"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(report().contains(today + ",5.71,refund-cash"));
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void checkAndGiftCertificateRefunds() throws Exception {
        start();
        // No rate is written here, so the check refund and the gift certificate refund are both
        // the plain $3.99.
        refund(ROCKET_PUP, 1);
        assertEquals("Check Refund - return check to customer", title(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(receipts().contains("Refund-Check=$3.99"));
        assertTrue(report().contains(today + ",3.99,refund-check"));
        refund(ROCKET_PUP, 4);
        assertEquals("Gift Certificate Refund", title(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(receipts().contains("Refund-GiftCertificate=$3.99"));
        assertTrue(report().contains(today + ",3.99,gcrefund"));
    }

    /**
     * Opens the refund screen the same way refund() does, but stops before any barcode so a test
     * can type prices or scan several books.
     */
    ProcessRefund openRefund() {
        tap(main, R.id.credit_void_refund);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);           // Refund/Void
        return opened(main, ProcessRefund.class);
    }

    /**
     * Typing and then tapping the field submits one barcode to the refund list.
     */
    static void scanInto(ProcessRefund refund, String barcode) {
        type(refund, R.id.barcode_field_refund, barcode);
        tap(refund, R.id.barcode_field_refund);
    }

    @Test
    public void aCatalogueLineWithAnEmptyReadingLevelCanBeRefunded() throws Exception {
        start();
        // Rewrites the catalogue as its earlier text plus one pipe-separated line whose last field
        // is empty. The display must still list the book, with READING LEVEL: 0.
        writeFile("recentBookData.txt", readFile("recentBookData.txt")
                + "9780000000994|V9|The Quiet Meadow|Fiction|Paperback|$2.50|Ada Lane|Meadow|\n");
        ProcessRefund refund = openRefund();
        scanInto(refund, "9780000000994");
        assertTrue(text(refund, R.id.refund_books_display_area).contains("The Quiet Meadow"));
        assertTrue(text(refund, R.id.refund_books_display_area).contains("READING LEVEL: 0"));
    }

    @Test
    public void aTypedRefundPriceThatIsNotANumberAddsNothingAndCancelRefundsNothing() {
        start();
        ProcessRefund refund = openRefund();
        // In typed-price mode the barcode field takes a price. "abc" is not a number, so nothing
        // is added.
        tap(refund, R.id.typed_price);
        type(refund, R.id.barcode_field_refund, "abc");
        tap(refund, R.id.add_to_list);
        assertTrue(text(refund, R.id.refund_books_display_area).contains("Items in cart: 0"));
        scanInto(refund, LIGHTHOUSE);
        // Return to shopping leaves without processing, so refundAmount stays 0 even though a book
        // was scanned.
        tap(refund, R.id.return_to_shopping);
        returned(refund, main);
        assertEquals(0.0, Double.parseDouble(MainActivity.refundAmount), 0.0);
    }

    @Test
    public void theRefundCatalogueLoadedInTheBackgroundKeepsATypedPriceAddedMeanwhile() throws Exception {
        start();
        // With the catalogue deleted and background work held, the refund screen opens before any
        // book data exists.
        app().deleteFile("recentBookData.txt");
        List<Runnable> loading = holdBackground();
        ProcessRefund refund = openRefund();
        tap(refund, R.id.typed_price);
        type(refund, R.id.barcode_field_refund, "2.00");
        tap(refund, R.id.add_to_list);
        // The held load runs only after a $2.00 typed price is in the list. The later total of
        // 2.00 + 4.99 = 6.99 shows that price survived the load.
        runHeld(loading);
        scanInto(refund, "12345");
        assertTrue(toasts().contains("**** 12345 was not found ****"));
        scanInto(refund, LIGHTHOUSE);
        String shown = text(refund, R.id.refund_books_display_area);
        assertTrue(shown.contains("ITEM"));
        assertTrue(shown.contains("The Lighthouse Cat"));
        assertTrue(shown.contains("TOTAL = $6.99"));
        tap(refund, R.id.process_refund_button);
        choose(dialog(), 0);                                    // cash refund
        returned(refund, main);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(receipts().contains("-#9780000000017     The Lighthouse Cat"));
        assertTrue(receipts().contains("Refund-Cash=$6.99"));
    }

    @Test
    public void cardRefundsAndVoidsAreTrainingOnly() throws Exception {
        start();
        // Card refunds and card voids each show only the training dialog, and no receipt is
        // written.
        refund(LIGHTHOUSE, 2);
        assertEquals("*** TRAINING ONLY ***", title(dialog()));
        assertEquals("You cannot process credit refunds in training mode.", message(dialog()));
        refund(LIGHTHOUSE, 3);
        assertEquals("You cannot process credit voids in training mode.", message(dialog()));
        assertEquals("", receipts());
    }

    @Test
    public void aRefundOver200DollarsIsRefused() throws Exception {
        start();
        tap(main, R.id.credit_void_refund);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        ProcessRefund refund = opened(main, ProcessRefund.class);
        tap(refund, R.id.typed_price);
        // A typed $250 is over $200, so choosing a cash refund brings up the invalid-amount dialog
        // and nothing is written.
        type(refund, R.id.barcode_field_refund, "250");
        tap(refund, R.id.add_to_list);
        tap(refund, R.id.process_refund_button);
        choose(dialog(), 0);
        returned(refund, main);
        assertEquals("Invalid Refund Amount", title(dialog()));
        assertEquals("", receipts());
    }

    @Test
    public void anExchangeRefundsTheReturnedBookThenSellsTheNewOne() throws Exception {
        start();
        tap(main, R.id.credit_void_refund);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);           // Exchange
        ProcessRefund returned = opened(main, ProcessRefund.class);
        type(returned, R.id.barcode_field_refund, ROCKET_PUP);
        tap(returned, R.id.barcode_field_refund);
        tap(returned, R.id.process_refund_button);
        choose(dialog(), 0);                                    // cash refund
        returned(returned, main);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);           // refund confirmed
        // Once the refund is confirmed, a second ProcessRefund opens for the new book. Its $5.99
        // is asked for in full rather than netted against the $3.99 refund, and $10 cash leaves
        // 4.01 change.
        ProcessRefund newBooks = opened(main, ProcessRefund.class);
        type(newBooks, R.id.barcode_field_refund, LANTERN);
        tap(newBooks, R.id.barcode_field_refund);
        tap(newBooks, R.id.process_refund_button);
        returned(newBooks, main);
        assertEquals("Amount Due = $5.99", title(dialog()));
        choose(dialog(), CASH);
        pay("10");
        assertTrue(receipts().contains("Refund-Cash=$3.99"));
        assertTrue(receipts().contains("#9780000000024     The Lantern Keeper"));
        assertTrue(receipts().contains("Cash = $10   Change= $4.01"));
        assertTrue(report().contains(today + ",3.99,refund-cash"));
        assertTrue(report().contains(today + ",5.99,cash"));
    }

    @Test
    public void thePrinterSwitchFollowsAndTurningItOffAsksAboutPaperlessReceipts() {
        start();
        Button toggle = (Button) main.findViewById(R.id.toggle_switch);
        // The button text follows printToggleSwitch. Switching the printer off asks about
        // paperless receipts, and the negative button sets paperlessReceipt to 0.
        assertEquals("  Printer Off  ", toggle.getText().toString());
        tap(main, R.id.toggle_switch);
        assertEquals("  Printer On  ", toggle.getText().toString());
        assertEquals(1, MainActivity.printToggleSwitch);
        tap(main, R.id.toggle_switch);
        assertEquals("  Printer Off  ", toggle.getText().toString());
        assertEquals("Paperless Receipts", title(dialog()));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, MainActivity.paperlessReceipt);
    }

    @Test
    public void theLastReceiptIsReprinted() {
        start();
        tap(main, R.id.reprint_receipt);
        // Before any sale there is no receipt in memory, so reprint only shows a toast.
        assertTrue(toasts().contains("No receipt in memory.  You must reprint it from the sales history."));
        scan(LIGHTHOUSE);
        sellForCash();
        dialog().dismiss();
        // Zeroing the count makes receiptText empty. The later check therefore shows that the
        // reprint filled asyncArray again.
        MainActivity.asyncArray[0] = "0";
        tap(main, R.id.reprint_receipt);
        assertEquals("Email Information", title(dialog()));
        assertTrue(receiptText().contains("The Lighthouse Cat"));
    }

    @Test
    public void theInventorySearchFindsBooksAndAddsOneToTheCart() {
        start();
        tap(main, R.id.search_inventory);
        ScanInventory search = opened(main, ScanInventory.class);
        type(search, R.id.inventory_barcode_field, ROCKET_PUP);
        tap(search, R.id.inventory_barcode_field);
        assertTrue(text(search, R.id.inventory_display_area).contains("Rocket Pup Goes to Mars"));
        // "the l" matches "The Lighthouse Cat", so title search ignores case. A second tap moves
        // on to the next match.
        type(search, R.id.inventory_barcode_field, "the l");
        tap(search, R.id.lookup_title);
        assertTrue(text(search, R.id.inventory_display_area).contains("The Lighthouse Cat"));
        tap(search, R.id.lookup_title);                         // find next
        assertTrue(text(search, R.id.inventory_display_area).contains("The Lantern Keeper"));
        type(search, R.id.inventory_barcode_field, "zephyr");
        tap(search, R.id.lookup_series);
        assertTrue(text(search, R.id.inventory_display_area).contains("Sky Pirates of Zephyr"));
        tap(search, R.id.add_to_cart);
        returned(search, main);
        assertTrue(cart().contains("Sky Pirates of Zephyr"));
        assertTrue(cart().contains("Items in cart: 1"));
    }

    @Test
    public void theInventoryLoadedInTheBackgroundIsSearchedOnceItArrives() {
        start();
        tap(main, R.id.search_inventory);
        // The search screen is opened and closed once before the catalogue is deleted. The second
        // opening then has no file and its background load is held.
        back(opened(main, ScanInventory.class), main);
        app().deleteFile("recentBookData.txt");
        List<Runnable> loading = holdBackground();
        tap(main, R.id.search_inventory);
        ScanInventory search = opened(main, ScanInventory.class);
        type(search, R.id.inventory_barcode_field, ROCKET_PUP);
        tap(search, R.id.inventory_barcode_field);
        // Until the held load runs, a lookup reports no data. After runHeld, the same barcode is
        // found.
        assertTrue(toasts().contains("No Data"));
        runHeld(loading);
        type(search, R.id.inventory_barcode_field, ROCKET_PUP);
        tap(search, R.id.inventory_barcode_field);
        assertTrue(text(search, R.id.inventory_display_area).contains("Rocket Pup Goes to Mars"));
    }

    @Test
    public void aDonationIsUntaxedAndAddsToTheSavedTotal() throws Exception {
        taxRate("1.07");
        start();
        tap(main, R.id.make_a_donation);
        // Even at a 1.07 rate the $15 donation is non-taxable, so the total stays $15.00 and the
        // donations file holds 15.
        pay("15");
        assertTrue(cart().contains("Donation"));
        assertTrue(cart().contains("non-taxable subtotal = $15.00"));
        assertTrue(cart().contains("TOTAL = $15.00"));
        sellForCash();
        assertEquals(15.0, Double.parseDouble(readFile(MainActivity.donationsFileName).trim()), 0.0);
        assertTrue(report().contains(today + ",15.00,Donation"));
    }

    @Test
    public void anEmptyOrTooLargeDonationIsRefused() {
        start();
        tap(main, R.id.make_a_donation);
        // Empty, over the limit and a lone dot are each refused with the same toast, three in all,
        // and nothing enters the cart.
        pay("");
        tap(main, R.id.make_a_donation);
        pay("2500");
        tap(main, R.id.make_a_donation);
        pay(".");
        assertEquals(3, toasts().stream().filter("You must enter a valid value for the donation amount."::equals).count());
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void roundUpDonationsRoundTheTotalToTheNextDollar() {
        start();
        tap(main, R.id.roundup_donation);
        assertEquals("Round Up \nDonations On", ((Button) main.findViewById(R.id.roundup_donation)).getText().toString());
        // With round-up on, 23.47 becomes 24.00 through a 0.53 donation line. Once it is off,
        // adding the $3.99 book gives 23.47 + 3.99 = 27.46 with no round-up line.
        tap(main, R.id.typed_price);
        type(main, R.id.barcode_field, "23.47");
        tap(main, R.id.add_to_shopping_cart);
        assertTrue(cart().contains("round-up donation = 0.53"));
        assertTrue(cart().contains("TOTAL = $24.00"));
        tap(main, R.id.roundup_donation);
        assertEquals(0.0, MainActivity.round_up_donation, 0.0);
        scan(ROCKET_PUP);
        assertFalse(cart().contains("round-up donation"));
        assertTrue(cart().contains("TOTAL = $27.46"));
    }
}
