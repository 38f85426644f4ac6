package com.brironia.swfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePanelTest {
    @Test
    public void launcherShowsHomePanelWithVersion() {
        BrowserApp browser = Robolectric.buildActivity(BrowserApp.class).setup().get();
        assertNotNull(browser.findViewById(R.id.test));
        assertEquals("Ver 1.0", ((TextView) browser.findViewById(R.id.version)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.no_ad).getVisibility());
    }
}
