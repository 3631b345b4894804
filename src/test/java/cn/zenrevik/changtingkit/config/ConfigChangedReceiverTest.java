package cn.zenrevik.changtingkit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import event.ChargeEventCenter;
import event.EventType;
import observers.ConfigObserver;

/** A config-changed broadcast, sent as another app sends it, reaching the config observers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigChangedReceiverTest {

    private static final String ACTION = "cn.zenrevik.tingshu.action.ConfigChanged";

    private final List<String> heard = new ArrayList<>();
    private final ConfigObserver observer = new ConfigObserver() {
        @Override
        public void onConfigChanged(String section, String key) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            heard.add(section + "|" + key);
        }
    };

    @After
    public void tearDown() {
        ChargeEventCenter.getInstance().detach(EventType.CONFIG_OBSERVER, observer);
    }

    @Test
    public void broadcastReachesConfigObserversOnTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        ChargeEventCenter.getInstance().attach(EventType.CONFIG_OBSERVER, observer);

        app.sendBroadcast(new Intent(ACTION).putExtra("section", "appconfig").putExtra("key", "key_volume"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("appconfig|key_volume"), heard);
    }

    /** A missing section is passed on as "", a missing key as null; another action is ignored. */
    @Test
    public void missingSectionBecomesEmptyAndOtherActionsAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        ChargeEventCenter.getInstance().attach(EventType.CONFIG_OBSERVER, observer);

        app.sendBroadcast(new Intent(ACTION));
        ComponentName receiver = new ComponentName(app, ConfigChangedReceiver.class);
        app.sendBroadcast(new Intent("cn.zenrevik.tingshu.action.Other").setComponent(receiver)
                .putExtra("section", "appconfig").putExtra("key", "k"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("|null"), heard);
    }
}
