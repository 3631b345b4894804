package app.navigation;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KuwoHost;

import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.net.NetworkStatus;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * MainActivity's part for pages (its class is hidden): a KwNavHostFragment in a plain
 * AppCompatActivity with the app's theme, handed to NavigationManager, which then opens pages as
 * their callers ask it to. A page's onResume ends in MainActivity.M(), hidden native code with no
 * library here: what the page did before it stands, and its child pages stay started, not resumed.
 */
public final class PageHost {
    private static ActivityController<AppCompatActivity> host;

    private PageHost() {
    }

    public static void start() {
        // A job on a worker thread that reaches hidden native code (a URL builder) stops there,
        // instead of ending the VM through the program's crash handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!(e instanceof LinkageError)) {
                e.printStackTrace();
            }
        });
        idle();
        host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        KwNavHostFragment navHost = new KwNavHostFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, navHost).setPrimaryNavigationFragment(navHost).commitNow();
        NavigationManager.init(navHost);
        idle();
    }

    /** Closes the host, so its pages stop listening to the program (a test's end). */
    public static void finish() {
        try {
            host.pause().stop().destroy();
        } catch (LinkageError hiddenNativeCode) {
            // a page's part that reaches hidden code stops there
        }
        NavigationManager.reset();
        idle();
    }

    /** Tells the program that the head unit's Wi-Fi came up or went away. */
    public static void network(boolean available) {
        NetworkStateUtil.isNetworkAvailable(); // attaches first, so the status set next stays
        NetworkStatus status = new NetworkStatus();
        status.setAvailable(available);
        status.setWifi();
        NetworkStateUtil.updateNetworkInfo(status);
    }

    /**
     * The tester's settings: hosts mapped by "test_host" ("" for none), and with a mapping plain
     * http and the old session (the OkHttp session needs hidden code). KuwoHost reads "test_host"
     * once per process, so it is made to read it again.
     */
    public static void hosts(String testHosts) {
        boolean usual = testHosts.isEmpty();
        ConfMgr.putBoolean("serverconfig", "KEY_APP_USE_OK_TEST", usual, false);
        ConfMgr.putBoolean("serverconfig", "key_use_https", usual, false);
        ConfMgr.putString("appconfig", "test_host", testHosts, false);
        ReflectionHelpers.setStaticField(KuwoHost.class, "testHostLoaded", false);
    }

    /** The page NavigationManager shows now, once the screen has drawn a few frames. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top() {
        for (int frame = 0; frame < 5; frame++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } catch (LinkageError hiddenNativeCode) {
                // that job stops; the others go on
            }
        }
        idle();
        return (T) NavigationManager.getFragmentManager().getPrimaryNavigationFragment();
    }
}
