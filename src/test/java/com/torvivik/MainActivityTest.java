/*
 * Checks the main screen that the launcher activity opens: which category it starts on, what a
 * category tap shows and which page Go then asks for, and the two-press exit with its warning
 * toast.
 */
package com.torvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void assertShows(Activity main, int girl, int title) {
        // A category is shown correctly when the image was made from the expected drawable id and
        // the title reads the expected string.
        assertEquals(girl, shadowOf(((ImageView) main.findViewById(R.id.girl_view)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(title), ((TextView) main.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void launcherStartsMainScreenWithFirstCategory() throws Exception {
        Activity main = Launcher.launch();
        assertTrue(main instanceof MainActivity);
        assertShows(main, R.drawable.girl1, R.string.toptitle1);
        // The six category buttons carry the String tags "1" to "6" inside relativeLayout2, which
        // is what open(n) and Launcher's numeric steps rely on.
        for (int n = 1; n <= 6; n++) {
            assertTrue(main.findViewById(R.id.relativeLayout2).findViewWithTag("" + n) instanceof ImageButton);
        }
        assertTrue(main.findViewById(R.id.goButton).isShown());
    }

    @Test
    public void categoryTapShowsItAndPicksItsPage() throws Exception {
        Activity main = Launcher.launch();
        main.findViewById(R.id.cihuiButton).performClick();
        assertShows(main, R.drawable.girl3, R.string.toptitle3);
        main.findViewById(R.id.goButton).performClick();
        // The page is passed as the "viewflag" extra. The default 0 would mean the extra is
        // missing, so cihuiButton must select 3.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("viewflag", 0));
    }

    @Test
    public void firstBackWarnsNextExitsAndTapWarnsAgain() throws Exception {
        Activity main = Launcher.launch();
        Launcher.back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After one back has shown the warning, a tap resets it, so the next back warns again (two
        // toasts) instead of exiting, and only the third back finishes.
        main.findViewById(R.id.readButton).performClick();
        Launcher.back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        Launcher.back(main);
        assertTrue(main.isFinishing());
    }
}
