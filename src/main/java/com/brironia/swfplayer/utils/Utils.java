package com.brironia.swfplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brironia.swfplayer.server.HttpService;

/**
 * App-wide helpers: version name, the local player server, installed packages and the store.
 */
public final class Utils {

    /**
     * The versionName from the manifest, or "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Makes sure the local player server runs: starting HttpService again only starts a server
     * that is not running.
     */
    public static void testHttpServer(Context context) {
        context.startService(new Intent(context, HttpService.class));
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store's details page of the package.
     */
    public static void startMarkets(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        ActivityUtils.startActivity(context, intent);
    }
}
