package multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import moduleconfig.ModuleConfig;

/**
 * Cross-process settings: MultiProcessSp writes through PreferenceContentProvider (the manifest's
 * provider) into the same section files ConfMgr's ConfigStore reads, joined as AppDelegate joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiProcessSpTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(app);
    }

    @After
    public void tearDown() {
        ConfMgr.setDelegate(ConfigStore.getInstance());
        ModuleConfig.init(app);
    }

    @Test
    public void settingsWrittenThroughTheProviderAreReadBackHereAndThroughConfMgr() {
        assertTrue(MultiProcessSp.setIntValue("", "music_quality_when_play", 3, false));
        assertTrue(MultiProcessSp.setBoolValue("", "download_when_play_setting_enable", false, false));
        assertTrue(MultiProcessSp.setStringValue("", "download_path", "/sdcard/kw", false));
        assertTrue(MultiProcessSp.setLongValue("", "KEY_PLAY_CACHE_SONG_SIZE", 1L << 33, false));
        assertTrue(MultiProcessSp.setFloatValue("play", "speed", 1.25f, false));

        assertEquals(3, MultiProcessSp.getIntValue("", "music_quality_when_play", 1));
        assertFalse(MultiProcessSp.getBoolValue("", "download_when_play_setting_enable", true));
        assertEquals("/sdcard/kw", MultiProcessSp.getStringValue("", "download_path", ""));
        assertEquals(1L << 33, MultiProcessSp.getLongValue("", "KEY_PLAY_CACHE_SONG_SIZE", -1L));
        assertEquals(1.25f, MultiProcessSp.getFloatValue("play", "speed", 1f), 0f);

        // the same section files as ConfMgr's store
        assertEquals(3, ConfMgr.getInt("", "music_quality_when_play", 1));
        assertEquals(1.25f, ConfMgr.getFloat("play", "speed", 1f), 0f);
        assertFalse(ConfMgr.containsKey("", "speed"));
    }

    /** A write with the callback flag is announced on URL_SETTING/&lt;key&gt;, which SettingManager watches. */
    @Test
    public void onlyAWriteWithTheCallbackFlagIsAnnouncedUnderItsKey() {
        final List<Uri> changes = new ArrayList<>();
        Uri settings = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING");
        app.getContentResolver().registerContentObserver(settings, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        MultiProcessSp.setIntValue("", "quiet_key", 1, false);
        MultiProcessSp.setStringValue("", "KEY_KUWO_ROOT_PATH", "/kw", true);
        ConfMgr.putBoolean("", "store_key", true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, changes.size());
        assertEquals(Uri.withAppendedPath(settings, "KEY_KUWO_ROOT_PATH"), changes.get(0));
        assertEquals(Uri.withAppendedPath(settings, "store_key"), changes.get(1));
    }

    /**
     * Where ConfMgr does not hold the key (no store set yet) the value comes from the provider:
     * booleans travel as 1/0, a missing key or a value of another type gives the caller's default.
     */
    @Test
    public void readsThroughTheProviderGiveTheStoredValueOrTheDefault() {
        MultiProcessSp.setBoolValue("", "flag_on", true, false);
        MultiProcessSp.setBoolValue("", "flag_off", false, false);
        MultiProcessSp.setStringValue("", "text", "abc", false);
        ConfMgr.setDelegate(null);

        assertTrue(MultiProcessSp.getBoolValue("", "flag_on", false));
        assertFalse(MultiProcessSp.getBoolValue("", "flag_off", true));
        assertEquals("abc", MultiProcessSp.getStringValue("", "text", null));
        assertEquals(5, MultiProcessSp.getIntValue("", "missing", 5));
        assertNull(MultiProcessSp.getStringValue("", "missing", null));
        assertEquals(7, MultiProcessSp.getIntValue("", "text", 7));
        assertEquals(-2L, MultiProcessSp.getLongValue("other", "text", -2L));
    }

    /** Before ModuleConfig.init: reads give the defaults, writes report failure and store nothing. */
    @Test
    public void withoutAContextReadsGiveDefaultsAndWritesFail() {
        ModuleConfig.init(null);
        assertFalse(MultiProcessSp.setIntValue("", "music_quality_when_play", 3, false));
        assertFalse(MultiProcessSp.setStringValue("", "download_path", "/x", true));
        assertEquals(1, MultiProcessSp.getIntValue("", "music_quality_when_play", 1));
        assertEquals("d", MultiProcessSp.getStringValue("", "download_path", "d"));

        ModuleConfig.init(app);
        assertEquals(1, MultiProcessSp.getIntValue("", "music_quality_when_play", 1));
    }
}
