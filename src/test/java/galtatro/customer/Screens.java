/*
 * The base class starts the backend before each test and stores a login for USER. Its helpers
 * start screens through Robolectric and poll until answers from other threads reach the main
 * looper. They also follow the intent a screen started and read rows and texts from grids.
 */
package galtatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.Backend;

/** What the screen tests share: a fresh backend, the signed-in customer and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * The customer id stored by signedIn and used in direct backend calls.
     */
    protected static final String USER = "101";

    /**
     * Runs before each test, so a test that called Backend.stop does not leave the next one
     * without a backend.
     */
    @Before
    public void freshBackend() throws Exception {
        Backend.start();
    }

    /**
     * Stores the login row (id, name, shop name) that the screens read for the signed-in customer.
     */
    protected static void signedIn() {
        database login = new database(RuntimeEnvironment.getApplication());
        login.addlogin(USER, "Arun", "Arun Stores");
        login.close();
    }

    /** Runs the main looper until the condition holds: the backend answers on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 50 ms, checks the condition, then sleeps 20 ms so
        // backend threads can answer. After 500 rounds, about 10 s of real sleep, the wait fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the screen never showed what was awaited");
    }

    protected static void waitForToast(final String text) throws Exception {
        // Compares only the latest toast, so a match followed by another toast does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a Snackbar's text in the window that holds the view. */
    protected static void waitForSnackbar(View inWindow, final String text) throws Exception {
        // Searches from the root view, so text shown in a popup window is found too.
        final View root = inWindow.getRootView();
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    protected static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
        // Waits for exactly that count, so a list that overshoots keeps waiting until it fails.
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume. A null intent gives
        // Robolectric's default one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the manifest's launcher entry names, started as a phone would. */
    protected static Activity launchApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("galtatro.customer");
        // Asks the package manager which activity answers a launcher MAIN intent for this package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
    }

    /** The next screen that was asked for, checked by its class and started. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent the screen started, checks its target class, and starts that class with
        // the same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static View row(AdapterView<?> list, int position) {
        // Builds a fresh row view with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void click(AdapterView<?> list, int position) {
        // Clicks with the row view and the adapter's id for that position, as a tap on the grid
        // would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    protected static String text(Activity screen, int id) {
        // Looks the view up from the window's decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
