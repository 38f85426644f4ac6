/*
 * Stand-in for the host browser's launcher activity. The browser engine and the Flash plug-in are
 * not rebuilt: the home panel SwfPlayerPanel is its start page, and a URL loaded through Tabs is
 * shown in an Android WebView with the app's GamePad laid over it. While a page is shown, the menu
 * offers the game pad's profiles and its edit mode, and back leaves the page.
 */
package org.mozilla.gecko;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brironia.swfplayer.ads.admob.FlashInterstitialAd;
import com.brironia.swfplayer.database.HistoryDb;
import com.brironia.swfplayer.database.HistoryItem;
import com.brironia.swfplayer.gamepad.ExitEditPopupWindow;
import com.brironia.swfplayer.gamepad.GamePad;
import com.brironia.swfplayer.gamepad.ProfileSelectPopupWindow;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.utils.FlashHelper;

import com.google.android.gms.ads.InterstitialAd;

import org.mozilla.gecko.home.SwfPlayerPanel;

public class BrowserApp extends GeckoActivity {
    private static final int MENU_PROFILES = 1;
    private static final int MENU_EDIT_GAMEPAD = 2;
    private static final int[] ORIENTATIONS = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};

    public FrameLayout mPage;
    public WebView mWebView;
    public GamePad mGamePad;
    private String mPlayedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SwfPlayerPanel()).commit();
        }
        // Created early so that an ad is loaded by the time a page is left.
        FlashInterstitialAd.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String url = Tabs.getInstance().mPendingUrl;
        if (url != null) {
            Tabs.getInstance().mPendingUrl = null;
            if (mPage != null) {
                leavePage();
            }
            showPage(url);
        }
    }

    private void showPage(String url) {
        SettingPreference settings = SettingPreference.getInstance(this);
        if (settings.getFullscreenEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(ORIENTATIONS[settings.getFlashOrientation()]);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mGamePad = new GamePad(this);
        mGamePad.mWebview = mWebView;
        // The pad takes the profile last used with this file, else "default".
        mPlayedKey = FlashHelper.getFilePathFromUrl(url);
        HistoryItem item = HistoryDb.getInstance(this).getItem(mPlayedKey);
        mGamePad.setProfile(item == null ? "default" : item.gamepad);

        mPage = new FrameLayout(this);
        mPage.addView(mWebView);
        mPage.addView(mGamePad);
        ((ViewGroup) findViewById(android.R.id.content)).addView(mPage);
    }

    private void leavePage() {
        HistoryDb.getInstance(this).insertItem(
                new HistoryItem(mPlayedKey, System.currentTimeMillis(), mGamePad.getProfile()));
        ((ViewGroup) findViewById(android.R.id.content)).removeView(mPage);
        mWebView.destroy();
        mPage = null;
        mWebView = null;
        mGamePad = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        InterstitialAd interstitialAd = FlashInterstitialAd.getInstance().mInterstitialAd;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (mGamePad != null && mGamePad.mInEditMode) {
            mGamePad.mExitEditPopup = new ExitEditPopupWindow(this, mGamePad);
            mGamePad.mExitEditPopup.showAtLocation(mPage, Gravity.CENTER, 0, 0);
        } else if (mPage != null) {
            leavePage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (mPage != null) {
            menu.add(Menu.NONE, MENU_PROFILES, Menu.NONE, "Game pad profiles");
            menu.add(Menu.NONE, MENU_EDIT_GAMEPAD, Menu.NONE, "Edit game pad");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PROFILES && mPage != null) {
            new ProfileSelectPopupWindow(this).showAtLocation(mPage, Gravity.CENTER, 0, 0);
            return true;
        } else if (item.getItemId() == MENU_EDIT_GAMEPAD && mGamePad != null) {
            mGamePad.setInEditMode(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
