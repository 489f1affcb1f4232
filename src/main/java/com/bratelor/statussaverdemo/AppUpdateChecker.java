/*
 * Fetches this package's store page on a background thread, extracts the number after the Current
 * Version label, and compares it on the main thread with the installed versionName. Only a
 * strictly newer store version raises the dialog, whose Update button calls openStore. Otherwise,
 * a check asked for by hand ends in an up-to-date toast. A failed fetch, or a page without a
 * match, ends the check with no message.
 */
package com.bratelor.statussaverdemo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version that the app's store page shows as its Current Version and offers the update
 * when it is newer than the installed versionName.
 */
public class AppUpdateChecker {
    /** The store's details page, to which the package name is appended. */
    static String storeUrl = "https://play.google.com/store/apps/details?id=";
    /**
     * The lazy .*? with DOTALL skips, across line breaks, to the first > after Current Version
     * that is followed by optional spaces, a dotted number and <. In <div>Current
     * Version</div><span><div>1.10</div> that number is 1.10, held in group 1.
     */
    private static final Pattern VERSION = Pattern.compile("Current Version.*?>\\s*(\\d+(\\.\\d+)*)\\s*<", Pattern.DOTALL);
    private final Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /** byHand: asked for by the user, so an app that is current is reported too. */
    public GetLatestVersion checkForUpdate(boolean byHand) {
        GetLatestVersion getLatestVersion = new GetLatestVersion(byHand);
        getLatestVersion.execute();
        // Returned so that a caller can block on get() until the fetch is done.
        return getLatestVersion;
    }

    /**
     * Compares dotted numbers field by field as integers, with missing fields counted as 0. 1.10
     * against 1.9 stops at 10 > 9 and gives true, while 1.0 against 1 ends equal and gives false.
     */
    static boolean isNewer(String latest, String installed) {
        String[] l = latest.split("\\."), i = installed.split("\\.");
        for (int n = 0; n < Math.max(l.length, i.length); n++) {
            int a = n < l.length ? Integer.parseInt(l[n]) : 0, b = n < i.length ? Integer.parseInt(i[n]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    public class GetLatestVersion extends AsyncTask<Void, Void, String> {
        private final boolean byHand;

        GetLatestVersion(boolean byHand) {
            this.byHand = byHand;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try (InputStream in = new URL(storeUrl + activity.getPackageName()).openStream()) {
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole page as one string.
                Matcher matcher = VERSION.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                return matcher.find() ? matcher.group(1) : null;
            } catch (Exception e) {
                // Any failure, from the network or elsewhere, becomes null, which onPostExecute
                // reads as no answer.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String latest) {
            if (latest == null) return;
            String installed;
            try {
                installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return;
            }
            if (isNewer(latest, installed)) {
                new AlertDialog.Builder(activity)
                        .setTitle("Update Available")
                        .setMessage("Version " + latest + " is available. Update now?")
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openStore();
                            }
                        })
                        .setNegativeButton("Later", null)
                        .show();
            } else if (byHand) {
                Toast.makeText(activity, "The app is up to date", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openStore() {
        try {
            // The market: scheme needs a store app to handle it. When none does, startActivity
            // throws ActivityNotFoundException and the web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + activity.getPackageName())));
        }
    }
}
