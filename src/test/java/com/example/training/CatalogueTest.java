/*
 * Starts a local catalogue server on a catalogue text file before launching the app, then checks
 * what start-up stores in recentBookData.txt, which toast it shows, and whether a barcode that
 * only the server lists can be scanned or searched. A new server is built for each test with an
 * app name. serverDown stops the server after each test and skips the stop when the test never
 * started one.
 */
package com.example.training;

import static org.junit.Assert.assertTrue;

import catalogue.CatalogueServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

/**
 * The vendor's catalogue server is the stand-in in stubs/catalogue, reached through the test
 * hosts file at vendor.example:443.
 */
public class CatalogueTest extends AppDriver {

    static final String ONLY_ON_THE_SERVER = "9780000000208";   // The Moonlit Orchard

    CatalogueServer server;

    /**
     * Must run before start(), because start-up loads the catalogue. The second argument is the
     * app name the server is built with.
     */
    void serverUp(String app) throws Exception {
        server = new CatalogueServer(Paths.get("stubs/catalogue/catalogue.txt"), app);
        server.start();
    }

    @After
    public void serverDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startUpLoadsTheServersCatalogue() throws Exception {
        serverUp("bookfairs");
        start();
        assertTrue(readFile("recentBookData.txt").startsWith("11111||Database Book Fairs "));
        assertTrue(toasts().stream().anyMatch(t -> t.startsWith("BEGIN SHOPPING!  Data Download Complete--Database Book Fairs ")));
        scan(ONLY_ON_THE_SERVER);
        assertTrue(cart().contains("The Moonlit Orchard"));
    }

    @Test
    public void aReplyWithoutSuccessFallsBackToTheAsset() throws Exception {
        // With this app name the stored book data begins with the bundled asset's first row. The
        // barcode that only the server lists is then not found.
        serverUp("another-app");
        start();
        assertTrue(readFile("recentBookData.txt").startsWith("9780000000017|V1001|The Lighthouse Cat|"));
        assertTrue(toasts().contains("BEGIN SHOPPING!  Data Download Complete--The Lighthouse Cat"));
        scan(ONLY_ON_THE_SERVER);
        assertTrue(toasts().contains("**** " + ONLY_ON_THE_SERVER + " was not found ****"));
    }

    @Test
    public void withoutTheLocalCopyTheInventorySearchLoadsTheServersRows() throws Exception {
        serverUp("bookfairs");
        start();
        // deleteFile returns true only if the file existed, so this also proves start-up wrote a
        // local copy. Without it, the inventory search still finds the server's row.
        assertTrue(app().deleteFile("recentBookData.txt"));
        tap(main, R.id.search_inventory);
        ScanInventory search = opened(main, ScanInventory.class);
        type(search, R.id.inventory_barcode_field, ONLY_ON_THE_SERVER);
        tap(search, R.id.inventory_barcode_field);
        assertTrue(text(search, R.id.inventory_display_area).contains("The Moonlit Orchard"));
    }
}
