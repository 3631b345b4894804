package cn.zenrevik.kwmusiccar.KwCarPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.messagemgr.MessageIds;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import listener.CancelListener;
import moduleconfig.ModuleConfig;

/** The car's control broadcast and the minute tick, as KwCarPlay.init registers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KwCarPlayTest {

    @Before
    public void setUp() {
        // the settings store as AppDelegate joins it (init reads the car mode from it)
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(RuntimeEnvironment.getApplication());
        KwCarPlay.release(); // an earlier test's application may still be joined (static state)
    }

    /** The activity manager is one per process: an earlier test's activities may still count as started. */
    private static void inBackground() throws Exception {
        AppActivityManager manager = AppActivityManager.getInstance();
        for (String name : new String[]{"foreground", "startCount"}) {
            java.lang.reflect.Field field = AppActivityManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, name.equals("foreground") ? (Object) false : (Object) 0);
        }
    }

    @After
    public void tearDown() {
        KwCarPlay.release();
        KwCarPlay.prepareForPlay();
    }

    @Test
    public void carPauseHoldsUntilTheCarPlaysAgain() {
        Application app = RuntimeEnvironment.getApplication();
        KwCarPlay.init(app);

        control(app, "pause");
        assertTrue(KwCarPlay.isReceiverPause());
        control(app, "next"); // an unknown command changes nothing
        control(app, null);
        assertTrue(KwCarPlay.isReceiverPause());
        control(app, "play");
        assertFalse(KwCarPlay.isReceiverPause());

        KwCarPlay.release(); // after release the car's commands no longer arrive
        control(app, "pause");
        assertFalse(KwCarPlay.isReceiverPause());
    }

    @Test
    public void minuteTickCancelsOnlyWhileTheAppIsInTheForeground() throws Exception {
        inBackground();
        Application app = RuntimeEnvironment.getApplication();
        AppActivityManager.getInstance().register(app);
        KwCarPlay.init(app);
        int[] cancels = {0};
        CancelListener listener = () -> cancels[0]++;
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_CANCEL, listener);
        try {
            tick(app, Intent.ACTION_TIME_TICK);
            assertEquals("in the background nothing is cancelled", 0, cancels[0]);

            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(AppActivityManager.getInstance().isForeground());
            tick(app, Intent.ACTION_TIME_TICK);
            assertEquals(1, cancels[0]);

            // the receiver itself ignores other actions
            new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
            new TimeChangeReceiver().onReceive(app, null);
            idle();
            assertEquals(1, cancels[0]);
            activity.pause().stop().destroy();
        } finally {
            MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_CANCEL, listener);
        }
    }

    private static void control(Application app, String command) {
        Intent intent = new Intent(KwCarPlay.ACTION_CONTROL);
        if (command != null) {
            intent.putExtra("kw-command", command);
        }
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Delivers the tick once, to the receiver init registered last (Robolectric also lists the
     * manifest's entry, which Android never hands TIME_TICK).
     */
    private static void tick(Application app, String action) {
        BroadcastReceiver registered = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                registered = w.getBroadcastReceiver();
            }
        }
        assertTrue(registered instanceof TimeChangeReceiver);
        registered.onReceive(app, new Intent(action));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
