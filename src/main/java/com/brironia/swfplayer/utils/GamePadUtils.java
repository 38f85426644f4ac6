/*
 * Supplies gamepad data: a keycode-to-label table, a palette of hex colours, and load, lookup and
 * save of button profiles stored as JSON lists of GamePadBean. Built-in profiles come from an
 * asset file and user profiles from user_profiles.json in the app's files directory. Every call
 * rereads the files, so there is no in-memory copy to keep in step. Lookups check built-in
 * profiles before user ones, and addProfile rewrites only the user file. getLongDes turns a
 * keycode into display text, preferring localized string resources and falling back to the short
 * labels in sKeyMap.
 */
package com.brironia.swfplayer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brironia.swfplayer.beans.GamePadBean;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.gecko.R;

public final class GamePadUtils {

    /**
     * Short on-screen labels keyed by Android keycode. LinkedHashMap keeps insertion order, so
     * iteration lists arrows and editing keys before letters, digits, numpad and function keys.
     * The map is public and mutable. getLongDes reads it for any key without its own string
     * resource, and a keycode absent here yields null.
     */
    public static Map<Integer, String> sKeyMap = new LinkedHashMap<Integer, String>() {
        {
            // Gives KEYCODE_UNKNOWN a printable label rather than leaving it out of the map.
            put(KeyEvent.KEYCODE_UNKNOWN, "n/a");
            put(KeyEvent.KEYCODE_DPAD_UP, "↑");
            put(KeyEvent.KEYCODE_DPAD_DOWN, "↓");
            put(KeyEvent.KEYCODE_DPAD_LEFT, "←");
            put(KeyEvent.KEYCODE_DPAD_RIGHT, "→");
            put(KeyEvent.KEYCODE_SPACE, "__");
            put(KeyEvent.KEYCODE_ENTER, "↵");
            put(KeyEvent.KEYCODE_ESCAPE, "ESC");
            put(KeyEvent.KEYCODE_DEL, "DEL");
            put(KeyEvent.KEYCODE_TAB, "TAB");
            put(KeyEvent.KEYCODE_BACK, "BACK");
            put(KeyEvent.KEYCODE_CAPS_LOCK, "CAPS");
            put(KeyEvent.KEYCODE_SHIFT_LEFT, "LS");
            put(KeyEvent.KEYCODE_SHIFT_RIGHT, "RS");
            put(KeyEvent.KEYCODE_CTRL_LEFT, "LC");
            put(KeyEvent.KEYCODE_CTRL_RIGHT, "RC");
            put(KeyEvent.KEYCODE_ALT_LEFT, "LA");
            put(KeyEvent.KEYCODE_ALT_RIGHT, "RA");
            put(KeyEvent.KEYCODE_PAGE_UP, "PU");
            put(KeyEvent.KEYCODE_PAGE_DOWN, "PD");
            put(KeyEvent.KEYCODE_A, "A");
            put(KeyEvent.KEYCODE_B, "B");
            put(KeyEvent.KEYCODE_C, "C");
            put(KeyEvent.KEYCODE_D, "D");
            put(KeyEvent.KEYCODE_E, "E");
            put(KeyEvent.KEYCODE_F, "F");
            put(KeyEvent.KEYCODE_G, "G");
            put(KeyEvent.KEYCODE_H, "H");
            put(KeyEvent.KEYCODE_I, "I");
            put(KeyEvent.KEYCODE_J, "J");
            put(KeyEvent.KEYCODE_K, "K");
            put(KeyEvent.KEYCODE_L, "L");
            put(KeyEvent.KEYCODE_M, "M");
            put(KeyEvent.KEYCODE_N, "N");
            put(KeyEvent.KEYCODE_O, "O");
            put(KeyEvent.KEYCODE_P, "P");
            put(KeyEvent.KEYCODE_Q, "Q");
            put(KeyEvent.KEYCODE_R, "R");
            put(KeyEvent.KEYCODE_S, "S");
            put(KeyEvent.KEYCODE_T, "T");
            put(KeyEvent.KEYCODE_U, "U");
            put(KeyEvent.KEYCODE_V, "V");
            put(KeyEvent.KEYCODE_W, "W");
            put(KeyEvent.KEYCODE_X, "X");
            put(KeyEvent.KEYCODE_Y, "Y");
            put(KeyEvent.KEYCODE_Z, "Z");
            put(KeyEvent.KEYCODE_0, "0");
            put(KeyEvent.KEYCODE_1, "1");
            put(KeyEvent.KEYCODE_2, "2");
            put(KeyEvent.KEYCODE_3, "3");
            put(KeyEvent.KEYCODE_4, "4");
            put(KeyEvent.KEYCODE_5, "5");
            put(KeyEvent.KEYCODE_6, "6");
            put(KeyEvent.KEYCODE_7, "7");
            put(KeyEvent.KEYCODE_8, "8");
            put(KeyEvent.KEYCODE_9, "9");
            put(KeyEvent.KEYCODE_NUMPAD_0, "N_0");
            put(KeyEvent.KEYCODE_NUMPAD_1, "N_1");
            put(KeyEvent.KEYCODE_NUMPAD_2, "N_2");
            put(KeyEvent.KEYCODE_NUMPAD_3, "N_3");
            put(KeyEvent.KEYCODE_NUMPAD_4, "N_4");
            put(KeyEvent.KEYCODE_NUMPAD_5, "N_5");
            put(KeyEvent.KEYCODE_NUMPAD_6, "N_6");
            put(KeyEvent.KEYCODE_NUMPAD_7, "N_7");
            put(KeyEvent.KEYCODE_NUMPAD_8, "N_8");
            put(KeyEvent.KEYCODE_NUMPAD_9, "N_9");
            put(KeyEvent.KEYCODE_F1, "F1");
            put(KeyEvent.KEYCODE_F2, "F2");
            put(KeyEvent.KEYCODE_F3, "F3");
            put(KeyEvent.KEYCODE_F4, "F4");
            put(KeyEvent.KEYCODE_F5, "F5");
            put(KeyEvent.KEYCODE_F6, "F6");
            put(KeyEvent.KEYCODE_F7, "F7");
            put(KeyEvent.KEYCODE_F8, "F8");
            put(KeyEvent.KEYCODE_F9, "F9");
            put(KeyEvent.KEYCODE_F10, "F10");
            put(KeyEvent.KEYCODE_F11, "F11");
            put(KeyEvent.KEYCODE_F12, "F12");
        }
    };

