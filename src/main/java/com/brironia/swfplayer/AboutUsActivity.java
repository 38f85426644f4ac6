/*
 * Shows the about screen with the app version and a contact row. Tapping the contact row opens a
 * mail chooser with a feedback message prefilled with device details. Tapping the title returns to
 * the browser and closes this screen.
 */
package com.brironia.swfplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironia.swfplayer.utils.ActivityUtils;
import com.brironia.swfplayer.utils.Utils;
import com.brironia.swfplayer.view.CustomTitleView;

import org.mozilla.gecko.GeckoActivity;
import org.mozilla.gecko.R;

public class AboutUsActivity extends GeckoActivity implements View.OnClickListener
	{
		private CustomTitleView	mTitleView	= null;

		private LinearLayout	mContactUsLL;
		private TextView mVersionNameTv;

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_about_us);

				mTitleView = (CustomTitleView) findViewById(R.id.titlebar);
				mTitleView.setOnBackClickListener(this);
				
				mContactUsLL = (LinearLayout) findViewById(R.id.contact_us_ll);
				mContactUsLL.setOnClickListener(this);
				
				mVersionNameTv = (TextView) findViewById(R.id.version_name);
				// The version text comes from Utils.getVersion, the same value that is written
				// into the feedback email below.
				mVersionNameTv.setText(Utils.getVersion(this));
			}

		@Override
		public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.customtitleview_titletext) {
					startBrowser();
					finish();
				}
				else if (id == R.id.contact_us_ll) {
					// ACTION_SENDTO with a mailto: URI limits the choices to email apps; the
					// recipient comes from the brironia_email string resource.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"+getResources().getString(R.string.brironia_email)));
					intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.email_title));

					String versionName = Utils.getVersion(this);
					String phoneModel = Build.MODEL;
					String versionRelease = Build.VERSION.RELEASE;
					String currentLocale = getResources().getConfiguration().locale.toString();

					StringBuilder sb = new StringBuilder(getResources().getString(R.string.email_feedback_body));

					// Four blank lines separate the user's message area from the diagnostic lines,
					// for example "App Version:" followed by the version and a newline.
					sb.append("\n\n\n\n").append("App Version:").append(versionName).append('\n');
					sb.append("Phone Model:").append(phoneModel).append('\n');
					sb.append("Android System:").append(versionRelease).append('\n');
					sb.append("Locale:").append(currentLocale).append('\n');

					intent.putExtra(Intent.EXTRA_TEXT,sb.toString());

					ActivityUtils.startActivity(this,Intent.createChooser(intent,"Send E-Mail"));
				}
			}
	}
