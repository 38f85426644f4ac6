/*
 * Hosts the settings screen. onCreate inflates the layout, points the title bar's back listener at
 * this activity, and builds a list of page views with a matching list of tab titles. The page
 * views go to the inner pager adapter, which the tab layout then follows. The adapter reads the
 * activity's title list directly, so the two lists must stay index-aligned. A bottom banner ad is
 * requested only while an application-wide flag says it has not yet been opened; opening it hides
 * the banner and sets that flag.
 */
package com.brironia.swfplayer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brironia.swfplayer.view.CustomTitleView;
import com.brironia.swfplayer.view.settings.SettingsGeneralView;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.gecko.GeckoActivity;
import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.R;

public class SettingActivity extends GeckoActivity implements View.OnClickListener
{
	// Title.
	private CustomTitleView  mTitleView;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	
	// Settings content.
	private View mGeneralView;
	/**
	 * Tab titles, kept at the same indexes as mViewList; the pager adapter's getPageTitle reads
	 * this list directly.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	private List<View> mViewList = new ArrayList<View>();
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Set settings view content.
        setContentView(R.layout.activity_setting);
        
        // Find views.
        mTitleView  = (CustomTitleView) findViewById(R.id.titlebar);
        // The activity itself receives title bar clicks through onClick below.
        mTitleView.setOnBackClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        
        // Create 'General' view.
        mGeneralView = new SettingsGeneralView(this);
        // Page 0 is the general settings view; its title is added at the same index, so
        // getPageTitle(0) returns it.
        mViewList.add(mGeneralView);
        mTitleList.add(getResources().getString(R.string.setting_general));
        
        // Data adapter.
        SettingPagerAdapter adapter = new SettingPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0))); 
        // Binding happens after the adapter is set, so the tab layout can take its tab labels from
        // the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        
        // Bottom AD.
        if(!GeckoApplication.sSettingBottomAdClicked) {
	        final AdView view = (AdView)findViewById(R.id.adView);
	        view.setAdListener(new AdListener() {
	        	@Override
	            public final void onAdLoaded() {
	                // The banner stays hidden until an ad has actually loaded.
	                view.setVisibility(View.VISIBLE);
	            }
	            
	            @Override
	            public final void onAdOpened() {
	            	// Opening the ad hides the banner and records the open, so later onCreate
	            	// calls skip the whole ad request.
	            	view.setVisibility(View.GONE);
	            	GeckoApplication.sSettingBottomAdClicked = true;
	            }
	        });
	        AdRequest.Builder builder = new AdRequest.Builder();
	        builder.addTestDevice("ACEA08799E3E640C1B3680743EE6559C");
	        view.loadAd(builder.build());
        }
    }
	
	// On click event handle.
	@Override
	public void onClick(View view)
	{
		final int viewId = view.getId();
	    // Only a click on the view with the title-text id leaves settings: it starts the browser
	    // and then closes this activity.
	    if(viewId == R.id.customtitleview_titletext)
	    {
	    	startBrowser();
	    	finish();
	    }
	}
	
	// Pager adapter.
	private final class SettingPagerAdapter extends PagerAdapter
	{
		private List<View> mViewList;
		
		public SettingPagerAdapter(List<View> viewList)
		{
			// Keeps the activity's own list reference rather than a copy.
			mViewList = viewList;
		}
		
		@Override
		public final int getCount()
		{
			return mViewList.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is the page view itself, so a view matches only by identity.
			return view == object;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The same view instance is added here, returned as the key, and removed again in
			// destroyItem, so pages are reused rather than rebuilt.
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mViewList.get(position));
		}
		
		@Override
        public final CharSequence getPageTitle(int position)
		{
			return mTitleList.get(position);
		}
	}
}
