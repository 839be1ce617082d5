/*
 * Holds the process-wide static state that the screens read and write, and counts sessions.
 * onCreate stores the instance for getInstance and then raises the session counter kept in the
 * shared preference file by one. The statics go back to their defaults in each new process, and
 * the pending-permission id is kept only in memory.
 */
package bible.audio.free.offline;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;

import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * The application. Its statics are the process-wide flags the screens share.
 */
public class BibleApplication extends Application {

    // Value of the "pazkprecepFurnitu" text-format option, handed to AppHelper.formatText.
    public static String storedSetting = "DEFAULT";
    public static boolean initDone;
    public static boolean prepareDone;
    public static int counter;
    public static Location location;
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    public static int facebookAdAttempts;
    public static int admobAdAttempts;
    public static boolean admobAdLoaded;
    public static int backPressCount;
    public static int lastPage;
    public static int launchCount;
    public static int resetFlag;

    /**
     * Null until onCreate runs; getInstance returns it without checking.
     */
    private static BibleApplication instance;
    private int sessionCount;
    private int pendingPermission;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every start of the process is one session.
        SharedPreferences prefs = AppHelper.INSTANCE.getPrefs(this, "BibleApplication");
        // A first launch reads 0 and stores 1; apply writes in the background, so getSessionCount
        // returns the in-memory value.
        sessionCount = prefs.getInt("sessions", 0) + 1;
        prefs.edit().putInt("sessions", sessionCount).apply();
    }

    public static BibleApplication getInstance() {
        return instance;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    /**
     * The string id of the permission step an intro slide left pending, 0 for none.
     */
    public void setPendingPermission(int stringResId) {
        pendingPermission = stringResId;
    }

    public int getPendingPermission() {
        return pendingPermission;
    }
}
