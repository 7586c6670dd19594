package com.example.training;

import android.app.AlertDialog;
import android.app.Dialog;

import catalogue.CatalogueServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does, with the catalogue server's stand-in up, and prints what
 * the main screen shows once start-up is done. Run it with the README's start command; it is not
 * part of the test suite.
 */
public class StartApp extends AppDriver {

    @Test
    public void launch() throws Exception {
        // the tablet keeps its real name: no MAC is set for it
        setMac("02:00:00:00:00:00");
        CatalogueServer server = new CatalogueServer(Paths.get("stubs/catalogue/catalogue.txt"), "bookfairs");
        server.start();
        try {
            start();
        } finally {
            server.stop();
        }
        System.out.println("===== Main screen =====");
        System.out.println("Cart: " + cart());
        for (String toast : toasts()) {
            System.out.println("Toast: " + toast);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                System.out.println("Dialog: " + title((AlertDialog) d) + " -- " + message((AlertDialog) d));
            }
        }
        System.out.println("Receipts file: " + MainActivity.receiptsFileName);
        System.out.println("=======================");
    }
}
