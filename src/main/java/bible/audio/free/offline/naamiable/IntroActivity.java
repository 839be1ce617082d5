/*
 * Runs the first-launch slider. It builds a list of page ids from permission extras and two stored
 * flags, hands that list to SliderPagerAdapter in a ViewPager with tab indicators, and drives it
 * with one bottom button. The page listener sets the button's text to "get started" on the last
 * page and to "next" elsewhere. The click handler compares that text and the current position to
 * decide when to call finishIntro.
 */
package bible.audio.free.offline.naamiable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.SliderPagerAdapter;
import base.BaseActivity;
import bible.audio.free.offline.R;
import bible.audio.free.offline.richsatisfi.AnalyticsTracker;
import bible.audio.free.offline.richsatisfi.AppHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

    /**
     * Page ids in display order; 0 and 6 bracket the optional permission pages 1 to 5.
     */
    private List<Integer> pageList = new ArrayList<>();
    private ViewPager viewpager;
    private Button btnGetStarted;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    private Context context;
    private int pageCount;
    private int fontSize;
    /**
     * Permission and device flags default to false, so if the intent has no extras every
     * permission counts as missing while the Chinese and Xiaomi pages stay out.
     */
    private boolean hasLocationPermission, hasStatePermission, hasOverlayPermission, hasChinesePermission, hasXiaomiPermission, isChinese = false, isXiaomi = false;
    /**
     * When set to 1, these flags allow the location page (find) and the state and overlay pages
     * (state).
     */
    private int findFlag, stateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intro);
        context = this;

        appHelper.applyWindowStyle(this, this.getWindow());
        if (analytics != null) {
            analytics.logScreen(this, "Intro");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.isEmpty()) {
                hasLocationPermission = extras.getBoolean("Perm_Location");
                hasStatePermission = extras.getBoolean("Perm_State");
                hasOverlayPermission = extras.getBoolean("Perm_Overlay");
                hasChinesePermission = extras.getBoolean("Perm_Chinese");
                hasXiaomiPermission = extras.getBoolean("Perm_Xiaomi");
                isChinese = extras.getBoolean("Is_Chinese");
                isXiaomi = extras.getBoolean("Is_Xiaomi");
            }
        }
        SharedPreferences mPreferences = appHelper.getPrefs(context, getClass().getSimpleName());
        if (mPreferences != null) {
            // Defaults come from string resources parsed as integers, so those resources must hold
            // plain numbers or parseInt throws.
            findFlag = mPreferences.getInt("find", Integer.parseInt(getString(R.string.default_find)));
            stateFlag = mPreferences.getInt("state", Integer.parseInt(getString(R.string.default_state)));
            fontSize = mPreferences.getInt("fontSize", 0);
        }
        // Pages to show: first and last always, the others only when still needed
        pageList.add(0);
        // For example, with location missing, findFlag 1, every other permission granted and
        // neither device flag set, the list is [0, 1, 6].
        if (!hasLocationPermission && findFlag == 1) {
            pageList.add(1);
        }
        if (!hasStatePermission && stateFlag == 1) {
            pageList.add(2);
        }
        if (!hasOverlayPermission && stateFlag == 1) {
            pageList.add(3);
        }
        if (isChinese && !hasChinesePermission) {
            pageList.add(4);
        }
        if (isXiaomi && !hasXiaomiPermission) {
            pageList.add(5);
        }
        pageList.add(6);

        viewpager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        btnGetStarted = findViewById(R.id.button);

        SliderPagerAdapter myViewPagerAdapter = new SliderPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, pageList);
        viewpager.setAdapter(myViewPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);

        // Counted once here, after the list is complete; both listeners below rely on this value
        // to spot the last page.
        pageCount = myViewPagerAdapter.getCount();
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs both the "get started" label and the last position, so a stale
                // label on an earlier page cannot end the intro.
                if (btnGetStarted.getText().toString().equals(getResources().getString(R.string.intro_get_started)) && viewpager.getCurrentItem() + 1 == pageCount) {
                    appHelper.finishIntro(context, "IntroActivity");
                }
                // The advance runs on every click, including right after finishIntro on the last
                // page.
                if (viewpager.getCurrentItem() < pageCount) {
                    // go to next page
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                }
            }
        });

        //Change the bottom button text
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the label after each page change, so the last page shows "get started"
                // and every other page shows "next".
                if (position == pageCount - 1) {
                    btnGetStarted.setText(R.string.intro_get_started);
                } else {
                    btnGetStarted.setText(R.string.intro_next);
                }
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same scale rule as the chapter screen: fontSize 2 gives "1.2f", so the text is drawn at
        // 1.2 times its size.
        String fontScale = "1." + fontSize + "f";
        appHelper.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat(fontScale));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
