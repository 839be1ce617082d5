/*
 * Shared helpers that reset static state between Robolectric tests, idle the main looper until a
 * condition holds, and keep a single screen in front. open and launch go through one static slot,
 * so each new screen closes the one before it. resetProcess empties that slot too, so it has to
 * run before a test's first open.
 */
package bible.audio.free.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ui.gesture.BibleDatabase;

/** What every test needs: a fresh process state, and waiting for the loaders' background work. */
public final class TestSupport {

    /** The screen in front: the one the test opened last. */
    private static ActivityController<? extends Activity> front;

    private TestSupport() {
    }

    /**
     * Robolectric gives each test a new application and data folder, but statics live on:
     * the database singleton is dropped so it opens the new folder's database, and AppCompat
     * forgets the earlier tests' screens, which a night mode change would rebuild.
     */
    public static void resetProcess() throws Exception {
        // The singleton is set to null by reflection, so the next getInstance builds a new one on
        // this test's data folder.
        Field instance = BibleDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // AppCompat's static set of delegates is emptied, so a mode change reaches only the
        // screens this test opened.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // The application's statics go back to their starting values, so each test starts from the
        // same state whatever earlier tests set.
        BibleApplication.storedSetting = "DEFAULT";
        BibleApplication.initDone = false;
        BibleApplication.prepareDone = false;
        BibleApplication.counter = 0;
        BibleApplication.location = null;
        BibleApplication.admobEnabled = false;
        BibleApplication.facebookEnabled = false;
        BibleApplication.facebookAdAttempts = 0;
        BibleApplication.admobAdAttempts = 0;
        BibleApplication.admobAdLoaded = false;
        BibleApplication.backPressCount = 0;
        BibleApplication.lastPage = 0;
        BibleApplication.launchCount = 0;
        BibleApplication.resetFlag = 0;
        front = null;
    }

    /** Runs the main looper until the condition holds (loaders answer from a background thread). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time; each pass idles the looper before testing, so a condition
        // already met returns on the first pass without sleeping.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep lets background threads progress before the looper is idled again.
            Thread.sleep(20);
        }
        // A timeout returns false instead of throwing; callers wrap the call in assertTrue.
        return false;
    }

    /** Starts the activity an intent names, as Android would (create, start, resume, visible). */
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name its component, or getComponent gives null and this throws;
        // asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(Robolectric.buildActivity(cls, intent)).get();
    }

    /**
     * Closes the screen in front (pause, stop, destroy): on a phone only one screen is in front, and
     * an earlier screen's reload must not show its message over a later screen's.
     */
    public static void close() {
        // A screen that is already destroyed is not driven through pause, stop and destroy again.
        if (front != null && !front.get().isDestroyed()) {
            front.pause().stop().destroy();
        }
    }

    /** Brings the controller's screen to the front, first closing the one that was there. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<T> next) {
        // setup takes the controller through create, start, resume and visible; idling afterwards
        // runs work posted during startup before the caller looks.
        close();
        front = next.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}
