/*
 * Turns the daily alarm into a notification. It reads the day's verse list from AppHelper, builds
 * an intent for YourselHimsel from its fields, wraps that in a PendingIntent and posts it on the
 * "daily_verse" channel. Nothing is posted when the list is missing or short, or when there is no
 * NotificationManager.
 */
package ninthetib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import bible.audio.free.offline.R;
import bible.audio.free.offline.naamiable.YourselHimsel;
import bible.audio.free.offline.richsatisfi.AppHelper;

/**
 * Receiver of the daily verse alarm that AppHelper.scheduleVerses sets. It posts the verse of the
 * day as notification 3010, whose tap opens YourselHimsel at that verse with Daily 1 (YourselHimsel
 * then cancels the notification).
 */
public class SilverRegard extends BroadcastReceiver {

    /**
     * Also used as the PendingIntent request code.
     */
    public static final int NOTIFICATION_ID = 3010;
    private static final String CHANNEL_ID = "daily_verse";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 chapQuant, 1 verse text, 2 book id, 3 book name, 4 verse number, 5 chapter,
        // 6 lastBook, 7 background index.
        ArrayList<String> daily = AppHelper.INSTANCE.getDailyVerse(context);
        // Fields 0 to 5 are read below, so at least six entries are needed.
        if (daily == null || daily.size() < 6) {
            return;
        }
        Intent verse = new Intent(context, YourselHimsel.class);
        // The numeric fields are parsed here, and a non-numeric one throws NumberFormatException
        // out of onReceive.
        verse.putExtra("Book", Integer.parseInt(daily.get(2)));
        verse.putExtra("Chap", Integer.parseInt(daily.get(5)));
        verse.putExtra("ChapQuant", Integer.parseInt(daily.get(0)));
        verse.putExtra("BookName", daily.get(3));
        verse.putExtra("Ver", Integer.parseInt(daily.get(4)));
        verse.putExtra("Daily", 1);
        // A receiver has no task of its own, so NEW_TASK is needed; CLEAR_TOP closes any screens
        // above an open YourselHimsel.
        verse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code and intent are the same each day, so UPDATE_CURRENT puts the new
        // verse's extras into the existing PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent tap = PendingIntent.getActivity(context, NOTIFICATION_ID, verse, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.daily_verse_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Book "John", chapter "3" and verse "16" give "John 3:16".
        String reference = daily.get(3) + " " + daily.get(5) + ":" + daily.get(4);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.daily_verse_title))
                .setContentText(reference)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(reference + "\n" + daily.get(1)))
                .setContentIntent(tap)
                .setAutoCancel(true);
        // The fixed id replaces an earlier daily notification instead of adding a second one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
