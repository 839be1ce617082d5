/*
 * Checks AppHelper's rules directly, one rule per test: shared preferences by screen name, colour
 * name and code mapping, share text per channel, the intro shown once, and the exit offer
 * countdown. Each test starts from TestSupport.resetProcess, so stored counts such as "numRun" and
 * "exits" begin fresh. The intro and exit tests launch real screens and assert on what they start
 * or finish.
 */
package bible.audio.free.offline.richsatisfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bible.audio.free.offline.R;
import bible.audio.free.offline.Splash;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.naamiable.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    /**
     * The singleton the app itself uses, so these checks match the screens' behaviour.
     */
    private final AppHelper helper = AppHelper.INSTANCE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    // Rule: every screen's name gives the one "BiblePreferences" file.
    @Test
    public void prefsAreOneFileWhateverTheScreenName() {
        // commit writes synchronously, so the read through another screen name and the direct read
        // of "BiblePreferences" see the value at once.
        helper.getPrefs(app, "ValleBesid").edit().putInt("numRun", 4).commit();
        assertEquals(4, helper.getPrefs(app, "ChapterActivity").getInt("numRun", 0));
        assertEquals(4, app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getInt("numRun", 0));
    }

    // Rule: the ten colour names map to codes 1..10 and back; 0 and unknown names mean no mark.
    @Test
    public void colourCodeRoundTrip() {
        // For each name the code must lie in 1..10 and map back to the same name. The set of
        // resolved colours must end with 10 entries, so no two names share a colour.
        String[] names = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue", "SoftMarineblue",
                "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};
        Set<Integer> colours = new HashSet<>();
        for (String name : names) {
            int code = helper.getColorCode(name);
            assertTrue(code >= 1 && code <= 10);
            assertEquals(name, helper.getColorName(code));
            colours.add(helper.getColorByName(app, name));
        }
        assertEquals(10, colours.size());
        // Code 0 has no name, and the unknown name "None" gives code 0 and colour 0, the values
        // that mean no mark.
        assertNull(helper.getColorName(0));
        assertEquals(0, helper.getColorCode("None"));
        assertEquals(0, helper.getColorByName(app, "None"));
    }

    // Rule: the share text differs per channel: FB a quote, WA bold reference with the store link, Other a footer.
    @Test
    public void shareTextPerChannel() {
        // With John, 3, 16: "FB" gives exactly "\"Verse text\" (John 3:16)". "WA" starts with
        // "*John 3:16*" on its own line and includes the store link. "Other" starts with the plain
        // reference and includes the app name.
        String fb = helper.buildShareText(app, "FB", "John", "3", "16", "Verse text");
        String wa = helper.buildShareText(app, "WA", "John", "3", "16", "Verse text");
        String other = helper.buildShareText(app, "Other", "John", "3", "16", "Verse text");
        String link = app.getString(R.string.helper_market_url, app.getPackageName());
        assertEquals("\"Verse text\" (John 3:16)", fb);
        assertTrue(wa.startsWith("*John 3:16*\nVerse text") && wa.contains(link));
        assertTrue(other.startsWith("John 3:16\nVerse text") && other.contains(app.getString(R.string.app_name)));
        assertNotEquals(wa, other);
    }

    // Rule: finishing the intro records it, so the launcher then goes straight home.
    @Test
    public void finishedIntroIsNotShownAgain() throws Exception {
        // On the first run Splash starts IntroActivity. Once finishIntro has finished the intro, a
        // new Splash starts ValleBesid.
        assertEquals(IntroActivity.class.getName(), next(TestSupport.launch(new Intent(app, Splash.class))));
        Activity intro = TestSupport.launch(new Intent(app, IntroActivity.class));
        helper.finishIntro(intro, "IntroActivity");
        assertTrue(intro.isFinishing());
        assertEquals(ValleBesid.class.getName(), next(TestSupport.launch(new Intent(app, Splash.class))));
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A back press on a new home screen shows the exit offer, and "yes" is clicked. Idling runs
     * whatever that click posted before the caller checks the result.
     */
    private ValleBesid exitYes() throws Exception {
        ValleBesid home = (ValleBesid) TestSupport.launch(new Intent(app, ValleBesid.class));
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    // Rule: the exit offer takes the place of exiting "exits" times, counted down, then yes exits; its exit button ends the run.
    @Test
    public void exitOfferCountsDownThenExits() throws Exception {
        // Loops once per count in rhumiliaResid. Each "yes" stores one fewer in "exits", for
        // example left - 1, and keeps the home screen open while a second dialog appears.
        app.onCreate();
        for (int left = Integer.parseInt(app.getString(R.string.rhumiliaResid)); left > 0; left--) {
            ValleBesid home = exitYes();
            assertFalse(home.isFinishing());
            assertEquals(left - 1, helper.getPrefs(app, "").getInt("exits", -1));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.isFinishing());
            assertTrue(helper.shouldClose(home));
        }
        // Once "exits" has reached 0, "yes" finishes the home screen directly and the count stays
        // at 0.
        assertTrue(exitYes().isFinishing());
        assertEquals(0, helper.getPrefs(app, "").getInt("exits", -1));
    }
}
