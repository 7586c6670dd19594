/*
 * Exercises the chair-duty screens end to end through AppDriver: daily and today's reports,
 * tax-rate and set-up changes, the Book Buck report, the reorder list and its history, and
 * end-of-fair profit sheets. Each test starts the app, drives the screens opened for a result and
 * hands their results back with returned or back. It then checks dialogs, toasts, on-screen text,
 * MainActivity's static print arrays or the app's private files. The price comments on the barcode
 * constants are the base for every money assertion. noNotesYet resets the static reorder notes
 * before each test, because static fields outlive a single test.
 */
package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class ChairDutiesTest extends AppDriver {

    static final String LIGHTHOUSE = "9780000000017";   // $4.99
    static final String LANTERN = "9780000000024";      // $5.99
    static final String ROCKET_PUP = "9780000000031";   // $3.99
    static final String BUG_GUIDE = "9780000000055";    // $12.99
    static final String POEMS = "9780000000109";        // $14.99

    @Before
    public void noNotesYet() {
        // HandleReorders keeps its notes in a static field, which would otherwise carry one test's
        // notes into the next.
        HandleReorders.additionalInfo = " ";
    }

    @Test
    public void theSummaryReportTotalsTheDaysSalesAndRefunds() throws Exception {
        // At rate 1.07 the cash sale is 4.99 × 1.07 = 5.3393, shown $5.34, and the check sale is
        // 3.99 × 1.07 = 4.2693, shown $4.27.
        writeFile("taxrate.txt", "1.07\n");
        start();
        sellForCash(LIGHTHOUSE);                                  // $5.34
        scan(ROCKET_PUP);                                         // $4.27
        checkout(CHECK);
        // The answers fill the check dialog's fields in order. The report below counts the check
        // as $10.00, so the change is 10.00 − 4.27 = $5.73.
        pay("55", "10");
        tap(main, R.id.credit_void_refund);
        // Negative on the void/refund dialog is what starts the refund screen opened next.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        ProcessRefund refund = opened(main, ProcessRefund.class);
        type(refund, R.id.barcode_field_refund, LIGHTHOUSE);
        tap(refund, R.id.barcode_field_refund);
        tap(refund, R.id.process_refund_button);
        // Item 0 of the refund-kind list; the report shows this refund under cash.
        choose(dialog(), 0);
        returned(refund, main);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);             // tax included
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        // Summary report for the first listed date. The Email Information dialog appears only once
        // the report has been built into printArray2.
        dailyReport(AlertDialog.BUTTON_NEGATIVE, true);
        assertEquals("Email Information", title(dialog()));
        String report = lines(MainActivity.printArray2);
        assertTrue(report.contains("Tablet 1 Daily Summary Totals"));
        assertTrue(report.contains(today));
        assertTrue(report.contains("Cash =$5.34"));
        assertTrue(report.contains("Refunds - Cash=$5.34"));
        assertTrue(report.contains("Check =$10.00"));
        assertTrue(report.contains("Change Given - Checks=$5.73"));
        // Net cash is 5.34 sold − 5.34 refunded − 5.73 change = −5.73. Net revenue is 5.34 + 4.27
        // − 5.34 = 4.27, of which 4.27 − 3.99 = 0.28 is tax.
        assertTrue(report.contains("NET CASH=$-5.73"));
        assertTrue(report.contains("Net Revenue w/ Tax=$4.27"));
        assertTrue(report.contains("Total Tax=$0.28"));
        assertTrue(report.contains("Net Revenue w/o Tax=$3.99"));
        assertTrue(report.contains("Net Revenue Total w/ Tax=$4.27"));
        assertTrue(report.contains("Tax Total=$0.28"));
    }

    @Test
    public void theItemizedReportListsEachSale() {
        // No taxrate.txt is written, so the rate stays at 1.00 and the items appear at their shelf
        // prices.
        start();
        sellForCash(LIGHTHOUSE);
        sellForCash(ROCKET_PUP);
        dailyReport(AlertDialog.BUTTON_POSITIVE, true);
        String report = lines(MainActivity.printArray2);
        assertTrue(report.contains("Tablet 1 Itemized Daily Report"));
        assertTrue(report.contains("$4.99"));
        assertTrue(report.contains("$3.99"));
        assertEquals("Email Information", title(dialog()));
    }

    @Test
    public void aReportNeedsADate() {
        start();
        sellForCash(LIGHTHOUSE);
        // Dismissing the dialog left by the sale means the latest dialog stays not showing unless
        // a report dialog replaces it. The last assertion relies on this.
        dialog().dismiss();
        dailyReport(AlertDialog.BUTTON_NEGATIVE, false);
        assertTrue(toasts().contains("You must select dates to print reports"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void anEmptyReportsFileHasNoDataToReport() throws Exception {
        start();
        // Written after start-up, the empty reports file makes the report screen toast and finish
        // itself as soon as it opens, before any date can be picked.
        writeFile(MainActivity.reportsFileName, "");
        openChair();
        tap(chair, R.id.send_report);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        ReportSelection report = opened(chair, ReportSelection.class);
        assertTrue(toasts().contains("No data for reports found."));
        assertTrue(report.isFinishing());
    }

    @Test
    public void todaysReportShowsTodaysTotals() {
        start();
        sellForCash(LIGHTHOUSE);
        openChair();
        // This button starts ReportSelection, which shows today's totals in a dialog without a
        // date list or submit.
        tap(chair, R.id.display_report);
        ReportSelection report = opened(chair, ReportSelection.class);
        assertEquals("Today's Totals for This Tablet", title(dialog()));
        assertTrue(message(dialog()).contains("Cash = $4.99"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        returned(report, chair);
        returned(chair, main);
        // methodFlag is static on MainActivity, so it can be read after both screens have
        // returned.
        assertEquals(7, MainActivity.methodFlag);
    }

    /**
     * The tax-rate button finishes the chair screen at once. The password dialog appears only
     * after its result reaches the sale screen, so returned must come before dialog(). Only the
     * correct password leads on to the rate prompt.
     */
    void changeTaxRate(String password) {
        openChair();
        tap(chair, R.id.change_tax_rate);
        returned(chair, main);
        AlertDialog asked = dialog();
        assertEquals("Password Required", title(asked));
        answer(asked, password);
        press(asked, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void theChairChangesTheTaxRateForTheNextCart() throws Exception {
        start();
        changeTaxRate("tax");
        answer(dialog(), "1.08");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tax Rate Set", title(dialog()));
        // The rate is the first line of taxrate.txt; other settings lines can follow it, as the
        // set-up test shows.
        assertTrue(readFile("taxrate.txt").startsWith("1.08\n"));
        // At rate 1.08 the 4.99 book gets 4.99 × 0.08 = 0.3992 tax, shown $0.40, and a total of
        // 5.3892, shown $5.39.
        scan(LIGHTHOUSE);
        assertTrue(cart().contains("tax = $0.40"));
        assertTrue(cart().contains("TOTAL = $5.39"));
    }

    @Test
    public void aTaxRateThatIsNotANumberKeepsTheRate() throws Exception {
        writeFile("taxrate.txt", "1.07\n");
        start();
        changeTaxRate("tax");
        // A lone dot does not parse as a number, so the rate read from taxrate.txt is kept and
        // reported back.
        answer(dialog(), ".");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("The tax rate is set to 1.07", message(dialog()));
        assertEquals(1.07, MainActivity.taxrate, 0.0);
    }

    @Test
    public void aWrongTaxPasswordChangesNothing() throws Exception {
        start();
        changeTaxRate("taxes");
        assertEquals("Incorrect Password", title(dialog()));
        assertEquals(1.00, MainActivity.taxrate, 0.0);
        // No file was written beforehand, and readFile gives an empty string for a missing file.
        // That shows nothing was saved, and the rate stays at 1.00.
        assertEquals("", readFile("taxrate.txt"));
    }

    /**
     * The administrator button asks for a password in a dialog before starting SetUp for a result.
     * A wrong password starts nothing, as aWrongAdministratorPasswordOpensNothing checks.
     */
    SetUp openSetUp() {
        openChair();
        tap(chair, R.id.administrator);
        answer(dialog(), "scan");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        return opened(chair, SetUp.class);
    }

    @Test
    public void setUpSavesTheSettingsAndTheSaleScreenUsesThem() throws Exception {
        start();
        SetUp setUp = openSetUp();
        tap(setUp, R.id.change_tax);
        answer(dialog(), "1.05");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        tap(setUp, R.id.change_school);
        answer(dialog(), "Maple Elementary");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The school name stays training whatever is typed. The receipts and donations file names
        // below are built from it and the tablet name.
        assertEquals("The school name is set to training", message(dialog()));
        tap(setUp, R.id.set_discount);
        answer(dialog(), "20");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        tap(setUp, R.id.cc_enabled);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);            // disable cards
        tap(setUp, R.id.number_of_receipts);
        choose(dialog(), 1);                                      // 2 receipts
        back(setUp, chair);
        returned(chair, main);
        // Set-up writes five settings one per line in this order: tax rate, school, discount as a
        // fraction (20 becomes 0.2), card state and receipt count.
        assertEquals("1.05\ntraining\n0.2\ndisabled\n2\n", readFile("taxrate.txt"));
        assertEquals("trainingReceiptsTablet 1.txt", MainActivity.receiptsFileName);
        assertEquals("trainingDonationsTablet 1.txt", MainActivity.donationsFileName);
        scan(LIGHTHOUSE);
        // At rate 1.05 the total is 4.99 × 1.05 = 5.2395, shown $5.24, so the saved discount
        // leaves this cart's total unchanged.
        assertTrue(cart().contains("TOTAL = $5.24"));
        checkout(CREDIT);
        assertTrue(toasts().contains("Credit cards are disabled on this tablet"));
    }

    @Test
    public void aWrongAdministratorPasswordOpensNothing() {
        start();
        openChair();
        tap(chair, R.id.administrator);
        answer(dialog(), "scanner");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Incorrect Password", title(dialog()));
        // No screen was started for a result, so SetUp never opened.
        assertNull(shadowOf(chair).getNextStartedActivityForResult());
    }

    @Test
    public void theBookBuckReportFindsTheReceiptsPaidWithABookBuck() {
        start();
        // One cash sale and one Book Buck sale, so the report must pick out only the Book Buck
        // receipt.
        sellForCash(LIGHTHOUSE);
        scan(ROCKET_PUP);
        checkout(BOOK_BUCK);
        SetUp setUp = openSetUp();
        tap(setUp, R.id.book_buck_report);
        assertEquals("Book Bucks Report", title(dialog()));
        back(setUp, chair);
        returned(chair, main);
        assertEquals("Email Information", title(dialog()));
        // The Book Buck report is built into asyncArray, whose slot 0 holds the index of its last
        // line. The sale screen emails it after set-up and the chair screen have returned.
        String report = lines(MainActivity.asyncArray);
        assertTrue(report.contains("Tablet 1 Book Buck Report"));
        assertTrue(report.contains("Rocket Pup Goes to Mars"));
        assertTrue(report.contains("Book Buck = $5"));
        assertFalse(report.contains("The Lighthouse Cat"));
    }

    @Test
    public void setUpKeepsTheStartingRatesForTextThatIsNotANumber() throws Exception {
        writeFile("taxrate.txt", "1.07\n");
        start();
        SetUp setUp = openSetUp();
        tap(setUp, R.id.change_tax);
        answer(dialog(), ".");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("The tax rate is set to 1.07", message(dialog()));
        tap(setUp, R.id.set_discount);
        answer(dialog(), ".");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Discount Rate Set", title(dialog()));
        back(setUp, chair);
        returned(chair, main);
        assertEquals(1.07, MainActivity.taxrate, 0.0);
    }

    /** A Book Buck sale of Rocket Pup; returns the receipts file as written. */
    String bookBuckSale() throws Exception {
        scan(ROCKET_PUP);
        checkout(BOOK_BUCK);
        return receipts();
    }

    /**
     * Leaves set-up and the chair screen so the report reaches the sale screen, then joins
     * asyncArray's lines. The report's title text is compared only after both returns.
     */
    String bookBuckReport(SetUp setUp) {
        back(setUp, chair);
        returned(chair, main);
        return lines(MainActivity.asyncArray);
    }

    @Test
    public void aBookBuckReceiptCutShortIsReportedOnceHoweverOftenTheReportIsAsked() throws Exception {
        start();
        String receipts = bookBuckSale();
        // the last receipt stops before its closing separator line
        writeFile(MainActivity.receiptsFileName, receipts.substring(0, receipts.lastIndexOf("\n*") + 1));
        SetUp setUp = openSetUp();
        // Asking twice checks that a repeated request still lists the cut-short receipt once; a
        // title's first and last index match only when it occurs once.
        tap(setUp, R.id.book_buck_report);
        tap(setUp, R.id.book_buck_report);
        assertEquals("Book Bucks Report", title(dialog()));
        String report = bookBuckReport(setUp);
        assertEquals(report.indexOf("Rocket Pup Goes to Mars"), report.lastIndexOf("Rocket Pup Goes to Mars"));
        assertTrue(report.contains("Book Buck = $5"));
    }

    @Test
    public void aBookBuckReportLongerThanAThousandLinesIsBuilt() throws Exception {
        start();
        String receipt = bookBuckSale();
        // One hundred copies of a whole Book Buck receipt make a report whose last-line index in
        // slot 0 must pass 1000.
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            many.append(receipt);
        }
        writeFile(MainActivity.receiptsFileName, many.toString());
        SetUp setUp = openSetUp();
        tap(setUp, R.id.book_buck_report);
        assertEquals("Book Bucks Report", title(dialog()));
        bookBuckReport(setUp);
        assertTrue(Integer.parseInt(MainActivity.asyncArray[0]) > 1000);
    }

    HandleReorders openReorders() {
        openChair();
        tap(chair, R.id.reorder_list);
        return opened(chair, HandleReorders.class);
    }

    /**
     * After a book is added, two prompts follow in turn, prepaid count then restock count. pay
     * fills each one and presses OK.
     */
    static void counts(String prepaids, String restocks) {
        pay(prepaids);
        pay(restocks);
    }

    /** Puts the book on the reorder list with these counts and leaves, which saves the list. */
    void saveReorder(String barcode, String prepaids, String restocks) {
        HandleReorders reorders = openReorders();
        type(reorders, R.id.reorder_barcode_field, barcode);
        tap(reorders, R.id.reorder_barcode_field);
        counts(prepaids, restocks);
        // Leaving the screen is what writes the list, so both screens are returned through before
        // anything reads the file.
        back(reorders, chair);
        returned(chair, main);
    }

    @Test
    public void aScannedReorderIsCountedSavedAndShownInTheHistory() throws Exception {
        start();
        HandleReorders reorders = openReorders();
        type(reorders, R.id.reorder_barcode_field, LIGHTHOUSE);
        tap(reorders, R.id.reorder_barcode_field);
        counts("2", "3");
        String list = text(reorders, R.id.reorder_list_display_area);
        assertTrue(list.contains("The Lighthouse Cat"));
        assertTrue(list.contains("Prepaids:   2    Restocks:   3"));
        // Scanning a barcode already on the list is refused with a toast, so the list keeps one
        // entry.
        type(reorders, R.id.reorder_barcode_field, LIGHTHOUSE);
        tap(reorders, R.id.reorder_barcode_field);
        assertTrue(toasts().contains("This item is already on the reorder list.  You can edit its order numbers."));
        back(reorders, chair);
        returned(chair, main);
        // The list reaches the reorder file only after the reorder screen is left.
        assertTrue(readFile(MainActivity.reorderFileName).contains("The Lighthouse Cat"));

        reorders = openReorders();
        tap(reorders, R.id.show_reorder_history);
        ShowReorderHistory history = opened(reorders, ShowReorderHistory.class);
        String shown = text(history, R.id.reorder_history_display_area);
        assertTrue(shown.contains("The Lighthouse Cat"));
        assertTrue(shown.contains("Prepaids:   2    Restocks:   3"));
    }

    @Test
    public void aReorderFileWithoutAMarkerIsAllEditableAfterOneWithAMarker() throws Exception {
        start();
        saveReorder(LIGHTHOUSE, "1", "1");
        String entry = readFile(MainActivity.reorderFileName);
        // The file gets a marker line and a school header between two copies of the entry. Opening
        // and leaving the reorder screen once reads that form before the file is replaced by a
        // marker-free copy.
        writeFile(MainActivity.reorderFileName, entry + "******** items above emailed\n=== School 1 ===\n-\n\n" + entry);
        back(openReorders(), chair);
        returned(chair, main);
        writeFile(MainActivity.reorderFileName, entry);
        // Without a marker, the whole file is the editable list, so the entry shows again.
        assertTrue(text(openReorders(), R.id.reorder_list_display_area).contains("The Lighthouse Cat"));
    }

    @Test
    public void theReorderHistorySurvivesARotationUnrepeated() throws Exception {
        start();
        saveReorder(LIGHTHOUSE, "2", "3");
        HandleReorders reorders = openReorders();
        tap(reorders, R.id.show_reorder_history);
        // rotated rebuilds the history screen; the first and last index match only if the rebuilt
        // screen shows the entry once.
        ShowReorderHistory history = rotated(opened(reorders, ShowReorderHistory.class));
        String shown = text(history, R.id.reorder_history_display_area);
        assertEquals(shown.indexOf("The Lighthouse Cat"), shown.lastIndexOf("The Lighthouse Cat"));
        assertTrue(shown.contains("The Lighthouse Cat"));
    }

    @Test
    public void reorderTitleAndSeriesSearchesIgnoreCase() {
        start();
        HandleReorders reorders = openReorders();
        // Lowercase text is looked up by title, and the found book's title replaces the field's
        // text.
        type(reorders, R.id.reorder_barcode_field, "lantern");
        tap(reorders, R.id.lookup_typed_isbn);
        assertTrue(text(reorders, R.id.reorder_barcode_field).startsWith("The Lantern Keeper"));
        tap(reorders, R.id.add_to_reorder_list);
        counts("0", "4");
        assertTrue(text(reorders, R.id.reorder_list_display_area).contains("The Lantern Keeper"));
        type(reorders, R.id.reorder_barcode_field, "rocket pup");
        tap(reorders, R.id.lookup_series);
        assertTrue(text(reorders, R.id.reorder_barcode_field).startsWith("Rocket Pup Goes to Mars"));
    }

    @Test
    public void theReorderListIsEditedInFullScreen() {
        start();
        HandleReorders reorders = openReorders();
        for (String barcode : new String[] {LIGHTHOUSE, ROCKET_PUP}) {
            type(reorders, R.id.reorder_barcode_field, barcode);
            tap(reorders, R.id.reorder_barcode_field);
            counts("1", "1");
        }
        tap(reorders, R.id.full_screen_reorder_list);
        ReorderEdit edit = opened(reorders, ReorderEdit.class);
        tapListItem(edit, 0);                                      // Rocket Pup, the newest first
        press(dialog(), AlertDialog.BUTTON_POSITIVE);              // delete
        tapListItem(edit, 0);                                      // The Lighthouse Cat
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);              // change amounts
        // Change amounts brings up the same two count prompts as adding a book.
        counts("5", "6");
        back(edit, reorders);
        String list = text(reorders, R.id.reorder_list_display_area);
        assertFalse(list.contains("Rocket Pup Goes to Mars"));
        assertTrue(list.contains("The Lighthouse Cat"));
        // The edited line's spacing differs from the one the main reorder screen shows, for
        // example Prepaids:   2    Restocks:   3.
        assertTrue(list.contains("Prepaids: 5   Restocks: 6"));
    }

    @Test
    public void reorderNotesAreKeptAndSubmittingIsTrainingOnly() throws Exception {
        start();
        HandleReorders reorders = openReorders();
        tap(reorders, R.id.text_box);
        answer(dialog(), "More posters please");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Notes are saved to textBox.txt with a trailing newline and also end up in the reorder
        // file.
        assertEquals("More posters please\n", readFile("textBox.txt"));
        tap(reorders, R.id.submit);
        assertEquals("*** TRAINING ONLY ***", title(dialog()));
        tap(reorders, R.id.email_last_reorder);
        // In training mode both submit and email-last-reorder are refused with a dialog.
        assertEquals("You cannot submit reorders in training mode", message(dialog()));
        back(reorders, chair);
        returned(chair, main);
        assertTrue(readFile(MainActivity.reorderFileName).contains("More posters please"));
        sellForCash(LIGHTHOUSE);                                   // a sale backs up the reorders
        // The daily backup sits under BFBF on external storage. Its name joins the school,
        // REORDERSDaily and the tablet name, and its text must equal the reorder file's.
        File daily = new File(Environment.getExternalStorageDirectory(), "BFBF/trainingREORDERSDailyTablet 1.txt");
        assertEquals(readFile(MainActivity.reorderFileName), new String(Files.readAllBytes(daily.toPath())));
    }

    @Test
    public void endOfFairProfitsFollowTheTiers() {
        start();
        EndOfFairTotals eof = openEndOfFair();
        // Gross is 1500 + 300 + 200 = 2000, under the 2500 tier, so all profit is in books: $800,
        // which is 40 percent of 2000. The amount due is 2000 − 200 credit = 1800.
        calculate(eof, "1500", "300", "200");
        assertTrue(message(dialog()).startsWith("Your taxable sales are less than $2500 so all your profits will be in books."));
        assertTrue(message(dialog()).contains("You have up to $800.00 to spend on books."));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(text(eof, R.id.eof_cash_profits).startsWith("$800.00 retail price in books"));
        assertTrue(text(eof, R.id.eof_due_bfbf).startsWith("$1800.00"));

        // On 10000 gross, books may reach 4000 (40 percent) or be taken as 2500 cash profit. The
        // amount due is 10000 − 2500 − 1000 credit = 6500.
        calculate(eof, "8000", "1000", "1000");
        assertTrue(message(dialog()).startsWith("You have up to $4000.00 to spend on books."));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(text(eof, R.id.eof_cash_profits).startsWith("$2500.00\nThis is your remaining cash profit."));
        assertTrue(text(eof, R.id.eof_due_bfbf).startsWith("$6500.00"));

        // At 20000 gross, which is over the 12000 tier, a 500 bonus in books is added. The amount
        // due is 20000 − 5250 − 2000 credit = 12750.
        calculate(eof, "16000", "2000", "2000");
        assertTrue(message(dialog()).startsWith("Taxable receipts are $12,000 or greater so you get $500 in bonus books"));
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(text(eof, R.id.eof_cash_profits).startsWith("$5250.00\nThis is your remaining cash profit.  Plus, $500.00 in bonus books!"));
        assertTrue(text(eof, R.id.eof_due_bfbf).startsWith("$12750.00"));
    }

    @Test
    public void anAmountThatIsNotANumberCountsAsZero() {
        start();
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, ".", "1000", "1000");
        // The dot counts as 0, so gross is 0 + 1000 + 1000 = 2000.
        assertEquals("$2000.00", text(eof, R.id.eof_gross_receipts));
    }

    @Test
    public void theEndOfFairScreenStaysOpenThroughARotation() {
        start();
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, "8000", "1000", "1000");
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        EndOfFairTotals rotated = rotated(eof);
        // Neither the old screen nor the rebuilt one is finishing, so a rotation does not close
        // the sheet, and the rebuilt one keeps the gross.
        assertFalse(eof.isFinishing());
        assertFalse(rotated.isFinishing());
        assertEquals("$10000.00", text(rotated, R.id.eof_gross_receipts));
    }

    @Test
    public void booksBoughtWithProfitsComeOffTheCashProfits() {
        start();
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, "8000", "1000", "1000");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);              // choose books now
        BooksPurchasedWithProfits books = opened(eof, BooksPurchasedWithProfits.class);
        for (String barcode : new String[] {BUG_GUIDE, POEMS}) {
            type(books, R.id.barcode_field_eof, barcode);
            tap(books, R.id.barcode_field_eof);
        }
        // Item 1 of the full-screen list is the second book scanned, so this list keeps scan
        // order.
        tap(books, R.id.full_screen_eof_list);
        CartActivity list = opened(books, CartActivity.class);
        tapListItem(list, 1);                                       // Poems
        press(dialog(), AlertDialog.BUTTON_POSITIVE);               // delete
        back(list, books);
        assertFalse(text(books, R.id.eof_books_display_area).contains("Poems for Rainy Afternoons"));
        tap(books, R.id.return_to_shopping);
        returned(books, eof);
        assertEquals("$12.99", text(eof, R.id.eof_total_books));
        // Keeping the $12.99 book takes 2500 − 2491.88 = 8.12 off the cash profit, and the amount
        // due rises by the same 8.12 to 6508.12.
        assertTrue(text(eof, R.id.eof_cash_profits).startsWith("$2491.88"));
        assertTrue(text(eof, R.id.eof_due_bfbf).startsWith("$6508.12"));
    }

    @Test
    public void theBooksListReloadedFromTheAssetLooksUpAndIgnoresATypedPriceThatIsNotANumber() {
        start();
        // With the local copy gone, reopening the books screen reloads its list from the bundled
        // asset.
        app().deleteFile("recentBookData.txt");
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, "8000", "1000", "1000");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        BooksPurchasedWithProfits books = opened(eof, BooksPurchasedWithProfits.class);
        tap(books, R.id.return_to_shopping);
        returned(books, eof);
        tap(eof, R.id.order_books_eof);
        books = opened(eof, BooksPurchasedWithProfits.class);
        type(books, R.id.barcode_field_eof, "12345");
        tap(books, R.id.barcode_field_eof);
        assertTrue(toasts().contains("**** 12345 was not found ****"));
        tap(books, R.id.typed_price);
        type(books, R.id.barcode_field_eof, "abc");
        // The typed price abc is not a number, so nothing is added, and the cart count below stays
        // at the one scanned book.
        tap(books, R.id.add_to_list);
        type(books, R.id.barcode_field_eof, BUG_GUIDE);
        tap(books, R.id.barcode_field_eof);
        assertTrue(text(books, R.id.eof_books_display_area).contains("Items in cart: 1"));
        tap(books, R.id.return_to_shopping);
    }

    @Test
    public void theCalculationsAreEmailedFromTheSaleScreen() {
        start();
        // Sends the sheet for 10000 taken and no books to the sale screen, which builds it in
        // asyncArray and shows the email dialog.
        endOfFairSheet(R.id.email_calcs);
        assertEquals("Email Information", title(dialog()));
        String sheet = lines(MainActivity.asyncArray);
        assertTrue(sheet.contains("training   Tablet 1"));
        assertTrue(sheet.contains("Total Cash = $8000.00"));
        assertTrue(sheet.contains("Your Profits = $2500.00"));
    }

    @Test
    public void emailAllSendsTheCalculationsAndTheBookList() {
        start();
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, "8000", "1000", "1000");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        BooksPurchasedWithProfits books = opened(eof, BooksPurchasedWithProfits.class);
        type(books, R.id.barcode_field_eof, BUG_GUIDE);
        tap(books, R.id.barcode_field_eof);
        tap(books, R.id.return_to_shopping);
        returned(books, eof);
        // Email all finishes the sheet screen; its result passes through the chair screen to the
        // sale screen, which builds the calculations and the book list.
        tap(eof, R.id.email_all);
        returned(eof, chair);
        returned(chair, main);
        assertEquals("Email Information", title(dialog()));
        String sheet = lines(MainActivity.asyncArray);
        assertTrue(sheet.contains("Total of Books Selected = $12.99"));
        // Each chosen book is listed as its barcode, five spaces and its title.
        assertTrue(sheet.contains("9780000000055     A Field Guide to Backyard Bugs"));
    }
}
