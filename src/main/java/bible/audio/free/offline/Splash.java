/*
 * Decides at launch whether the intro is needed, then starts the next screen and always finishes
 * itself. It reads which permissions are granted, whether any vendor autostart screen or the
 * permission-editor screen resolves, and the stored flags that say whether those slides were done
 * or are wanted; the find and state defaults come from string resources parsed as integers. When a
 * slide is needed and neither introDone nor neverPermissions is set, the intro receives every flag
 * as an extra to build its slides; otherwise the home screen opens.
 */
package bible.audio.free.offline;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import base.BaseActivity;
import bible.audio.free.offline.naamiable.IntroActivity;
import bible.audio.free.offline.richsatisfi.AppHelper;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher. Opens the intro while one of its permission slides is still needed and the user has not
 * refused them for good, otherwise the home screen with Ref "Splash".
 */
public class Splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper appHelper = AppHelper.INSTANCE;
        PackageManager pm = getPackageManager();
        SharedPreferences prefs = appHelper.getPrefs(this, getClass().getSimpleName());

        // hasPermissions reports the runtime grant; before API 23 permissions granted at install
        // read as held.
        boolean location = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean state = EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        // Before API 23 the overlay permission is granted at install.
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        boolean isChinese = false;
        // isChinese becomes true as soon as one vendor autostart screen exists on the device; the
        // loop stops at the first match.
        for (Intent intent : appHelper.autostartIntents) {
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                isChinese = true;
                break;
            }
        }
        // The screen the MIUI slide opens.
        Intent miui = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miui.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        boolean isXiaomi = pm.resolveActivity(miui, PackageManager.MATCH_DEFAULT_ONLY) != null;
        // A stored 1 marks that slide as done; any other value leaves it needed whenever the
        // device has that screen.
        boolean chinese = prefs.getInt("chinesePermission", 0) == 1;
        boolean xiaomi = prefs.getInt("xiaomiPermission", 0) == 1;
        int find = prefs.getInt("find", Integer.parseInt(getString(R.string.default_find)));
        int stateFlag = prefs.getInt("state", Integer.parseInt(getString(R.string.default_state)));

        // The slides IntroActivity adds between its first and last page.
        boolean slideNeeded = (!location && find == 1) || ((!state || !overlay) && stateFlag == 1)
                || (isChinese && !chinese) || (isXiaomi && !xiaomi);

        Intent next;
        // Either stored flag ends the intro for good. For example, with location missing and find
        // 1 a slide is needed even when every other permission is held, while with find 0 a
        // missing location alone opens no slide.
        if (slideNeeded && !prefs.getBoolean("introDone", false) && !prefs.getBoolean("neverPermissions", false)) {
            next = new Intent(this, IntroActivity.class);
            next.putExtra("Perm_Location", location);
            next.putExtra("Perm_State", state);
            next.putExtra("Perm_Overlay", overlay);
            next.putExtra("Perm_Chinese", chinese);
            next.putExtra("Perm_Xiaomi", xiaomi);
            next.putExtra("Is_Chinese", isChinese);
            next.putExtra("Is_Xiaomi", isXiaomi);
        } else {
            next = new Intent(this, ValleBesid.class);
            next.putExtra("Ref", "Splash");
        }
        startActivity(next);
        finish();
    }
}
