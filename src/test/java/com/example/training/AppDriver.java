package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Drives the app as a user does: starts MainActivity the way the launcher does, types into its
 * fields, taps its buttons and answers its dialogs; screens started for a result are run and their
 * results handed back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /** Wi-Fi MAC of the tablet MainActivity names "Tablet 1". */
    static final String TABLET_1_MAC = "78:59:5E:8A:E1:7F";

    static final int CASH = 0, CREDIT = 1, CHECK = 2, GIFT_CERTIFICATE = 3, BOOK_BUCK = 4, DONATION_USED = 5;

    final String today = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date());

    MainActivity main;
    BookFairChairDuties chair;

    /** The intent each open screen was started with, to hand its result back. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void freshProcess() {
        // static state lives as long as the process; each test starts a new "process"
        MainActivity.firstTimeOpenFlag = true;
        MainActivity.deleteCart();
        MainActivity.printToggleSwitch = 0;
        MainActivity.paperlessReceipt = 1;
        MainActivity.roundUpDonationToggleSwitch = 0;
        MainActivity.round_up_donation = 0.00;
        MainActivity.isExchange = 0;
        MainActivity.voidRefund = 0;
        MainActivity.reprintArray.clear();
        // tasks run on the calling thread; their results arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        setMac(TABLET_1_MAC);
    }

    /** From now on background tasks wait in the returned list, as on a slow network, until runHeld. */
    static List<Runnable> holdBackground() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void runHeld(List<Runnable> held) {
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setMac(String mac) {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Starts the app from its launcher entry and lets start-up finish. */
    MainActivity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", launch);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the main screen ----

    String cart() {
        return ((TextView) main.findViewById(R.id.shopping_cart_display_area)).getText().toString();
    }

    void scan(String barcode) {
        type(main, R.id.barcode_field, barcode);
        tap(main, R.id.barcode_field);
    }

    /** Presses Checkout and picks the payment kind. */
    void checkout(int kind) {
        tap(main, R.id.checkout);
        choose(dialog(), kind);
    }

    /** Answers the payment dialog and presses OK. */
    static void pay(String... answers) {
        AlertDialog payment = dialog();
        answer(payment, answers);
        press(payment, AlertDialog.BUTTON_POSITIVE);
    }

    static String receipts() throws Exception {
        return readFile(MainActivity.receiptsFileName);
    }

    static String report() throws Exception {
        return readFile(MainActivity.reportsFileName);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    static void tapListItem(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The lines of a print buffer: slot 0 holds the index of the last line. */
    static String lines(String[] array) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= Integer.parseInt(array[0]); i++) {
            text.append(array[i]);
        }
        return text.toString();
    }

    // ---- chair duties ----

    BookFairChairDuties openChair() {
        tap(main, R.id.chair_duties);
        chair = opened(main, BookFairChairDuties.class);
        return chair;
    }

    /** Asks for a daily report of the first date listed: NEGATIVE is Summary, POSITIVE Itemized. */
    void dailyReport(int kind, boolean pickDate) {
        openChair();
        tap(chair, R.id.send_report);
        press(dialog(), kind);
        ReportSelection report = opened(chair, ReportSelection.class);
        if (pickDate) {
            tapListItem(report, 0);
        }
        tap(report, R.id.submit);
        returned(report, chair);
        returned(chair, main);
    }

    void sellForCash(String barcode) {
        scan(barcode);
        checkout(CASH);
        pay("10");
    }

    EndOfFairTotals openEndOfFair() {
        openChair();
        tap(chair, R.id.settle_up);
        return opened(chair, EndOfFairTotals.class);
    }

    void calculate(EndOfFairTotals eof, String cash, String checks, String credit) {
        type(eof, R.id.eof_cash_total, cash);
        type(eof, R.id.eof_checks_total, checks);
        type(eof, R.id.eof_credit_total, credit);
        tap(eof, R.id.calculate_eof);
    }

    /** End of fair on $10,000 taken, no books chosen; the button sends the sheet to the sale screen. */
    void endOfFairSheet(int button) {
        EndOfFairTotals eof = openEndOfFair();
        calculate(eof, "8000", "1000", "1000");
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        tap(eof, button);
        returned(eof, chair);
        returned(chair, main);
    }

    // ---- screens started for a result ----

    /** Opens the screen that from started for a result; extras travel parceled, as between processes. */
    <T extends Activity> T opened(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, parceled(started.intent)).setup();
        T opened = controller.get();
        idle();
        requests.put(opened, started.intent);
        controllers.put(opened, controller);
        return opened;
    }

    /** The screen is rebuilt for a configuration change, such as a rotation; returns the new one. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T rotated(T screen) {
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(screen);
        T rebuilt = controller.recreate().get();
        idle();
        requests.put(rebuilt, requests.remove(screen));
        controllers.put(rebuilt, controller);
        return rebuilt;
    }

    /**
     * The user presses Back on the screen. On the Android versions this app targets, Back ends in
     * finishAfterTransition(), which calls the screen's finish().
     */
    void back(Activity screen, Activity to) {
        screen.finishAfterTransition();
        returned(screen, to);
    }

    /** The screen has finished: its result reaches the screen that opened it. */
    void returned(Activity screen, Activity to) {
        idle();
        assertTrue("screen still open", screen.isFinishing());
        ShadowActivity finished = shadowOf(screen);
        Intent result = finished.getResultIntent();
        shadowOf(to).receiveResult(requests.remove(screen), finished.getResultCode(),
                result == null ? null : parceled(result));
        idle();
    }

    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    // ---- dialogs and toasts ----

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a dialog button: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void choose(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    /** Types into the dialog's input fields, in order. */
    static void answer(AlertDialog dialog, String... texts) {
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(shadowOf(dialog).getView(), fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    private static void collectEditTexts(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Titles of the dialogs shown so far that are still showing, oldest first. */
    static List<String> shownDialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                titles.add(title((AlertDialog) d));
            }
        }
        return titles;
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(app()).getShownToasts()) {
            texts.add(((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    // ---- the app's private files ----

    static String readFile(String name) throws Exception {
        File f = app().getFileStreamPath(name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static void writeFile(String name, String content) throws Exception {
        try (FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
