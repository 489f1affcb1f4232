/*
 * Robolectric tests that open the WhatsappStatusSaver home screen, tap its cards and dialogs, and
 * check the intents, dialogs, toasts and lock icons that result. reset runs before every test
 * because the ad fill flags, the interstitial counter and the store URL are static and would
 * otherwise carry over between tests. A tap returns the activity it started, and open checks that
 * an intent names the expected screen before building it. idle runs work posted to the main
 * looper, such as ad close callbacks and update results.
 */
package com.bratelor.statussaverdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.bratelor.statussaverdemo.Utils.AdChecker;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * rate us and the update dialog try this URI first. It goes through because Robolectric starts
     * intents without looking for a handler unless a test turns checking on.
     */
    static final String MARKET = "market://details?id=com.bratelor.statussaverdemo";

    @Before
    public void reset() {
        MobileAds.fill = false;
        AudienceNetworkAds.fill = false;
        AdChecker.categoryAdCount = 0;
        // Nothing listens there: no test reaches the real store.
        AppUpdateChecker.storeUrl = "http://127.0.0.1:1/?id=";
    }

    /**
     * setup() carries the activity through create, start and resume, so the update check a test
     * then waits on has already begun.
     */
    static WhatsappStatusSaver home() {
        return Robolectric.buildActivity(WhatsappStatusSaver.class).setup().get();
    }

    /**
     * Granted on the application, so a home screen built afterwards makes no permission request of
     * its own.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view and returns what the tap started, if anything. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity gives null when nothing started, and it removes what it returns,
        // so each call sees only starts since the last one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails here if the tap opened a different screen from the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lock(Activity home, int lockId) {
        return home.findViewById(lockId).getVisibility() == View.VISIBLE ? "locked" : "open";
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    static Set<String> listed(ListView list) {
        Set<String> items = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    /** Starts the manifest's launcher activity and prints what its home screen shows (README). */
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher from the manifest instead of naming WhatsappStatusSaver, so the
        // test follows whatever the manifest declares.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        List<String> labels = new ArrayList<>();
        texts((View) home.findViewById(R.id.whatsappcard).getParent(), labels);
        System.out.println("Home screen cards: " + labels);
        System.out.println("WhatsApp Business: " + lock(home, R.id.businesslock) + ", Chat Style: " + lock(home, R.id.chatstylelocklock));
        // These are the six text views in the cards' parent container, and both paid cards start
        // locked.
        assertEquals(6, labels.size());
        assertEquals("locked", lock(home, R.id.businesslock));
        assertEquals("locked", lock(home, R.id.chatstylelocklock));
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void privacyPolicyAndRateUs() {
        WhatsappStatusSaver home = home();
        assertEquals("https://policy.example/home", tap(home, R.id.privacypolicy).getDataString());
        assertEquals(MARKET, tap(home, R.id.rateus).getDataString());

        // Only the web page gets a handler. With checking on, the market: intent has none, so
        // startActivity throws and rate us falls back to this https URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bratelor.statussaverdemo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web.getData(), tap(home, R.id.rateus).getData());
    }

    @Test
    public void storagePermission() {
        grant();
        WhatsappStatusSaver home = home();
        assertNull(shadowOf(home).getLastRequestedPermission());
        // Denied only after the screen exists, so the request comes from the card tap below and
        // not from startup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(home.perms);
        // Robolectric records a permission request as a started REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(home, R.id.whatsappcard).getAction());
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);

        // -1 is PERMISSION_DENIED for both permissions, after which the screen starts the
        // EasyPermissions settings dialog holder.
        home.onRequestPermissionsResult(123, home.perms, new int[]{-1, -1});
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheck() throws Exception {
        // An array, so that the server lambda, which may capture only effectively final locals,
        // sees the value changed below.
        String[] latest = {"1.0"};
        // Port 0 lets the system choose a free port, which is read back for storeUrl.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", exchange -> {
            byte[] page = ("<div>Current Version</div><span><div>" + latest[0] + "</div></span>").getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        AppUpdateChecker.storeUrl = "http://127.0.0.1:" + store.getAddress().getPort() + "/?id=";
        WhatsappStatusSaver home = home();
        // get() waits for doInBackground; idle then runs onPostExecute, which must show no dialog
        // for 1.0.
        home.getLatestVersion.get();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Compared field by field, 1.10 must count as newer than the installed version and raise
        // the dialog.
        latest[0] = "1.10";
        home = home();
        home.getLatestVersion.get();
        idle();
        // The Update button runs openStore, whose market: intent starts unchecked here.
        assertEquals(MARKET, tap((AlertDialog) ShadowDialog.getLatestDialog(), home));
        store.stop(0);
    }

    static String tap(AlertDialog dialog, Activity activity) {
        // idle lets posted callbacks, such as an ad close that starts an activity, run before the
        // next start is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void rewardedAdUnlocksForGood() {
        grant();
        MobileAds.fill = true;
        WhatsappStatusSaver home = home();
        // With fill on, the locked Chat Style card starts nothing and shows a dialog, and its
        // negative button leaves the lock in place.
        assertNull(tap(home, R.id.whatsappchatstyle));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("locked", lock(home, R.id.chatstylelocklock));

        assertNull(tap(home, R.id.whatsappbusinesscard));
        // The positive button plays the rewarded ad, whose reward unlocks WhatsApp Business while
        // no screen starts yet.
        assertNull(tap((AlertDialog) ShadowDialog.getLatestDialog(), home));
        assertEquals("open", lock(home, R.id.businesslock));
        // A freshly built home screen still shows Business open and Chat Style locked, so the
        // unlock outlives the activity and applies per feature.
        assertEquals("open", lock(home(), R.id.businesslock));
        assertEquals("locked", lock(home(), R.id.chatstylelocklock));
    }

    @Test
    public void interstitialOnEveryThirdTap() {
        grant();
        MobileAds.fill = true;
        WhatsappStatusSaver home = home();
        tap(home, R.id.whatsappcard);
        tap(home, R.id.whatsappcard);
        // The third category tap makes checkCategoryAd true and shows the interstitial instead of
        // starting the list. The start waits for the close callback, which idle runs.
        assertNull(tap(home, R.id.whatsappcard));
        idle();
        assertEquals("whatsapp", shadowOf(home).getNextStartedActivity().getStringExtra("statusType"));

        MobileAds.fill = false;
        AudienceNetworkAds.fill = true;
        home = home();
        AdChecker.categoryAdCount = 2;
        assertEquals("whatsappBusiness", tap(home, R.id.whatsappbusinesscard).getStringExtra("statusType"));
        // With only Audience Network filling, the list starts at once and the Facebook ad no
        // longer reports loaded.
        assertFalse(home.fInterstitialAd.isAdLoaded());

        AudienceNetworkAds.fill = false;
        home = home();
        AdChecker.categoryAdCount = 2;
        open(FontWhatsApp.class, tap(home, R.id.whatsappchatstyle));
        // The counter is still 2, so the Chat Style tap is not counted and, with no fill, opens
        // the screen directly.
        assertEquals(2, AdChecker.categoryAdCount);
    }

    @Test
    public void statuses() throws Exception {
        grant();
        WhatsappStatusSaver home = home();
        assertEquals(View.VISIBLE, open(MainActivity.class, tap(home, R.id.whatsappcard)).findViewById(R.id.emptyText).getVisibility());

        File storage = Environment.getExternalStorageDirectory();
        // Each file holds its own relative path, so the saved copy's bytes show which folder it
        // came from.
        for (String status : new String[]{"WhatsApp/Media/.Statuses/a.jpg", "WhatsApp/Media/.Statuses/b.mp4", "WhatsApp Business/Media/.Statuses/c.jpg", "WhatsApp Business/Media/.Statuses/d.mp4"}) {
            new File(storage, status).getParentFile().mkdirs();
            Files.write(new File(storage, status).toPath(), status.getBytes());
        }
        ListView list = open(MainActivity.class, tap(home, R.id.whatsappbusinesscard)).findViewById(R.id.statusList);
        assertEquals(Set.of("c.jpg", "d.mp4"), listed(list));
        list = open(MainActivity.class, tap(home, R.id.whatsappcard)).findViewById(R.id.statusList);
        assertEquals(Set.of("a.jpg", "b.mp4"), listed(list));
        list.performItemClick(null, 0, 0);
        String name = list.getAdapter().getItem(0).toString();
        assertArrayEquals(("WhatsApp/Media/.Statuses/" + name).getBytes(), Files.readAllBytes(new File(storage, "StatusSaver/" + name).toPath()));
    }

    @Test
    public void chatStyle() {
        grant();
        FontWhatsApp screen = open(FontWhatsApp.class, tap(home(), R.id.whatsappchatstyle));
        EditText input = screen.findViewById(R.id.fontInput);
        ListView list = screen.findViewById(R.id.fontList);
        input.setText("Hi 5");
        screen.findViewById(R.id.fontButton).performClick();
        // These are bold, italic, sans-serif bold and monospace forms of "Hi 5"; italic has no
        // digits, so its 5 stays plain.
        assertEquals(Set.of("𝐇𝐢 𝟓", "𝐻𝑖 5", "𝗛𝗶 𝟱", "𝙷𝚒 𝟻"), listed(list));
        assertEquals("ℎ", FontWhatsApp.style("h", FontWhatsApp.STYLES[1]));

        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(list.getAdapter().getItem(0), sent.getStringExtra(Intent.EXTRA_TEXT));

        // No activity is registered for WhatsApp, so with checking on the send throws and the
        // toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        // This text is blank after trimming, so the list is cleared and nothing starts.
        input.setText(" ");
        assertNull(tap(screen, R.id.fontButton));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Please type some text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUs() {
        grant();
        ContactUsActivity screen = open(ContactUsActivity.class, tap(home(), R.id.contactus));
        assertNull(tap(screen, R.id.send));
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.message)).setText("Hello");
        Intent mail = tap(screen, R.id.send);
        // The address and subject come from the contactEmail and app_name resources.
        assertEquals("mailto:contact@statussaver.example", mail.getDataString());
        assertEquals("Status Saver", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
