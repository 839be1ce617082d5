/*
 * Opens ThenceTabern with or without a verse in its extras, taps its image, text, share and home
 * views, and checks the intents it starts and the views it fills. Each share is checked through
 * the chooser intent wrapping a SEND intent whose package must match the tapped button. A fake
 * package manager installs the target apps, with or without activities that take images. Random
 * picks of background and verse are tested by tapping until the value changes, within a bounded
 * number of tries.
 */
package bible.audio.free.offline.naamiable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import bible.audio.free.offline.R;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.ValleBesid;
import bible.audio.free.offline.richsatisfi.LineBackgroundTextView;
import ui.gesture.BibleDatabase;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    /**
     * null is the share-to-all target, where the SEND intent carries no package.
     */
    private static final String[] TARGETS = {null, "com.facebook.katana", "com.whatsapp", "com.instagram.android"};
    /**
     * Share buttons in the same order as TARGETS, so BUTTONS[i] must aim at TARGETS[i].
     */
    private static final int[] BUTTONS = {R.id.ofodbJosia, R.id.lzkfiPestle, R.id.huncoverUpside, R.id.cbrakeKgqti};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    private ThenceTabern open(String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThenceTabern.class);
        // Only "verse" puts a verse in the extras, Genesis 1:2 with background index 2; any other
        // value, and null, leaves the screen to pick its own verse.
        if ("verse".equals(from)) {
            intent.putExtra("v_text", "Sample verse 2 of chapter 1.").putExtra("b_name", "Genesis").putExtra("v_number", 2)
                    .putExtra("c_number", 1).putExtra("b_id", 1).putExtra("ChapQuant", 3).putExtra("imgBg", 2);
        }
        // The from extra is only added when from is not null, so open(null) is a launch with no
        // extras at all.
        ThenceTabern activity = (ThenceTabern) TestSupport.launch(from == null ? intent : intent.putExtra("from", from));
        // The reference text is filled by background loading, so the screen counts as ready once
        // it is not empty.
        assertTrue(TestSupport.idleUntil(() -> text(activity, R.id.xsojouTkbha).length() > 0));
        return activity;
    }

    private static void installTargets(boolean takingImages) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : TARGETS) {
            PackageInfo info = new PackageInfo();
            // The null target installs an app under its own package name, so every slot has an
            // installed app.
            info.packageName = pkg == null ? "org.example.gallery" : pkg;
            pm.installPackage(info);
            // Each app gets an activity named after its package plus .Share with a SEND filter for
            // images; it is only registered when takingImages is true, so false leaves apps
            // installed that take no image.
            ComponentName receiver = new ComponentName(info.packageName, info.packageName + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (takingImages) {
                pm.addActivityIfNotPresent(receiver);
                pm.addIntentFilterForActivity(receiver, filter);
            }
        }
    }

    private static String text(ThenceTabern activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(ThenceTabern activity) {
        // The background is read as a ColorDrawable, so it has to be a plain color.
        return ((ColorDrawable) activity.findViewById(R.id.asycaminBabylo).getBackground()).getColor();
    }

    private static Intent chapterOpened(ThenceTabern activity) {
        // Tapping the verse text must start YourselHimsel; the started intent is returned so tests
        // can read its extras.
        activity.findViewById(R.id.wgloriouThereto).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YourselHimsel.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // Job: the verse from the extras is laid on the chosen background.
    @Test
    public void showsVerseOnBackground() throws Exception {
        ThenceTabern activity = open("verse");
        // The verse is shown in double quotes, and the reference is built as book chapter:verse
        // from the extras.
        assertEquals("\"Sample verse 2 of chapter 1.\"", text(activity, R.id.wgloriouThereto));
        assertEquals("Genesis 1:2", text(activity, R.id.xsojouTkbha));
        int[] colors = activity.getResources().getIntArray(R.array.helper_share_backgrounds);
        // imgBg 2 selects the third color of the share background array.
        assertEquals(colors[2], background(activity));
        assertEquals(activity.getString(R.string.aophelRemains), text(activity, R.id.bblindedCreated));
    }

    // Job: a tap on the image picks another background; without extras it also brings another verse of the day.
    @Test
    public void imageTapPicksAnotherBackgroundAndVerse() throws Exception {
        ThenceTabern verse = open("verse");
        int first = background(verse);
        // The pick may repeat the current color, so up to 30 taps are tried until it changes; the
        // reference must stay put.
        for (int i = 0; i < 30 && background(verse) == first; i++) {
            verse.findViewById(R.id.darabianFall).performClick();
        }
        assertNotEquals(first, background(verse));
        assertEquals("Genesis 1:2", text(verse, R.id.xsojouTkbha));

        ThenceTabern daily = open(null);
        String reference = text(daily, R.id.xsojouTkbha);
        // Without extras, tapping the text under the image brings another verse; up to 10 taps
        // allow for repeated picks.
        for (int i = 0; i < 10 && reference.equals(text(daily, R.id.xsojouTkbha)); i++) {
            daily.findViewById(R.id.bblindedCreated).performClick();
        }
        assertNotEquals(reference, text(daily, R.id.xsojouTkbha));
        // The chapter intent must follow the verse now shown: its book name, chapter and verse
        // rebuild the current reference.
        Intent chapter = chapterOpened(daily);
        assertEquals(text(daily, R.id.xsojouTkbha), chapter.getStringExtra("BookName") + " "
                + chapter.getIntExtra("Chap", 0) + ":" + chapter.getIntExtra("Ver", 0));
    }

    // Job: share to all (chooser), Facebook, WhatsApp and Instagram (aimed at the app when installed), with the picture.
    @Test
    public void sharesToEachTarget() throws Exception {
        // Here the apps take images, so each share can be aimed at its installed app.
        installTargets(true);
        ThenceTabern activity = open("verse");
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            // Every button, the share-to-all one included, starts a chooser that wraps the SEND
            // intent.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(TARGETS[i], send.getPackage());
            // The text begins with the reference, a newline and the verse; more may follow.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Genesis 1:2\nSample verse 2 of chapter 1."));
            assertEquals("image/jpeg", send.getType());
            // The picture goes as a JPEG stream extra.
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    // Job: the verse opens its chapter at that verse, as a daily verse.
    @Test
    public void verseOpensItsChapter() throws Exception {
        Intent chapter = chapterOpened(open("verse"));
        // Book 1, chapter 1 and verse 2 come from the extras, the count 3 is passed on, and Daily
        // is set to 1.
        assertEquals(1, chapter.getIntExtra("Book", 0));
        assertEquals("Genesis", chapter.getStringExtra("BookName"));
        assertEquals(1, chapter.getIntExtra("Chap", 0));
        assertEquals(2, chapter.getIntExtra("Ver", 0));
        assertEquals(3, chapter.getIntExtra("ChapQuant", 0));
        assertEquals(1, chapter.getIntExtra("Daily", 0));
    }

    // Job: home opens the home screen.
    @Test
    public void homeOpensHomeScreen() throws Exception {
        ThenceTabern activity = open("verse");
        activity.findViewById(R.id.mgilgaSounded).performClick();
        assertEquals(ValleBesid.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Rule: in from="call" mode the chapter count is the verse-of-the-day book's, also after a tap brings another book.
    @Test
    public void callModeCountsChaptersOfTheShownBook() throws Exception {
        // In call mode the verse comes from the verse of the day, so the chapter count must be the
        // database's count for that book.
        ThenceTabern activity = open("call");
        BibleDatabase db = BibleDatabase.getInstance(activity);
        Intent chapter = chapterOpened(activity);
        int book = chapter.getIntExtra("Book", 0);
        assertEquals(db.getChapterCount(book), chapter.getIntExtra("ChapQuant", -1));
        // Tapping until the book number's parity changes proves a different book is shown, within
        // 30 tries.
        for (int i = 0; i < 30 && chapter.getIntExtra("Book", 0) % 2 == book % 2; i++) {
            activity.findViewById(R.id.darabianFall).performClick();
            chapter = chapterOpened(activity);
        }
        assertNotEquals(book % 2, chapter.getIntExtra("Book", 0) % 2);
        // After the change, the count must follow the new book.
        assertEquals(db.getChapterCount(chapter.getIntExtra("Book", 0)), chapter.getIntExtra("ChapQuant", -1));
    }

    // Rule: up to Android 9 each share asks for storage with its own code (12 all .. 15 ig), and both answers share to that target without asking again.
    @Test
    public void permissionCodeAndCallbacksKeepTheTarget() throws Exception {
        // The apps are installed but take no image.
        installTargets(false);
        ThenceTabern activity = open("verse");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so the storage request runs; finally puts the real value back
        // for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            for (int i = 0; i < BUTTONS.length; i++) {
                activity.findViewById(BUTTONS[i]).performClick();
                // Whatever the click itself started is drained, so the next intent read comes from
                // the permission answer.
                shadowOf(activity).getNextStartedActivity();
                Object asked = shadowOf(activity).getLastRequestedPermission();
                // Codes run 12, 13, 14 and 15 in BUTTONS order.
                int code = shadowOf(activity).getLastRequestedPermission().requestCode;
                assertEquals(12 + i, code);
                String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Granted and denied are both answered with the same code, and each must start the
                // share for that button's target.
                for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
                    activity.onRequestPermissionsResult(code, perms, new int[]{result});
                    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(TARGETS[i], send.getPackage());
                    // The last request is still the same object, so answering did not ask for the
                    // permission again.
                    assertSame(asked, shadowOf(activity).getLastRequestedPermission());
                }
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // Rule: with no verse in the database, the screen opened without extras still opens.
    @Test
    public void opensWithoutAnyVerse() throws Exception {
        // Every row of the versiculos table is deleted before launch, leaving no verse to pick.
        BibleDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DELETE FROM versiculos");
        // The screen must still be open, not finishing, after launch.
        assertFalse(TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ThenceTabern.class)).isFinishing());
    }

    // Rule: the boxes behind the verse's lines sit where the text is drawn, inside the view's padding.
    @Test
    public void lineBoxesFollowThePadding() throws Exception {
        LineBackgroundTextView verse = open("verse").findViewById(R.id.wgloriouThereto);
        // Padding is 40 left and right and 30 on top, laid out at an exact width of 600 and a free
        // height.
        verse.setPadding(40, 30, 40, 0);
        verse.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        verse.layout(0, 0, 600, verse.getMeasuredHeight());
        List<Rect> boxes = new ArrayList<>();
        // The canvas records every drawRect(Rect, Paint) call, so the line boxes' positions can be
        // read afterwards.
        verse.draw(new Canvas(Bitmap.createBitmap(600, verse.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect r, Paint paint) {
                boxes.add(new Rect(r));
            }
        });
        // The first box's top is the top padding plus the first line's top; with lineTop 0 it is
        // 30.
        assertEquals(30 + verse.getLayout().getLineTop(0), boxes.get(0).top);
        // Its left edge is the left padding plus the line's left minus 10 pixels; with lineLeft 0
        // it is 30.
        assertEquals(40 + (int) verse.getLayout().getLineLeft(0) - 10, boxes.get(0).left);
    }
}
