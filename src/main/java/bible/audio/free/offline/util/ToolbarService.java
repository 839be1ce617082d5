/*
 * Keeps a five-button notification up while the service runs and turns each button press into a
 * screen to open. Every button's PendingIntent restarts this same service with the shortcut name
 * as the action. onStartCommand stores that name, launches ValleBesid and always posts the
 * notification again. The system restarts the service after a kill, and onDestroy takes the
 * notification down.
 */
package bible.audio.free.offline.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.List;

import bible.audio.free.offline.R;
import bible.audio.free.offline.ValleBesid;

/**
 * The notification toolbar switched by pref_toolbar: a lasting notification with five shortcuts,
 * held as this service's foreground notification so that the system does not stop it.
 * A shortcut comes back to this service with its name as the action; the name is stored as
 * "ExtraData" in "BiblePreferences" and ValleBesid, started fresh, opens that screen once and
 * clears the value.
 */
public class ToolbarService extends Service {

    public static final int NOTIFICATION_ID = 3020;
    private static final String CHANNEL_ID = "toolbar";
    /**
     * Same order as SHORTCUT_VIEWS: index i pairs a name with its button, and i is also that
     * button's request code.
     */
    static final List<String> SHORTCUTS = Arrays.asList("Favorites", "Settings", "Notes", "Random", "Daily");
    private static final int[] SHORTCUT_VIEWS = {R.id.toolbar_favorites, R.id.toolbar_settings,
            R.id.toolbar_notes, R.id.toolbar_random, R.id.toolbar_daily};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings a null intent, and contains(null) is false, so then only the
        // toolbar is shown again.
        String shortcut = intent != null ? intent.getAction() : null;
        if (SHORTCUTS.contains(shortcut)) {
            getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit()
                    .putString("ExtraData", shortcut).apply();
            // ValleBesid reads ExtraData in onCreate, so a new one opens on top; a running one is
            // left standing, as its onDestroy would mark the app left.
            startActivity(new Intent(this, ValleBesid.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Runs after every start, shortcut taps included, so the service stays in the foreground.
        showToolbar();
        return START_STICKY;
    }

    private void showToolbar() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so repeating this on each
            // start has no further effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.toolbar_channel), NotificationManager.IMPORTANCE_LOW));
        }
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Needed from API 31 on, where every PendingIntent must state whether it is mutable.
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.toolbar_notification);
        for (int i = 0; i < SHORTCUT_VIEWS.length; i++) {
            Intent action = new Intent(this, ToolbarService.class).setAction(SHORTCUTS.get(i));
            // Distinct actions and request codes keep five separate PendingIntents, rather than
            // one that each new button replaces.
            views.setOnClickPendingIntent(SHORTCUT_VIEWS[i], PendingIntent.getService(this, i, action, piFlags));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_agenda)
                .setContentTitle(getString(R.string.app_name))
                .setCustomContentView(views)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Takes the toolbar down together with the service.
            manager.cancel(NOTIFICATION_ID);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
