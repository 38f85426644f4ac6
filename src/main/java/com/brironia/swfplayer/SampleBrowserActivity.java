/*
 * Lists the built-in Flash samples; tapping one loads it in the browser tab's local player and
 * closes this screen. A bottom ad shows until it has been opened once in the process.
 */
package com.brironia.swfplayer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brironia.swfplayer.adapter.SampleBrowserAdapter;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.utils.ThemeManager;
import com.brironia.swfplayer.utils.Utils;
import com.brironia.swfplayer.view.CustomTitleView;

import java.util.List;

import org.mozilla.gecko.GeckoActivity;
import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;

public class SampleBrowserActivity extends GeckoActivity implements View.OnClickListener
	{

		private ListView		mSampleListView;
		SampleBrowserAdapter	mSampleAdapter;

		private CustomTitleView	mTitleView	= null;

		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_sample_browser);

				mTitleView = (CustomTitleView) findViewById(R.id.titlebar);
				mTitleView.setOnBackClickListener(this);

				mSampleListView = (ListView) findViewById(R.id.sample_list);
				mSampleAdapter = new SampleBrowserAdapter(this);
				mSampleListView.setAdapter(mSampleAdapter);
				mSampleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								List<SampleBrowserAdapter.SampleInfo> samples = mSampleAdapter.mSamplelist;
								// Positions at or beyond the sample count are ignored.
								if (position < samples.size()) {
									SampleBrowserAdapter.SampleInfo sample = samples.get(position);

									// The sample title is appended as it stands under
									// /web/samples/, followed by assets=true; a title "demo.swf"
									// gives
									// .../flashplayer?path=/web/samples/demo.swf&assets=true.
									String url = FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/web/samples/"
										+ sample.title + "&assets=true";
									Tabs.getInstance().loadUrl(url);
									// The tab starts loading before the browser is brought forward
									// and this screen closes.
									startBrowser();
									finish();
								}
							}
					});

				// A cache color hint of 0 makes the list's scrolling background transparent. The
				// divider color comes from the current theme and its height from the thick divider
				// dimension.
				mSampleListView.setCacheColorHint(0);
				mSampleListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getColor(
					R.color.list_divider_color)));
				mSampleListView.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.listview_thick_divider_size));

				// The same static-flag rule as the file browser applies: once this ad is opened,
				// later visits in the process skip the request.
				if (!GeckoApplication.sSampleBrowserBottomAdClicked) {
					final AdView view = (AdView) findViewById(R.id.adView);
					view.setAdListener(new AdListener()
						{

							@Override
							public void onAdLoaded()
								{
									// Shown only once an ad has loaded; opening the ad hides the
									// view and sets the flag.
									view.setVisibility(View.VISIBLE);
								}

							@Override
							public void onAdOpened()
								{
									view.setVisibility(View.GONE);
									GeckoApplication.sSampleBrowserBottomAdClicked = true;
								}
						});
					view.loadAd(new AdRequest.Builder().addTestDevice("ACEA08799E3E640C1B3680743EE6559C").build());
				}
				Utils.testHttpServer(this);
			}

		@Override
		public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.customtitleview_titletext) {
					startBrowser();
					finish();
				}
			}
	}
