/*
 * Serves two roles: its static helpers let the other tests launch, start, press back and pick menu
 * items, and its one test replays steps for a whole session. run keeps the shown activities on a
 * stack with the front one on top. After each step it starts any activity that the front one asked
 * for and removes the front one if it is finishing, so the stack follows what Android would show.
 */
package com.torvivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app here, with Robolectric as the Android host (README's start command; the test
 * command leaves it out). It does the host's part only: starts the manifest's MAIN/LAUNCHER
 * activity, plays the user's steps from -Dsteps (a button tag such as 3, a view id name such as
 * goButton, back, menu), starts each activity the app asks for and lets its page finish loading,
 * and saves the screen in front to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    static Activity launch() throws Exception {
        // The launcher activity is looked up through the package manager and written into the
        // intent as an explicit class, because start builds the activity from that class name.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setClassName(intent.getPackage(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(intent);
    }

    /**
     * The intent must name a component, or getComponent() is null and this throws. setup() takes
     * the activity through create, start and resume, so its views exist when this returns.
     */
    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Back, pressed and released, as Android sends it. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs any tasks the key posted, such as a finish or a toast,
        // before the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu's item with this id, picked. */
    static void menu(Activity activity, int item) {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // This acts as a stack: push and peek work on the same end, so peek is always the screen
        // in front.
        Deque<Activity> shown = new ArrayDeque<>();
        shown.push(launch());
        // An unset or blank property splits into one empty step, which matches no branch, so the
        // app is only launched and then drawn.
        for (String step : System.getProperty("steps", "").split("\\s+")) {
            Activity top = shown.peek();
            if (step.equals("back")) {
                back(top);
            } else if (step.equals("menu")) {
                menu(top, 0);
            } else if (!step.isEmpty()) {
                // A step is first tried as a tag and then as an id name. If the name is unknown,
                // getIdentifier gives 0, the view stays null, and the click throws.
                View view = top.getWindow().getDecorView().findViewWithTag(step);
                if (view == null) {
                    view = top.findViewById(top.getResources().getIdentifier(step, "id", top.getPackageName()));
                }
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The started intent is read before the finishing activity is popped, so a page that
            // an activity opens as it closes is still shown.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (top.isFinishing()) {
                shown.pop();
            }
            if (next != null) {
                shown.push(start(next));
                // Only activities with a contentview WebView get a simulated load finish, which
                // closes their loading dialog as ContentActivityTest expects.
                WebView web = shown.peek().findViewById(R.id.contentview);
                if (web != null) {
                    // The page that the WebView loads finishes loading.
                    ShadowWebView page = shadowOf(web);
                    page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
                }
            }
            // If back closed the last activity, the run ends here and no screen is saved.
            if (shown.isEmpty()) {
                System.out.println("The app has closed.");
                return;
            }
        }
        View screen = shown.peek().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes draw
        // produce real pixels, and the target directory must already exist for the file to open.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png showing " + shown.peek().getLocalClassName());
    }
}
