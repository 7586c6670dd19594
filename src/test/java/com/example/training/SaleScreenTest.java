/*
 * Drives the sale screen under Robolectric through the AppDriver helpers (start, scan, tap, type,
 * press) and checks the cart text, toasts, dialogs, tablet files and MainActivity's static fields.
 * Every test calls start() itself, and the two that check tax first write taxrate.txt so start-up
 * reads a 1.07 multiplier.
 */
package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;

public class SaleScreenTest extends AppDriver {

    @Test
    public void startUpLoadsTheCatalogueAndNamesTheTabletFiles() throws Exception {
        writeFile("taxrate.txt", "1.07\n");
        start();
        assertTrue(toasts().contains("Training Mode"));
        assertTrue(toasts().contains("BEGIN SHOPPING!  Data Download Complete--The Lighthouse Cat"));
        assertTrue(shownDialogTitles().contains("Paperless Receipts"));
        assertTrue(readFile("recentBookData.txt").startsWith("9780000000017|V1001|The Lighthouse Cat|"));
        assertEquals(15, MainActivity.bookList.size());
        assertEquals("trainingReceiptsTablet 1.txt", MainActivity.receiptsFileName);
        assertEquals("trainingReportsTablet 1.txt", MainActivity.reportsFileName);
        // The delta of zero demands the file's value be parsed exactly as written.
        assertEquals(1.07, MainActivity.taxrate, 0.0);
    }

    @Test
    public void aScannedBookGoesIntoTheCartWithTaxAndAGiftCertificateStaysUntaxed() throws Exception {
        writeFile("taxrate.txt", "1.07\n");
        start();
        scan("9780000000017");           // $4.99
        assertTrue(cart().contains("Items in cart: 1"));
        assertTrue(cart().contains("The Lighthouse Cat"));
        // Tax is 4.99 × 0.07 = 0.3493, shown rounded as $0.35, so the total is 4.99 + 0.35 =
        // $5.34.
        assertTrue(cart().contains("tax = $0.35"));
        assertTrue(cart().contains("TOTAL = $5.34"));
        scan("000000010009");            // $10 gift certificate
        assertTrue(cart().contains("Items in cart: 2"));
        // The certificate lands in the non-taxable subtotal, so tax stays $0.35 and the total
        // grows by exactly 10, to $15.34.
        assertTrue(cart().contains("non-taxable subtotal = $10.00"));
        assertTrue(cart().contains("tax = $0.35"));
        assertTrue(cart().contains("TOTAL = $15.34"));
        // A successful scan leaves the barcode field empty, ready for the next code.
        assertEquals("", ((android.widget.EditText) main.findViewById(R.id.barcode_field)).getText().toString());
    }

    @Test
    public void anUnknownBarcodeIsReportedAndLeavesTheCartAlone() {
        start();
        scan("9780000000017");
        String before = cart();
        scan("12345");
        assertTrue(toasts().contains("**** 12345 was not found ****"));
        // The whole cart text is compared, and shoppingCartIndex still counts only the one earlier
        // item.
        assertEquals(before, cart());
        assertEquals(1, MainActivity.shoppingCartIndex);
    }

    @Test
    public void aTypedPriceAddsAnItemLine() {
        start();
        tap(main, R.id.typed_price);
        type(main, R.id.barcode_field, "7.25");
        tap(main, R.id.add_to_shopping_cart);
        // The typed price shows up zero-padded to 13 characters in place of a barcode, labelled
        // ITEM.
        assertTrue(cart().contains("0000000007.25     ITEM"));
        assertTrue(cart().contains("TOTAL = $7.25"));
    }

    @Test
    public void emptyingTheCartAsksFirst() {
        start();
        scan("9780000000017");
        tap(main, R.id.delete_shopping_cart);
        AlertDialog confirm = dialog();
        assertEquals("Empty Shopping Cart", title(confirm));
        // The negative button leaves the cart untouched, so the index stays 1 until the second
        // dialog is confirmed.
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, MainActivity.shoppingCartIndex);
        tap(main, R.id.delete_shopping_cart);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, MainActivity.shoppingCartIndex);
        assertTrue(cart().contains("Items in cart: 0"));
        assertFalse(cart().contains("The Lighthouse Cat"));
    }
}
