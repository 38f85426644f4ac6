/*
 * Builds a home-screen panel of menu rows that start the sample browser, the file browser (plain
 * or video), settings and about screens, or open a market page. onViewCreated binds each row and
 * routes all clicks to onClick, which branches on the clicked view's id. It also hides sections:
 * the no-ad rows always, and the recommendation rows when a fixed separate package is installed.
 * onResume counts resumes and, on the fourth, may show a dialog recommending that package, capped
 * by a counter kept in shared preferences.
 */
package org.mozilla.gecko.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironia.swfplayer.AboutUsActivity;
import com.brironia.swfplayer.FileBrowserActivity;
import com.brironia.swfplayer.SampleBrowserActivity;
import com.brironia.swfplayer.SettingActivity;
import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.utils.ActivityUtils;
import com.brironia.swfplayer.utils.UIUtils;
import com.brironia.swfplayer.utils.Utils;
import com.brironia.swfplayer.view.CustomDialog;

import org.mozilla.gecko.R;

public class SwfPlayerPanel extends HomeFragment implements View.OnClickListener {
    private LinearLayout mSampleGames;
    private LinearLayout mOpen;
    private LinearLayout mOpenVideo;
    private LinearLayout mNewSWFPlayer;
    private LinearLayout mNoAd;
    private LinearLayout mRateus;
    private LinearLayout mSettings;
    private LinearLayout mAppVersion;
    private TextView mVersion;

    /**
     * Counts onResume calls for this fragment instance only; it is not saved, so a new instance
     * starts again at zero.
     */
    private int mResumeCount;
    
    private TextView mNoAdTitle;
    private LinearLayout mNoAdCat;
        
    private TextView mRecommendedTitle;
    private LinearLayout mRecommendedCat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_swfplayer_panel, viewgroup, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Each id must exist in home_swfplayer_panel, because findViewById returns null for a
        // missing id and the setOnClickListener calls below would then throw.
        mSampleGames = (LinearLayout) view.findViewById(R.id.test);
        mOpen = (LinearLayout) view.findViewById(R.id.open);
        mOpenVideo = (LinearLayout) view.findViewById(R.id.open_video);
        mNewSWFPlayer = (LinearLayout) view.findViewById(R.id.new_swfplayer);
        mRateus = (LinearLayout) view.findViewById(R.id.rateus);
        mSettings = (LinearLayout) view.findViewById(R.id.settings);
        mVersion = (TextView) view.findViewById(R.id.version);
        mAppVersion = (LinearLayout) view.findViewById(R.id.app_version);
        
        mNoAdTitle = view.findViewById(R.id.no_ad_category_title);
        mNoAdCat = view.findViewById(R.id.no_ad_category);
        mNoAd = (LinearLayout) view.findViewById(R.id.no_ad);
        
        mRecommendedTitle = (TextView) view.findViewById(R.id.recommend_category_title);
        mRecommendedCat = (LinearLayout) view.findViewById(R.id.recommended_category);

        // The fragment itself is the listener for every row, so a row added later also needs a
        // branch in onClick keyed on its id.
        mSampleGames.setOnClickListener(this);
        mOpen.setOnClickListener(this);
        mOpenVideo.setOnClickListener(this);
        mNewSWFPlayer.setOnClickListener(this);
        mNoAd.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mRateus.setOnClickListener(this);
        mAppVersion.setOnClickListener(this);
        
        // The text is "Ver " plus whatever Utils.getVersion returns for this context.
        mVersion.setText("Ver " + Utils.getVersion(getContext()));
        
        // The no-ad title, category and row are hidden on every view creation, whatever the state.
        mNoAdTitle.setVisibility(View.GONE);
        mNoAdCat.setVisibility(View.GONE);
        mNoAd.setVisibility(View.GONE);        
        
        // hide recommend if already installed new swfplayer
        if (Utils.isInstalled(getContext(), "com.brironia.swf.play")) {            
            mRecommendedTitle.setVisibility(View.GONE);        
            mRecommendedCat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Pre-increment test: the prompt can fire on the fourth resume only, never on the third or
        // fifth.
        mResumeCount ++;
        if( mResumeCount == 4) {
            // The stored counter makes the cap span fragment instances: stored 0, 1 and 2 each
            // allow one prompt, and after the third the stored 3 fails the test, so there are at
            // most three automatic prompts.
            int count = UserPreference.getInstance(getContext()).mPrefs.getInt("recommend_new_player_count", 0);
            if (count < 3) {
                showNewSWFPlayerDialog();
                // The counter goes up even when showNewSWFPlayerDialog shows nothing because the
                // package is already installed.
                UserPreference.getInstance(getContext()).mPrefs.edit().putInt("recommend_new_player_count", count + 1).apply();
            }
        }
    }

    @Override
    protected final void load() {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every branch but new_swfplayer and rateus starts an activity through ActivityUtils with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        if (id == R.id.test) {
            Intent intent = new Intent(getContext(), SampleBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.open) {
            Intent intent = new Intent(getContext(), FileBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.open_video) {
            Intent intent = new Intent(getContext(), FileBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Same activity as the open row; only the "type" extra set to "video" tells the two
            // apart.
            intent.putExtra("type", "video");
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.new_swfplayer) {
            showNewSWFPlayerDialog();
        } else if (id == R.id.no_ad) {

        } else if (id == R.id.rateus) {
            // Passes this app's own package name, so the market page opened is for this app,
            // unlike the dialog button, which passes the recommended package.
            Utils.startMarkets(getContext(), getContext().getPackageName());
        } else if (id == R.id.settings) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityUtils.startActivity(getContext(), intent);
        } else if (id == R.id.app_version) {
            Intent intent = new Intent(getContext(), AboutUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityUtils.startActivity(getContext(), intent);
        }
    }

    private void showNewSWFPlayerDialog() {

        // The same installed-package check as in onViewCreated; a manual click on the
        // new_swfplayer row does nothing once the package is present.
        if (!Utils.isInstalled(getContext(), "com.brironia.swf.play")) {

            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(R.string.new_swfplayer);
            builder.setMessage(R.string.new_swfplayer_dialog_msg);
            builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// The dialog is dismissed before Utils.startMarkets is called for the
                	// recommended package.
                	dialog.dismiss();
                	Utils.startMarkets(getContext(), "com.brironia.swf.play");
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Cancel only dismisses; it does not change the stored prompt counter.
                	dialog.dismiss();
                }
            });

            // The dialog is built and shown each time this method runs; no field keeps a reference
            // to it.
            Dialog dialog = builder.create();
            UIUtils.showDialogSafe(dialog);
        }
    }
}