    /**
     * Hex colour choices in #RRGGBB form, iterated in insertion order. As a set, it keeps a
     * repeated value only once, at its first position, so #00FFFF and #FF00FF, each added twice,
     * appear once each.
     */
    public static Set<String> sColorSet = new LinkedHashSet<String>() {
        {
            add("#F0F8FF");
            add("#FAEBD7");
            add("#00FFFF");
            add("#7FFFD4");
            add("#F0FFFF");
            add("#F5F5DC");
            add("#FFE4C4");
            add("#000000");
            add("#FFEBCD");
            add("#0000FF");
            add("#8A2BE2");
            add("#A52A2A");
            add("#DEB887");
            add("#5F9EA0");
            add("#7FFF00");
            add("#D2691E");
            add("#FF7F50");
            add("#6495ED");
            add("#FFF8DC");
            add("#DC143C");
            add("#00FFFF");
            add("#00008B");
            add("#008B8B");
            add("#B8860B");
            add("#A9A9A9");
            add("#006400");
            add("#BDB76B");
            add("#8B008B");
            add("#556B2F");
            add("#FF8C00");
            add("#9932CC");
            add("#8B0000");
            add("#E9967A");
            add("#8FBC8F");
            add("#483D8B");
            add("#2F4F4F");
            add("#00CED1");
            add("#9400D3");
            add("#FF1493");
            add("#00BFFF");
            add("#696969");
            add("#1E90FF");
            add("#D19275");
            add("#B22222");
            add("#FFFAF0");
            add("#228B22");
            add("#FF00FF");
            add("#DCDCDC");
            add("#F8F8FF");
            add("#FFD700");
            add("#DAA520");
            add("#808080");
            add("#008000");
            add("#ADFF2F");
            add("#F0FFF0");
            add("#FF69B4");
            add("#CD5C5C");
            add("#4B0082");
            add("#FFFFF0");
            add("#F0E68C");
            add("#E6E6FA");
            add("#FFF0F5");
            add("#7CFC00");
            add("#FFFACD");
            add("#ADD8E6");
            add("#F08080");
            add("#E0FFFF");
            add("#FAFAD2");
            add("#D3D3D3");
            add("#90EE90");
            add("#FFB6C1");
            add("#FFA07A");
            add("#20B2AA");
            add("#87CEFA");
            add("#8470FF");
            add("#778899");
            add("#B0C4DE");
            add("#FFFFE0");
            add("#00FF00");
            add("#32CD32");
            add("#FAF0E6");
            add("#FF00FF");
            add("#800000");
            add("#66CDAA");
            add("#0000CD");
            add("#BA55D3");
            add("#9370D8");
            add("#3CB371");
            add("#7B68EE");
            add("#00FA9A");
            add("#48D1CC");
            add("#C71585");
            add("#191970");
            add("#F5FFFA");
            add("#FFE4E1");
            add("#FFE4B5");
            add("#FFDEAD");
            add("#000080");
            add("#FDF5E6");
            add("#808000");
            add("#6B8E23");
            add("#FFA500");
            add("#FF4500");
            add("#DA70D6");
            add("#EEE8AA");
            add("#98FB98");
            add("#AFEEEE");
            add("#D87093");
            add("#FFEFD5");
            add("#FFDAB9");
            add("#CD853F");
            add("#FFC0CB");
            add("#DDA0DD");
            add("#B0E0E6");
            add("#800080");
            add("#FF0000");
            add("#BC8F8F");
            add("#4169E1");
            add("#8B4513");
            add("#FA8072");
            add("#F4A460");
            add("#2E8B57");
            add("#FFF5EE");
            add("#A0522D");
            add("#C0C0C0");
            add("#87CEEB");
            add("#6A5ACD");
            add("#708090");
            add("#FFFAFA");
            add("#00FF7F");
            add("#4682B4");
            add("#D2B48C");
            add("#008080");
            add("#D8BFD8");
            add("#FF6347");
            add("#40E0D0");
            add("#EE82EE");
            add("#D02090");
            add("#F5DEB3");
            add("#FFFFFF");
            add("#F5F5F5");
            add("#FFFF00");
            add("#9ACD32");
        }
    };
    /**
     * This path is relative to the assets and opened through AssetManager, so it has no leading
     * slash.
     */
    private static String DEFAULT_PROFILE_PATH = "gamepad/default_profile.json";
    /**
     * Starts with a slash because it is appended to getFilesDir().getAbsolutePath(), which places
     * the file directly inside the app's files directory.
     */
    private static String USER_PROFILE_PATH = "/user_profiles.json";

