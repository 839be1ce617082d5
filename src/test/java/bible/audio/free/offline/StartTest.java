/*
 * Reads the launch intent the package manager builds from the manifest, starts that activity,
 * follows the one intent it starts and draws the next screen into a PNG. The launcher must finish
 * after handing on, and the next screen gets about a second to load before it is drawn.
 */
package bible.audio.free.offline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then the screen it hands on to.
 * What that screen shows is saved as target/start.png (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void launcherHandsOnToNextScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity", main);
        // launch takes the activity to resumed, so whatever it starts during startup is recorded
        // by its shadow.
        Activity launcher = TestSupport.launch(main);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher starts no screen", next);
        // The launcher must be finishing once it has handed on.
        assertTrue(launcher.isFinishing());
        Activity screen = TestSupport.launch(next);
        // Fifty rounds of a 20 ms sleep and looper idling give background work about a second of
        // real time to post its results before the screen is drawn.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, 720 by 1280 pixels for 360 by 640 dp at
        // xhdpi; native graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property can redirect the file; the parent folder is created first
        // so the stream can open.
        File out = new File(System.getProperty("start.png", "target/start.png"));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 does not change the output; compress returns
            // false if the image could not be written.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
