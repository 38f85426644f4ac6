/*
 * Builds the HTML page that plays a Flash or video file through the app's local HTTP server.
 * getFlashPageData loads an asset template and fills $FLASH_PATH$ and $FLASH_TITLE$ with a
 * localhost URL and file name. setFlashConfig then adds background colour and quality from
 * SettingPreference. The other helpers classify files by extension and pull names or queries out
 * of URLs.
 */
package com.brironia.swfplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.server.HttpService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public final class FlashHelper {

    private static String ASSET_SWF_PLAYER_PATH = "swf.htm";
    private static String ASSET_VIDEO_PATH = "video.htm";

    /**
     * The prefix is rebuilt on every call from the port HttpService reports at that moment, so
     * pages built after a port change use the new port.
     */
    public static String getFlashUrlPrefix() {
        return "http://localhost:" + HttpService.getCurrentPort();
    }

    public static String getFlashPageData(Context context, String flashPath, boolean isAssets, boolean isVideo) {
        String htmlText = "";
        // A path beginning with http yields an empty page, and no template is read.
        if (flashPath.startsWith("http")) {
            return htmlText;
        }

        if (isAssets) {
            if (isVideo) {
                htmlText = getAssetFile(context, ASSET_VIDEO_PATH);
            } else {
                htmlText = getAssetFile(context, ASSET_SWF_PLAYER_PATH);
            }
            // getAssetFile gives null on failure, and isEmpty covers both null and an empty
            // template, so this branch can return null.
            if (TextUtils.isEmpty(htmlText)) {
                return htmlText;
            }
            String flashPathUrl = FlashHelper.getFlashUrlPrefix() + flashPath;
            htmlText = htmlText.replace("$FLASH_PATH$", flashPathUrl);
            htmlText = htmlText.replace("$FLASH_TITLE$", FlashHelper.getFileNameFromUrl(flashPathUrl));
            // set configuration
            htmlText = setFlashConfig(context, htmlText);
        } else {
            if (isVideo) {
                htmlText = getAssetFile(context, ASSET_VIDEO_PATH);
            } else {
                htmlText = getAssetFile(context, ASSET_SWF_PLAYER_PATH);
            }
            if (TextUtils.isEmpty(htmlText)) {
                return htmlText;
            }
            // Here the path travels as the query of /swf. Uri.encode keeps slashes and escapes the
            // rest, so /sdcard/my game.swf becomes /sdcard/my%20game.swf. The title still comes
            // from the unencoded path.
            String flashPathUrl = FlashHelper.getFlashUrlPrefix() + "/swf?path=" + Uri.encode(flashPath, "/");
            htmlText = htmlText.replace("$FLASH_PATH$", flashPathUrl);
            htmlText = htmlText.replace("$FLASH_TITLE$", FlashHelper.getFileNameFromUrl(FlashHelper.getFlashUrlPrefix() + flashPath));
            // set configuration
            htmlText = setFlashConfig(context, htmlText);
        }

        return htmlText;
    }

    /**
     * Background type 0 gives white, and any other value gives black. The quality string goes in
     * verbatim, and replace substitutes every occurrence of each placeholder.
     */
    private static String setFlashConfig(Context context, String htmlText) {
        String color = "#000000";
        int bgColorType = SettingPreference.getInstance(context).getFlashBackgroundColor();
        if (bgColorType == 0) {
            color = "#FFFFFF";
        }
        htmlText = htmlText.replace("$FLASH_BGCOLOR$", color);
        String quality = SettingPreference.getInstance(context).getFlashQuality();
        htmlText = htmlText.replace("$FLASH_QUALITY$", quality);
        return htmlText;
    }

    /**
     * Prints the stack trace and returns null when the asset can't be opened or read. The buffer
     * is sized from available() and filled by a single read.
     */
    private static String getAssetFile(Context context, String assetFilePath) {
        String s = null;
        try {
            InputStream is = context.getAssets().open(assetFilePath);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            s = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static boolean isFlashFile(File file) {
        try {
            String fileName = file.getName();
            // Without a dot, lastIndexOf is -1 and the whole name is used, so a file named swf
            // matches. A trailing dot gives an empty extension and false. Case is ignored, so
            // A.SWF counts.
            String extention = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(extention)) {
                extention = extention.toLowerCase();
                return "swf".equals(extention) || "flv".equals(extention);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isFLVFile(File file) {
        try {
            String fileName = file.getName();
            // Uses the same extension rule as isFlashFile, but only flv matches. Any exception,
            // such as a null file, gives false.
            String extention = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(extention)) {
                extention = extention.toLowerCase();
                return "flv".equals(extention);
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static String getFileNameFromUrl(String url) {
        try {
            URL u = new URL(url);
            String path = u.getPath();
            int i = path.lastIndexOf("/");
            if (i != -1) {
                return path.substring(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns the whole raw query, key and escapes included, so ...swf?path=/a%20b.swf gives
     * path=/a%20b.swf. No query, or a parse failure, returns the input as given.
     */
    public static String getFilePathFromUrl(String url) {
        try {
            URL u = new URL(url);
            String query = u.getQuery();
            if (!TextUtils.isEmpty(query)) {
                return query;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
