/*
 * Robolectric tests that drive FileBrowserActivity over a small file tree on the SD card root.
 * They check the sorted listing and its icons, the remembered directory, breadcrumb and back
 * navigation, the title icons, playback hand-off, the refusal messages, deletion and the bottom
 * ad. setUp wipes and rebuilds the tree before each test, and open starts a fresh activity. Every
 * step that changes the listing is followed by settle, because the new rows may only appear after
 * further looper tasks or background work. The names, row, tap and longPress helpers find rows by
 * file name through the adapter, so names in a listing must be unique.
 */
package com.brironia.swfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.view.FileItemView;
import com.brironia.swfplayer.view.directory.DirectorySelectorView;
import com.brironia.swfplayer.view.directory.FileDirectory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Root of the test tree: every file the tests create lives under it, and setUp deletes it
     * whole.
     */
    private final File sdcard = FileDirectory.STORAGE_SDCARD;
    /**
     * Set by open; each call to open replaces both this and list, so the helpers always act on the
     * newest activity.
     */
    private FileBrowserActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // ShadowDialog.reset clears the record of shown dialogs, so getLatestDialog returns null
        // until this test shows one.
        TestSupport.reset();
        ShadowDialog.reset();
        // Starts from an empty tree so that files created or deleted by an earlier test cannot
        // leak into this one.
        delete(sdcard);
        new File(sdcard, "music").mkdirs();
        new File(sdcard, "Games/arcade").mkdirs();
        // The expected root listing built from these is Games, music, A.swf, b.swf, clip.flv,
        // notes.txt: folders first, and .hidden.swf (leading dot) never listed.
        for (String name : new String[] {"b.swf", "A.swf", "clip.flv", "notes.txt", ".hidden.swf", "Games/jump.swf"}) {
            new File(sdcard, name).createNewFile();
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; for a plain
     * file or a missing path listFiles returns null and only the final delete runs.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so the first listing has
        // already been asked for when settle runs.
        activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.file_list);
        settle();
    }

    /** Runs the main looper until the listing that the last step asked for is shown. */
    private void settle() throws InterruptedException {
        // idleFor moves the paused main looper's clock 250 ms ahead and runs the posts that fall
        // due; the loop then waits at most 500 rounds of 10 ms, about five seconds, for a visible
        // list with at least one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        for (int i = 0; i < 500 && (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are File objects, and only the last path element is compared.
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private FileItemView row(String name) {
        int position = names().indexOf(name);
        // Builds a fresh row view for the position instead of reading one on screen, so a row
        // exists even if the ListView was never laid out.
        return (FileItemView) list.getAdapter().getView(position, null, list);
    }

    private void tap(String name) throws Exception {
        int position = names().indexOf(name);
        // performItemClick calls the list's OnItemClickListener; the position is passed as the id
        // too.
        list.performItemClick(row(name), position, position);
        settle();
    }

    private boolean longPress(String name) {
        int position = names().indexOf(name);
        // Calls the long-click listener directly and returns its result: the tests expect true for
        // a file (press consumed) and false for a folder.
        return list.getOnItemLongClickListener().onItemLongClick(list, row(name), position, position);
    }

    private void back() throws Exception {
        // The back key goes straight to onKeyDown, which either steps up a level or leaves the
        // browser.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private void titleIcon(int index) throws Exception {
        // Icons sit in the title's icon box in adapter order; the tests use index 0 to go home and
        // index 1 to toggle the file filter.
        ViewGroup icons = activity.findViewById(R.id.customtitleview_iconbtn_box);
        icons.getChildAt(index).performClick();
        settle();
    }

    @Test
    public void opensSdCardSortedWithFoldersFirstAndIcons() throws Exception {
        open(new Intent());
        assertEquals(Arrays.asList("Games", "music", "A.swf", "b.swf", "clip.flv", "notes.txt"), names());
        assertEquals(R.drawable.ic_folder, shadowOf(row("Games").mIconView.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row("Games").mIndicatorView.getVisibility());
        assertEquals(R.drawable.ic_flash, shadowOf(row("clip.flv").mIconView.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, row("clip.flv").mIndicatorView.getVisibility());
        assertEquals(R.drawable.ic_document, shadowOf(row("notes.txt").mIconView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void reopensTheLastDirectoryElseTheSdCard() throws Exception {
        open(new Intent());
        tap("Games");
        assertEquals(Arrays.asList("arcade", "jump.swf"), names());

        open(new Intent());
        assertEquals(Arrays.asList("arcade", "jump.swf"), names());

        delete(new File(sdcard, "Games"));
        open(new Intent());
        assertEquals(Arrays.asList("music", "A.swf", "b.swf", "clip.flv", "notes.txt"), names());
    }

    @Test
    public void breadcrumbAndBackWalkTheTree() throws Exception {
        open(new Intent());
        tap("Games");
        // The breadcrumb container alternates labels and separators, so the labels sit at even
        // indexes.
        ViewGroup crumbs = ((DirectorySelectorView) activity.findViewById(R.id.directory_selector)).mContainer;
        List<String> levels = new ArrayList<String>();
        for (int i = 0; i < crumbs.getChildCount(); i += 2) {
            levels.add(((TextView) crumbs.getChildAt(i)).getText().toString());
        }
        // Splitting an absolute path on '/' gives an empty first element, which is replaced by the
        // root label: /a/Games becomes root, a, Games.
        List<String> expected = new ArrayList<String>(Arrays.asList(new File(sdcard, "Games").getAbsolutePath().split("/")));
        expected.set(0, activity.getString(R.string.directory_path_root));
        assertEquals(expected, levels);

        // The level before the last is the SD card.
        crumbs.getChildAt(crumbs.getChildCount() - 3).performClick();
        // Clicking a crumb reloads the listing, so the test waits for it like any other step.
        settle();
        assertEquals("Games", names().get(0));

        tap("Games");
        tap("arcade");
        // Back climbs one directory at a time, from arcade to Games to the root; at the root it
        // finishes the activity and starts BrowserApp.
        back();
        assertEquals(Arrays.asList("arcade", "jump.swf"), names());
        back();
        assertEquals("Games", names().get(0));
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        assertEquals(BrowserApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleIconsGoHomeAndToggleTheFilter() throws Exception {
        open(new Intent());
        tap("Games");
        titleIcon(0);
        assertEquals("Games", names().get(0));

        titleIcon(1);
        assertTrue(UserPreference.getInstance(activity).getFileFilter());
        assertEquals(Arrays.asList("Games", "music", "A.swf", "b.swf", "clip.flv"), names());
        titleIcon(1);
        assertFalse(UserPreference.getInstance(activity).getFileFilter());
        assertTrue(names().contains("notes.txt"));
    }

    @Test
    public void tappingAFlashFilePlaysIt() throws Exception {
        open(new Intent());
        tap("A.swf");
        assertEquals(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=" + new File(sdcard, "A.swf").getAbsolutePath(),
                Tabs.getInstance().mPendingUrl);
        assertTrue(activity.isFinishing());
        assertEquals(BrowserApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A name that holds URL characters reaches the player whole.
        File odd = new File(sdcard, "a&b #1+50%.swf");
        odd.createNewFile();
        open(new Intent());
        tap(odd.getName());
        // The name holds &, #, + and %, yet reading the path query parameter back must give the
        // exact path, so the activity has to encode the name inside the URL.
        assertEquals(odd.getAbsolutePath(), Uri.parse(Tabs.getInstance().mPendingUrl).getQueryParameter("path"));
    }

    @Test
    public void otherFilesAreRefusedWithAMessage() throws Exception {
        open(new Intent());
        tap("notes.txt");
        assertEquals(activity.getString(R.string.file_open_failed), ShadowToast.getTextOfLatestToast());
        assertNull(Tabs.getInstance().mPendingUrl);

        open(new Intent().putExtra("type", "video"));
        tap("clip.flv");
        assertEquals(activity.getString(R.string.video_open_failed), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the next assertion proves that notes.txt raised its own
        // message instead of still seeing the .flv one.
        ShadowToast.reset();
        tap("notes.txt");
        assertEquals(activity.getString(R.string.video_open_failed), ShadowToast.getTextOfLatestToast());
        assertNull(Tabs.getInstance().mPendingUrl);
        // In video mode a .swf still plays, with &video=true appended to the player URL.
        tap("b.swf");
        assertEquals(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=" + new File(sdcard, "b.swf").getAbsolutePath()
                + "&video=true", Tabs.getInstance().mPendingUrl);
    }

    @Test
    public void longPressDeletesAFileAfterConfirmation() throws Exception {
        open(new Intent());
        assertFalse(longPress("music"));
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(longPress("notes.txt"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negativeButton).performClick();
        settle();
        assertTrue(names().contains("notes.txt"));

        longPress("notes.txt");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle();
        assertFalse(new File(sdcard, "notes.txt").exists());
        assertFalse(names().contains("notes.txt"));
    }

    @Test
    public void bottomAdsShowUntilOpenedOnce() throws Exception {
        Class<?>[] screens = {FileBrowserActivity.class, SampleBrowserActivity.class, SettingActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            View ad = Robolectric.buildActivity((Class<Activity>) screen).setup().get().findViewById(R.id.adView);
            assertEquals(View.VISIBLE, ad.getVisibility());
            ad.performClick();
            assertEquals(View.GONE, ad.getVisibility());
            @SuppressWarnings("unchecked")
            View next = Robolectric.buildActivity((Class<Activity>) screen).setup().get().findViewById(R.id.adView);
            assertEquals(View.GONE, next.getVisibility());
        }
        assertTrue(GeckoApplication.sFileBrowserBottomAdClicked);
        assertTrue(GeckoApplication.sSampleBrowserBottomAdClicked);
        assertTrue(GeckoApplication.sSettingBottomAdClicked);
    }
}