    /**
     * The TypeToken keeps the element type through erasure, so Gson builds GamePadBean objects
     * rather than generic maps. A null json short-circuits to null, which callers treat as having
     * no profiles.
     */
    private static List<GamePadBean> parseProfilesJson(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<GamePadBean>>() {
        }.getType();
        if (json == null) {
            return null;
        } else {
            return gson.fromJson(json, type);
        }
    }

    /**
     * Serialises with the same list type that parseProfilesJson reads, so a written file parses
     * back into the same shape.
     */
    private static String profilesToJson(List<GamePadBean> profiles) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<GamePadBean>>() {
        }.getType();
        return gson.toJson(profiles, type);
    }

    /**
     * Any exception while opening, reading or parsing the asset is swallowed and gives null, so a
     * missing or malformed default file means no built-in profiles.
     */
    private static List<GamePadBean> getDefaultProfiles(Context context) {
        List<GamePadBean> profiles = null;
        try {
            InputStream is = context.getResources().getAssets().open(DEFAULT_PROFILE_PATH);
            String json = FileUtils.readAssetsFile(is);
            profiles = parseProfilesJson(json);
        } catch (Exception e) {
        }
        return profiles;
    }

    /**
     * The user file is read on every call. A read error or bad JSON ends in null through the empty
     * catch, and callers treat that as having no user profiles.
     */
    private static List<GamePadBean> getUserProfiles(Context context) {
        List<GamePadBean> profiles = null;
        try {
            String path = context.getFilesDir().getAbsolutePath() + USER_PROFILE_PATH;
            String json = FileUtils.readFileToString(new File(path), null);
            profiles = parseProfilesJson(json);
        } catch (Exception e) {
        }
        return profiles;
    }

    /**
     * Never returns null. Built-in profiles come first, then user ones, and a null list is
     * skipped. Names are not merged, so a user profile that shares a built-in name appears twice.
     * A new list is built on each call.
     */
    public static List<GamePadBean> getAllProfiles(Context context) {
        List<GamePadBean> profiles = new ArrayList<GamePadBean>(4);
        List<GamePadBean> defaultProfiles = getDefaultProfiles(context);
        List<GamePadBean> userProfiles = getUserProfiles(context);
        if (defaultProfiles != null) {
            profiles.addAll(defaultProfiles);
        }
        if (userProfiles != null) {
            profiles.addAll(userProfiles);
        }
        return profiles;
    }

    public static GamePadBean getProfileByName(Context context, String name) {
        // A null or empty name falls back to the profile named default.
        if (TextUtils.isEmpty(name)) {
            name = "default";
        }
        // Built-in profiles are searched first, so this method never returns a user profile that
        // shares a name with a built-in one. The first match in each list wins.
        List<GamePadBean> profiles = getDefaultProfiles(context);
        if (profiles != null) {
            for (GamePadBean profile : profiles) {
                if (name.equals(profile.name)) {
                    return profile;
                }
            }
        }
        profiles = getUserProfiles(context);
        if (profiles != null) {
            for (GamePadBean profile : profiles) {
                if (name.equals(profile.name)) {
                    return profile;
                }
            }
        }
        // Returns null when neither list has a match, including when both lists are unreadable.
        return null;
    }

    /**
     * Saves a user profile, replacing one of the same name. First the matching entry is removed
     * and the file rewritten; then the file is reread, the new profile appended and the file
     * written again. The replacement therefore moves to the end, so a file holding [A, B] becomes
     * [B, A] after a new A is added. Only the first same-named entry is removed, and built-in
     * profiles are never touched. A null profile fails on profile.name and is caught by the outer
     * handler, so nothing is written.
     */
    public static void addProfile(Context context, GamePadBean profile) {
        try {
            String name = profile.name;
            // override the old value
            try {
                List<GamePadBean> userProfiles = getUserProfiles(context);
                if (userProfiles != null) {
                    for (GamePadBean userProfile : userProfiles) {
                        if (TextUtils.equals(userProfile.name, name)) {
                            userProfiles.remove(userProfile);
                            String userJson = GamePadUtils.profilesToJson(userProfiles);
                            String userPath = context.getFilesDir().getAbsolutePath() + USER_PROFILE_PATH;
                            FileUtils.writeStringToFile(new File(userPath), userJson, false);
                            // The break is required because the list was just modified inside the
                            // for-each loop. Continuing would make the iterator throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // add the new value
            List<GamePadBean> userProfiles = getUserProfiles(context);
            if (userProfiles == null) {
                userProfiles = new ArrayList<GamePadBean>(4);
            }
            userProfiles.add(profile);
            // The whole list is serialised, old entries included, so this write carries every user
            // profile and not just the new one.
            String json = GamePadUtils.profilesToJson(userProfiles);
            String path = context.getFilesDir().getAbsolutePath() + USER_PROFILE_PATH;
            FileUtils.writeStringToFile(new File(path), json, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a key's display text. Arrows, space, enter, the shift, ctrl, alt and page keys, and
     * the numpad digits read localized strings from resources. Every other keycode falls back to
     * sKeyMap, so KEYCODE_A gives A, KEYCODE_F5 gives F5 and KEYCODE_ESCAPE gives ESC. A keycode
     * found in neither place returns null, so callers must allow for null.
     */
    public static String getLongDes(Context context, int keycode) {
        String keyName;
        switch (keycode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                keyName = context.getResources().getString(R.string.keycode_unknow);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keyName = context.getResources().getString(R.string.keycode_up);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyName = context.getResources().getString(R.string.keycode_down);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyName = context.getResources().getString(R.string.keycode_left);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyName = context.getResources().getString(R.string.keycode_right);
                break;
            case KeyEvent.KEYCODE_SPACE:
                keyName = context.getResources().getString(R.string.keycode_space);
                break;
            case KeyEvent.KEYCODE_ENTER:
                keyName = context.getResources().getString(R.string.keycode_enter);
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                keyName = context.getResources().getString(R.string.keycode_ls);
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                keyName = context.getResources().getString(R.string.keycode_rs);
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                keyName = context.getResources().getString(R.string.keycode_lc);
                break;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                keyName = context.getResources().getString(R.string.keycode_rc);
                break;
            case KeyEvent.KEYCODE_ALT_LEFT:
                keyName = context.getResources().getString(R.string.keycode_la);
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                keyName = context.getResources().getString(R.string.keycode_ra);
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                keyName = context.getResources().getString(R.string.keycode_pu);
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                keyName = context.getResources().getString(R.string.keycode_pd);
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
                keyName = context.getResources().getString(R.string.keycode_numpad_0);
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                keyName = context.getResources().getString(R.string.keycode_numpad_1);
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                keyName = context.getResources().getString(R.string.keycode_numpad_2);
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                keyName = context.getResources().getString(R.string.keycode_numpad_3);
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                keyName = context.getResources().getString(R.string.keycode_numpad_4);
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                keyName = context.getResources().getString(R.string.keycode_numpad_5);
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                keyName = context.getResources().getString(R.string.keycode_numpad_6);
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                keyName = context.getResources().getString(R.string.keycode_numpad_7);
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                keyName = context.getResources().getString(R.string.keycode_numpad_8);
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                keyName = context.getResources().getString(R.string.keycode_numpad_9);
                break;
            default:
                // Keys without their own resource string, such as DEL, TAB, BACK, CAPS, letters,
                // digits and F1 to F12, use the short labels here. get returns null for unmapped
                // codes.
                keyName = sKeyMap.get(keycode);
                break;
        }
        return keyName;
    }
}
