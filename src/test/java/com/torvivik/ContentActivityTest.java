/*
 * Drives the content page under Robolectric by opening it from the main screen as a user would,
 * with Launcher starting each activity that is asked for. The tests check three things: which
 * asset the WebView loads and when the loading dialog closes, the scroll offsets that back stores
 * in ContentActivity's preferences, and how the options menu restores those offsets.
 */
package com.torvivik;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /** Page n, opened from the main screen by its category button and the go button. */
    private static Activity open(int n) throws Exception {
        // The page number is turned into the String tag, so open(5) looks for the tag "5". Go then
        // asks for the page, and the intent it started is taken from the shadow and run as a live
        // activity.
        Activity main = Launcher.launch();
        main.getWindow().getDecorView().findViewWithTag("" + n).performClick();
        main.findViewById(R.id.goButton).performClick();
        return Launcher.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void goOpensPickedPageWithLoadingDialogUntilItFinishes() throws Exception {
        Activity page = open(5);
        WebView web = page.findViewById(R.id.contentview);
        // Page n loads the asset n.htm, so page 5 gives 5.htm.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/5.htm", url);
        // Reading the asset ties the page's heading to the same toptitle5 string that the main
        // screen shows for category 5.
        String html = new String(page.getAssets().open("5.htm").readAllBytes(), UTF_8);
        assertTrue(html.contains("<h2>" + page.getString(R.string.toptitle5) + "</h2>"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The shadow WebView never finishes a load on its own, so the finish is sent by hand, and
        // the dialog must still be open until then.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());
    }

    @Test
    public void backSavesScrollOffsetsUnderPageAndCloses() throws Exception {
        Activity page = open(2);
        page.<WebView>findViewById(R.id.contentview).scrollTo(7, 120);
        Launcher.back(page);
        // Offsets are stored as "x,y" under the page number, so scrollTo(7, 120) on page 2 gives
        // "7,120" under key "2".
        assertEquals("7,120", page.getSharedPreferences(ContentActivity.PREFS_NAME, 0).getString("2", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void menuRestoresThatPagesSavedOffsetsOrTop() throws Exception {
        // The entry is committed before the page opens, so it is already in place when menu item 0
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(ContentActivity.PREFS_NAME, 0)
                .edit().putString("2", "7,120").commit();
        Activity page = open(2);
        Launcher.menu(page, 0);
        WebView web = page.findViewById(R.id.contentview);
        assertEquals(7, web.getScrollX());
        assertEquals(120, web.getScrollY());
        // Page 6 has no stored entry, so after scrolling to 5,50 the menu sends it back to 0,0.
        page = open(6);
        web = page.findViewById(R.id.contentview);
        web.scrollTo(5, 50);
        Launcher.menu(page, 0);
        assertEquals(0, web.getScrollX());
        assertEquals(0, web.getScrollY());
    }
}
