/*
 * Shows one onboarding slide per fragment, taking its title, description, image and background
 * from four parallel arrays by the slide position passed in through newInstance. Tapping the image
 * or the skip text runs the permission step tied to that slide's title: a runtime phone-state
 * request, an overlay request, or opening a settings activity and recording in preferences that it
 * was opened. A step is also handed between fragments through the application object: a visible
 * slide stores its title id there, a fragment reads it in onCreate and replays it in
 * setUserVisibleHint. Permission results come back through EasyPermissions, which logs them and
 * toasts on denial.
 */
package app.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bible.audio.free.offline.BibleApplication;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;

import pub.devrel.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the EasyPermissions callback target, so results forwarded from
 * onRequestPermissionsResult land in onPermissionsGranted and onPermissionsDenied.
 */
public class PermissionSliderFragment extends Fragment
        implements EasyPermissions.PermissionCallbacks {

    /**
     * The four arrays are indexed together by slidePosition, so they must keep the same length
     * (seven) and order; a position of 7 or more throws when the view is built. Title ids also
     * serve as step keys in handlePermissionAt, grantPermissionAction and setUserVisibleHint.
     */
    private final static int[] titleIds = {
            R.string.usaviouSnatch, R.string.xcrowneVesse, R.string.xcannotExpres,
            R.string.hpolishWhere, R.string.hgladneRende, R.string.lcharrSleep, R.string.rcleaveFornica};
    private final static int[] descriptionIds = {
            R.string.ugreekJoyfull, R.string.qjhsxdDerisi, R.string.ugtmkcQbtoy,
            R.string.diemStrippe, R.string.ejenskWagon, R.string.ejenskWagon, R.string.mthithShoul};
    private final static int[] imageIds = {
            R.drawable.kings_underst, R.drawable.perta_circum, R.drawable.neither_preferr,
            R.drawable.about_accordi, R.drawable.taberna_prevai, R.drawable.houset_finishe, R.drawable.destroy_cruelt};
    private final static int[] backgroundIds = {
            R.drawable.there_league, R.drawable.there_league, R.drawable.there_league,
            R.drawable.there_league, R.drawable.there_league, R.drawable.there_league, R.drawable.there_league};

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Named preferences for this fragment; stays null when getContext returned null in onCreate,
     * which is why each write checks it.
     */
    private SharedPreferences prefs;
    private Runnable delayedTask;
    /**
     * Read from prefs in onCreate with default 0; onResume turns it into a font scale.
     */
    private int fontSize;
    /**
     * Captured once in onCreate and used by all later callbacks instead of calling getContext
     * again.
     */
    private Context context;
    /**
     * Index into the resource arrays, from the slider-position argument; stays 0 when no arguments
     * are set.
     */
    private int slidePosition = 0;
    /**
     * Title string id of the step left pending by an earlier slide, or 0 when there is none; 0
     * matches no branch in grantPermissionAction.
     */
    private int savedStep = 0;
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Replays a step chosen by title string id rather than by position, with the same branches as
     * handlePermissionAt except that the overlay result is not logged. Ids with no branch,
     * including 0 and xcrowneVesse, do nothing.
     */
    private void grantPermissionAction(int resourceId) {
        if (resourceId == R.string.xcannotExpres) {
            requestPhonePermission();
        } else if (resourceId == R.string.hpolishWhere) {
            appHelper.requestOverlayPermission(context, this);
        } else if (resourceId == R.string.hgladneRende) {
            // Starts only the first autostart intent that resolves to an activity; the break stops
            // the rest, and if none resolve nothing is started or recorded.
            for (Intent intent : appHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    // prefs is only set when a context was available in onCreate.
                    if (prefs != null) {
                        prefs.edit().putInt("chinesePermission", 1).apply();
                    }
                    // Guarda en los prefs normales
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (resourceId == R.string.lcharrSleep) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            // The explicit settings activity starts only if it resolves, but both preference flags
            // below are written either way.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            }
            if (prefs != null) {
                prefs.edit().putInt("xiaomiPermission", 1).apply();
            }
            // Guarda en los prefs normales
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static PermissionSliderFragment newInstance(int sliderPosition, int sliderQuantity) {
        // Arguments survive fragment recreation, so the position is read back from them in
        // onCreate rather than passed to a constructor.
        PermissionSliderFragment fragment = new PermissionSliderFragment();
        // Agregar los argumentos al fragmento
        Bundle args = new Bundle();
        args.putInt("slider-position", sliderPosition);
        args.putInt("slider-quantity", sliderQuantity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for READ_PHONE_STATE only when it is not yet held; when it already is, no request is
     * made and no callback fires, so nothing is logged.
     */
    private void requestPhonePermission() {
        // Si no hay permisos lo pide
        String perms = Manifest.permission.READ_PHONE_STATE;
        if (!EasyPermissions.hasPermissions(context, perms)) {
            // Request code 35 is what onPermissionsDenied and onPermissionsGranted check to log the
            // phone-state result.
            EasyPermissions.requestPermissions(appHelper.requestPermission(context, this, 35, perms));
        }
    }

    private static class WeakHandler extends Handler {
        WeakHandler(PermissionSliderFragment fragment) {
            WeakReference<PermissionSliderFragment> weakReference = new WeakReference<>(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla la vista que tiene el contenido
        return inflater.inflate(R.layout.enged_prese, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
        // Resetting the application's pending step to 0 means a fragment created after this one
        // finds nothing to replay.
        savedStep = 0;
        ((BibleApplication) requireActivity().getApplication()).setPendingPermission(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the slide becomes visible and never on the first slide, so position 0
        // neither replays nor stores a step.
        if (isVisibleToUser && slidePosition > 0) {
            // Ejecuta la acción pendiente y guarda en la aplicación la de esta diapositiva
            grantPermissionAction(savedStep);
            // Stores this slide's title id as the pending step; slides titled usaviouSnatch or
            // rcleaveFornica leave the previous value in place. For example, the slide at position
            // 3 stores hpolishWhere, and a fragment created afterwards reads it in onCreate and
            // requests the overlay permission once it is shown.
            if (titleIds[slidePosition] == R.string.xcrowneVesse) {
                ((BibleApplication) requireActivity().getApplication()).setPendingPermission(R.string.xcrowneVesse);
            } else if (titleIds[slidePosition] == R.string.xcannotExpres) {
                ((BibleApplication) requireActivity().getApplication()).setPendingPermission(R.string.xcannotExpres);
            } else if (titleIds[slidePosition] == R.string.hpolishWhere) {
                ((BibleApplication) requireActivity().getApplication()).setPendingPermission(R.string.hpolishWhere);
            } else if (titleIds[slidePosition] == R.string.hgladneRende) {
                ((BibleApplication) requireActivity().getApplication()).setPendingPermission(R.string.hgladneRende);
            } else if (titleIds[slidePosition] == R.string.lcharrSleep) {
                ((BibleApplication) requireActivity().getApplication()).setPendingPermission(R.string.lcharrSleep);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Aplica el tamaño de letra guardado en los prefs
        if (context != null) {
            // For example, fontSize 2 gives the string 1.2f, which parseFloat accepts with its
            // trailing f as 1.2; the default 0 gives 1.0.
            String sizeString = "1." + String.valueOf(fontSize) + "f";
            appHelper.applyFontScale(context, getResources().getConfiguration(), Float.parseFloat(sizeString));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Establezco el fondo
        view.setBackground(ContextCompat.getDrawable(context, backgroundIds[slidePosition]));
        // Busco y seteo el título
        TextView titleView = view.findViewById(R.id.aahgeySurviv);
        TextView descriptionView = view.findViewById(R.id.description);
        ImageView imageView = view.findViewById(R.id.qtrespKilled);
        titleView.setText(titleIds[slidePosition]);
        descriptionView.setText(descriptionIds[slidePosition]);
        imageView.setImageResource(imageIds[slidePosition]);

        final TextView skipView = view.findViewById(R.id.rpoorFxya);
        // The first slide hides the skip text, and the last one (rcleaveFornica) relabels it with
        // panywherLittle, which changes what a click does below.
        if (skipView != null) {
            if (titleIds[slidePosition] == R.string.usaviouSnatch) {
                skipView.setVisibility(View.GONE);
            } else if (titleIds[slidePosition] == R.string.rcleaveFornica) {
                skipView.setText(getString(R.string.panywherLittle));
            }
        }

        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label decides the action: with the panywherLittle text a click confirms
                    // opting out of all permissions, otherwise it runs the slide's step as an
                    // image tap would.
                    if (skipView.getText().toString().equals(context.getText(R.string.panywherLittle).toString())) {
                        AlertDialog.Builder popUpAlert = new AlertDialog.Builder(context, R.style.popupRationaleStyle);
                        // Back presses and outside taps cannot dismiss the dialog, so the user
                        // must choose a button; the negative button only closes it.
                        popUpAlert
                                .setTitle(context.getString(R.string.rurgentYghfz))
                                .setMessage(context.getString(R.string.zweighMulti))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.zwhetherJuniper), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No muestra más el mensaje porque lo dijo el usuario
                                        if (prefs != null) {
                                            // The opt-out flag goes to this fragment's named
                                            // prefs, not to the default ones.
                                            prefs.edit().putBoolean("neverPermissions", true).apply();
                                        }
                                        analytics.logEvent(context, "Intro", "Click", "Never permissions");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.ydoublBranch), null)
                                .show();
                    } else {
                        handlePermissionAt(slidePosition);
                    }
                }
            });
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePermissionAt(slidePosition);
            }
        });
    }

    /**
     * Runs the step for the slide at position, keyed by its title id; position must be 0 to 6.
     * Titles usaviouSnatch, xcrowneVesse and rcleaveFornica have no branch and do nothing.
     */
    public void handlePermissionAt(int position) {
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }

        if (titleIds[position] == R.string.xcannotExpres) {
            requestPhonePermission();
        } else if (titleIds[position] == R.string.hpolishWhere) {
            // The grant is logged only when requestOverlayPermission reports it as held on return.
            boolean granted = appHelper.requestOverlayPermission(context, this);
            if (granted) {
                analytics.logEvent(context, "Permission", "Overlay", "Granted");
            }
        } else if (titleIds[position] == R.string.hgladneRende) {
            // As in grantPermissionAction, only the first resolvable intent is started and
            // recorded.
            for (Intent intent : appHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    if (prefs != null) {
                        prefs.edit().putInt("chinesePermission", 1).apply();
                    }
                    // Guarda en los prefs normales
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (titleIds[position] == R.string.lcharrSleep) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            }
            if (prefs != null) {
                prefs.edit().putInt("xiaomiPermission", 1).apply();
            }
            // Guarda en los prefs normales
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 25 logs a Location result and 35 a phone-state result; any other code logs nothing,
        // yet the toast below shows for every denial.
        if (requestCode == 25) {
            analytics.logEvent(context, "Permission", "Location", "Denied");
        } else if (requestCode == 35) {
            analytics.logEvent(context, "Permission", "State", "Denied");
        }
        Toast.makeText(context, String.valueOf(getResources().getText(R.string.vhalloweEbjdz)), Toast.LENGTH_LONG).show();
    }

    /**
     * A grant is only logged; no toast or further step follows.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 25) {
            analytics.logEvent(context, "Permission", "Location", "Granted");
        } else if (requestCode == 35) {
            analytics.logEvent(context, "Permission", "State", "Granted");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code: on API 23 and up it rechecks the overlay permission and
        // toasts if it is still missing, and on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context.getApplicationContext())) {
                Toast.makeText(context, String.valueOf(getResources().getText(R.string.vhalloweEbjdz)), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        if (context != null) {
            // The prefs file is named after the simple class name, PermissionSliderFragment.
            prefs = appHelper.getPrefs(context, this.getClass().getSimpleName());
            fontSize = prefs.getInt("fontSize", 0);
        }

        // Picks up the step left pending by an earlier slide. setUserVisibleHint runs it once this
        // slide becomes visible.
        savedStep = ((BibleApplication) requireActivity().getApplication()).getPendingPermission();

        // Without arguments slidePosition stays 0, so the first slide is shown.
        if (getArguments() != null) {
            slidePosition = getArguments().getInt("slider-position");
            getArguments().getInt("slider-quantity");
        }
    }
}
