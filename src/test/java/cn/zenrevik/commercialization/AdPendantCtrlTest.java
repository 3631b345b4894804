package cn.zenrevik.commercialization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads.SongRecord;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;
import sun.misc.Unsafe;

/**
 * The ad pendant on MainActivity's screen (activity_main). MainActivity's class is hidden native
 * code, so getInstance stops at MainActivity.M(); the controller is made without that constructor
 * and bound to a host activity showing the same layout, as MainActivity would hand itself over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class AdPendantCtrlTest {

    /** Runs the main thread's queue for d; the app's start-up jobs that reach hidden native code stop there. */
    private static void idle(Duration d) {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(d);
                return;
            } catch (LinkageError hiddenNativeCode) {
                // next job
            }
        }
    }

    private static SongRecord ad(String image) {
        SongRecord ad = new SongRecord();
        ad.title = image;
        return ad;
    }

    @Test
    public void theRowOfSeveralAdsFoldsWithItsCloseButtonAndTheCloseButtonHidesThePendant() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        idle(Duration.ZERO);
        activity.setContentView(R.layout.activity_main);
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        AdPendantCtrl pendant = (AdPendantCtrl) ((Unsafe) unsafe.get(null)).allocateInstance(AdPendantCtrl.class);
        pendant.bindViews(activity);

        pendant.setAdList(Arrays.asList(ad("data:image/png;base64,AA=="), ad("data:image/png;base64,AQ==")));
        View layout = activity.findViewById(R.id.layout_ad);
        View heap = activity.findViewById(R.id.ad_icons_heap_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        activity.findViewById(R.id.ad_current_icon_layout).performClick();
        assertEquals(View.VISIBLE, heap.getVisibility());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ad_icons_heap_container)).getChildCount());

        activity.findViewById(R.id.ad_icons_heap_close).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, heap.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_current_icon_layout).getVisibility());

        activity.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }
}
