package com.brironia.swfplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brironia.swfplayer.server.HttpService;
import com.brironia.swfplayer.utils.FlashHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        assertEquals(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/web/samples/" + samples[0] + "&assets=true", url);
        assertTrue(activity.isFinishing());
        assertEquals(BrowserApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The screen asked for the player server; the page it loads points at the sample's bytes.
        Intent serverIntent = shadowOf(activity).getNextStartedService();
        ServiceController<HttpService> server = Robolectric.buildService(HttpService.class, serverIntent).create().startCommand(0, 1);
        try {
            Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(TestSupport.get(url).text());
            assertTrue(src.find());
            try (InputStream in = activity.getAssets().open("web/samples/" + samples[0])) {
                assertArrayEquals(in.readAllBytes(), TestSupport.get(src.group(1)).body);
            }
        } finally {
            server.destroy();
        }
    }
}
