/*
 * Robolectric tests for the Splash launcher and IntroActivity's slide pager. Splash chooses the
 * intro or ValleBesid from the state preference, the granted permissions and the overlay setting.
 * The intro's Perm_ extras decide which slides it builds. Tests move the ViewPager, find each
 * slide fragment by its slider-position argument, click its controls, and read the requested
 * permissions and started intents.
 */
package bible.audio.free.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import bible.audio.free.offline.naamiable.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    private Intent splash() throws Exception {
        // Splash is launched only to read the first intent it starts.
        return HomeTest.next(TestSupport.launch(new Intent(app, Splash.class)), null);
    }

    /**
     * page is a pager index. Slides are found by their own slider-position number, which differs
     * from the index once slides are left out.
     */
    private IntroActivity intro(boolean location, boolean state, int page) throws Exception {
        IntroActivity a = (IntroActivity) TestSupport.launch(new Intent(app, IntroActivity.class)
                .putExtra("Perm_Location", location).putExtra("Perm_State", state));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(page);
        TestSupport.idleUntil(() -> true);
        return a;
    }

    private static android.view.View slide(FragmentActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment without arguments would fail here with a NullPointerException, so only
            // slide fragments are expected in the manager.
            if (f.getArguments().getInt("slider-position") == position) {
                return f.getView();
            }
        }
        // Raised when the pager hasn't created a fragment for that slide, for instance one outside
        // the loaded pages.
        throw new AssertionError("no slide " + position);
    }

    // Start: the launcher opens the intro with the slides still needed, else home with Ref "Splash".
    @Test
    public void launcherOpensIntroWithNeededSlidesOrHome() throws Exception {
        // With state 0 and no permissions there are three slides. State 1 with coarse location
        // granted gives four, and Perm_Location becomes true.
        HomeTest.prefs().edit().putInt("state", 0).commit();
        Intent next = splash();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((ViewPager) TestSupport.launch(next).findViewById(R.id.view_pager)).getAdapter().getCount());
        HomeTest.prefs().edit().putInt("state", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        next = splash();
        assertTrue(next.getBooleanExtra("Perm_Location", false));
        assertEquals(4, ((ViewPager) TestSupport.launch(next).findViewById(R.id.view_pager)).getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once phone state and overlay are also granted, Splash skips the intro and starts
        // ValleBesid with Ref Splash.
        ShadowSettings.setCanDrawOverlays(true);
        next = splash();
        assertEquals(ValleBesid.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("Ref"));
    }

    // Intro: next walks the slides, running each passed slide's step; get started on the last one finishes into home (Ref "IntroActivity").
    @Test
    public void nextAndGetStartedFinishIntoHome() throws Exception {
        IntroActivity a = (IntroActivity) TestSupport.launch(new Intent(app, IntroActivity.class));
        ViewPager pager = a.findViewById(R.id.view_pager);
        Button button = a.findViewById(R.id.button);
        // The loop clicks next count minus one times, so the button ends on the last page, reading
        // get started.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            assertEquals(a.getString(R.string.intro_next), button.getText().toString());
            button.performClick();
            TestSupport.idleUntil(() -> true);
        }
        assertEquals(a.getString(R.string.intro_get_started), button.getText().toString());
        // Passing the slides requests READ_PHONE_STATE along the way.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        button.performClick();
        Intent home = HomeTest.next(a, ValleBesid.class);
        assertEquals("IntroActivity", home.getStringExtra("Ref"));
        assertTrue(a.isFinishing());
    }

    // Intro: a slide's image or skip control runs its permission action (phone state, overlay).
    @Test
    public void slideImageAndSkipRunPermissionAction() throws Exception {
        IntroActivity a = intro(true, false, 1);
        slide(a, 2).findViewById(R.id.qtrespKilled).performClick();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        TestSupport.idleUntil(() -> true);
        // Drains intents left over from the page change, so the next read sees only the overlay
        // control's intent.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        slide(a, 3).findViewById(R.id.rpoorFxya).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    }

    // Intro: the last slide's control offers "never ask"; then the launcher goes straight home.
    @Test
    public void lastSlideNeverAskSkipsIntroAfterwards() throws Exception {
        IntroActivity a = intro(true, true, 2);
        TextView skip = slide(a, 6).findViewById(R.id.rpoorFxya);
        // On the last slide the skip control reads panywherLittle and opens a dialog. Its positive
        // button stores neverPermissions true, after which Splash starts ValleBesid directly.
        assertEquals(a.getString(R.string.panywherLittle), skip.getText().toString());
        skip.performClick();
        HomeTest.press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(HomeTest.prefs().getBoolean("neverPermissions", false));
        assertEquals(ValleBesid.class.getName(), splash().getComponent().getClassName());
    }

    // Rule: without the vendor's security app, the background-start slide's step (tap, or the next slide's turn) opens nothing.
    @Test
    public void backgroundStartStepWithoutVendorAppOpensNothing() throws Exception {
        // With checkActivities on, starting an intent that nothing resolves fails instead of being
        // recorded. So an empty queue shows nothing was started.
        shadowOf(app).checkActivities(true);
        IntroActivity a = (IntroActivity) TestSupport.launch(new Intent(app, IntroActivity.class).putExtra("Perm_Location", true)
                .putExtra("Perm_State", true).putExtra("Perm_Overlay", true).putExtra("Is_Xiaomi", true));
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        TestSupport.idleUntil(() -> true);
        slide(a, 5).findViewById(R.id.qtrespKilled).performClick();
        pager.setCurrentItem(2);
        TestSupport.idleUntil(() -> true);
        // Neither the tap on slide 5 nor the move to page 2 may start an activity, and the intro
        // stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
