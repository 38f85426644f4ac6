/*
 * Checks that SampleBrowserActivity lists one row per asset under web/samples and shows the first
 * row's name, formatted byte size and flash icon. Picking that row stores a player URL for the
 * asset in Tabs, finishes the activity and starts BrowserApp.
 */
package com.brironia.swfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brironia.swfplayer.utils.FlashHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SampleBrowserTest {
    @Test
    public void listsSamplesAndPickingOnePlaysIt() throws Exception {
        TestSupport.reset();
        SampleBrowserActivity activity = Robolectric.buildActivity(SampleBrowserActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sample_list);
        String[] samples = activity.getAssets().list("web/samples");
        assertTrue(samples.length >= 2);
        assertEquals(samples.length, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The expected size is the asset's full byte count, formatted by Formatter.formatFileSize
        // just as the row should show it; for example 2048 bytes would read as about 2 kB.
        long size;
        try (InputStream in = activity.getAssets().open("web/samples/" + samples[0])) {
            size = in.readAllBytes().length;
        }
        assertEquals(samples[0], ((TextView) row.findViewById(R.id.download_title)).getText().toString());
        assertEquals(Formatter.formatFileSize(activity, size),
                ((TextView) row.findViewById(R.id.download_size)).getText().toString());
        assertEquals(R.drawable.ic_flash,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.download_icon)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        String url = Tabs.getInstance().mPendingUrl;
        // The path is relative to the assets root and starts with a slash; assets=true marks it as
        // an app asset rather than a file on storage.
        assertEquals(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/web/samples/" + samples[0] + "&assets=true", url);
        assertTrue(activity.isFinishing());
        assertEquals(BrowserApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
