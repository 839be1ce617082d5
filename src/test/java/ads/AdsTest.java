package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bible.audio.free.offline.R;
import bible.audio.free.offline.TestSupport;
import bible.audio.free.offline.naamiable.ThenceTabern;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    private ThenceTabern open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThenceTabern.class).putExtra("from", "verse")
                .putExtra("v_text", "In the beginning").putExtra("b_name", "Genesis").putExtra("v_number", 1)
                .putExtra("c_number", 1).putExtra("b_id", 1).putExtra("ChapQuant", 3).putExtra("imgBg", 2);
        return (ThenceTabern) TestSupport.launch(i);
    }

    @Test
    public void noFacebookApp() throws Exception {
        ThenceTabern a = open();
        TestSupport.idleUntil(() -> false);
        WebView w = a.findViewById(R.id.eeaxfnIssue);
        System.out.println("XX url=" + shadowOf(w).getLastLoadedUrl() + " vis=" + w.getVisibility());
    }

    @Test
    public void withFacebookApp() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        ThenceTabern a = open();
        TestSupport.idleUntil(() -> false);
        WebView w = a.findViewById(R.id.eeaxfnIssue);
        System.out.println("XX2 url=" + shadowOf(w).getLastLoadedUrl() + " vis=" + w.getVisibility());
    }
}
