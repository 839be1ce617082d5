/*
 * Watches phone-state broadcasts and treats any change into IDLE from RINGING or OFFHOOK as a
 * finished call. The static lastState carries the previous state from one receiver instance to the
 * next. onReceive updates it before it checks the user's setting and the permissions, and only
 * then starts ThenceTabern in a new task.
 */
package bible.audio.free.offline.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import bible.audio.free.offline.naamiable.ThenceTabern;

/**
 * After-call verse: when a call ends (IDLE after RINGING or OFFHOOK), opens ThenceTabern with
 * from "call" if pref_caller is on and the phone-state and overlay permissions are held.
 */
public class CallReceiver extends BroadcastReceiver {

    // Each broadcast gets a new receiver, so the previous state is kept for the process.
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A broadcast without a state is ignored and leaves lastState as it was.
        if (state == null) {
            return;
        }
        // RINGING then IDLE gives true, while a repeated IDLE gives false, so one call opens the
        // screen once.
        boolean callEnded = state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                && !lastState.equals(TelephonyManager.EXTRA_STATE_IDLE);
        lastState = state;
        if (callEnded
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_caller", true)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
            context.startActivity(new Intent(context, ThenceTabern.class)
                    .putExtra("from", "call")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
