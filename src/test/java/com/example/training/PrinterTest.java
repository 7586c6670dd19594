/*
 * Checks Bluetooth printing of receipts and the daily report using Robolectric's Bluetooth
 * shadows. Setup enables the default adapter and pairs one device named "BlueTooth Printer". A
 * reader thread waits for the app to set MainActivity.mySocket, then copies everything written to
 * that socket into a buffer that the tests search. The failure tests instead empty the pairing,
 * disable the adapter or close a socket's sink, then check the error dialog.
 */
package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The paired Bluetooth printer is Robolectric's Bluetooth stand-in: an adapter with a bonded
 * device named "BlueTooth Printer", whose RFCOMM socket's received bytes are read back here.
 */
public class PrinterTest extends AppDriver {

    BluetoothAdapter adapter;
    Thread reader;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void printerPaired() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BlueTooth Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // mySocket is static and outlives a test. Clearing it stops the reader thread from taking
        // a socket left over from an earlier test.
        MainActivity.mySocket = null;
    }

    /** Reads what the printer's socket receives, as the printer would, until the app closes it. */
    void printerListening() {
        reader = new Thread(() -> {
            try {
                // Polls every 5 ms, since the socket only appears once the app begins printing.
                while (MainActivity.mySocket == null) {
                    Thread.sleep(5);
                }
                InputStream received = shadowOf(MainActivity.mySocket).getOutputStreamSink();
                byte[] buffer = new byte[512];
                // read blocks until data arrives and returns -1 once the sink is closed. So the
                // thread ends only after the app closes the socket.
                for (int n; (n = received.read(buffer)) > 0; ) {
                    printed.write(buffer, 0, n);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        reader.start();
    }

    String printout() throws Exception {
        // Waits at most 10 seconds for the reader. If the socket is never closed, whatever has
        // arrived so far is returned.
        reader.join(10000);
        return printed.toString("UTF-8");
    }

    void printerOn() {
        tap(main, R.id.toggle_switch);
        assertEquals(1, MainActivity.printToggleSwitch);
    }

    @Test
    public void aReceiptIsPrintedOncePerCopySetInSetUp() throws Exception {
        // A 1.00 rate means no tax, so change is 10 − 4.99 = 5.01. The test then expects the
        // receipt and the change line to be printed twice each.
        writeFile("taxrate.txt", "1.00\ntraining\n0.10\nenabled\n2\n");
        start();
        printerOn();
        printerListening();
        sellForCash("9780000000017");
        String receipt = printout();
        // A split limit of -1 keeps trailing empty pieces. Pieces minus one therefore counts
        // occurrences, even when the text ends the printout.
        assertEquals(2, receipt.split("The Lighthouse Cat", -1).length - 1);
        assertEquals(2, receipt.split("Cash = \\$10   Change= \\$5.01", -1).length - 1);
        assertEquals("Change Due", title(dialog()));
    }

    @Test
    public void theDailyReportIsPrintedFromChairDuties() throws Exception {
        start();
        // No rate file is written in this test, so the report's cash line is the untaxed $4.99.
        sellForCash("9780000000017");
        printerOn();
        printerListening();
        dailyReport(AlertDialog.BUTTON_NEGATIVE, true);
        String report = printout();
        assertTrue(report.contains("Tablet 1 Daily Summary Totals"));
        assertTrue(report.contains("Cash =$4.99"));
        assertTrue(report.contains("GRAND TOTALS FOR DATES ABOVE"));
        assertTrue(toasts().contains("The daily report for this device is printing.  Each device will have a unique daily report"));
    }

    @Test
    public void aPrinterThatDropsTheConnectionIsReportedAndClosed() throws Exception {
        start();
        printerOn();
        BluetoothSocket socket = adapter.getBondedDevices().iterator().next()
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // The sale's print then meets a closed connection. The test expects the printer error
        // dialog and this socket to be disconnected.
        shadowOf(socket).getOutputStreamSink().close();             // the printer drops the connection
        sellForCash("9780000000017");
        assertTrue(shownDialogTitles().contains("Printer Error..."));
        assertFalse(socket.isConnected());
    }

    @Test
    public void anUnpairedPrinterIsReported() {
        // With nothing paired, the sale's print shows the not-paired message instead of printing.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        start();
        printerOn();
        sellForCash("9780000000017");
        assertEquals("Printer Error...", title(dialog()));
        assertEquals("Printer is not paired to tablet as Bluetooth device", message(dialog()));
    }

    @Test
    public void aDisabledAdapterIsReported() {
        shadowOf(adapter).setEnabled(false);
        start();
        printerOn();
        sellForCash("9780000000017");
        assertEquals("Bluetooth Adapter not enabled", message(dialog()));
    }
}
