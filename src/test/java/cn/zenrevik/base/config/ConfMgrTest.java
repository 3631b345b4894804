package cn.zenrevik.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import moduleconfig.ModuleConfig;

/**
 * Settings through ConfMgr, joined as AppDelegate.onCreate joins them: ConfigStore as the delegate
 * and the application handed to ModuleConfig.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfMgrTest {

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
    }

    /** Writes queued by apply() reach the disk, then every cached preferences file is read again from it. */
    private void reopenStore() throws Exception {
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        Context base = ((ContextWrapper) app).getBaseContext();
        base.getClass().getMethod("reloadSharedPreferences").invoke(base);
    }

    @Test
    public void settingsWrittenThroughConfMgrAreReadBackAfterTheStoreIsReopened() throws Exception {
        assertTrue(ConfMgr.putInt("appconfig", "key_volume", 7, false));
        assertTrue(ConfMgr.putString("appconfig", "key_name", "car", false));
        assertTrue(ConfMgr.putBoolean("appconfig", "key_on", true, false));
        assertTrue(ConfMgr.putLong("appconfig", "key_time", 3_000_000_000L, false));
        assertTrue(ConfMgr.putFloat("appconfig", "key_ratio", 1.5f, false));

        reopenStore();

        assertEquals(7, ConfMgr.getInt("appconfig", "key_volume", 0));
        assertEquals("car", ConfMgr.getString("appconfig", "key_name", null));
        assertTrue(ConfMgr.getBoolean("appconfig", "key_on", false));
        assertEquals(3_000_000_000L, ConfMgr.getLong("appconfig", "key_time", 0L));
        assertEquals(1.5f, ConfMgr.getFloat("appconfig", "key_ratio", 0f), 0f);
        assertTrue(ConfMgr.containsKey("appconfig", "key_volume"));
    }

    @Test
    public void sectionsAreKeptApartAndAWrongTypeReadsAsTheDefault() {
        ConfMgr.putInt("appconfig", "key_same", 1, false);
        ConfMgr.putInt("serverconfig", "key_same", 2, false);
        ConfMgr.putString("serverconfig", "key_text", "x", false);

        assertEquals(1, ConfMgr.getInt("appconfig", "key_same", 0));
        assertEquals(2, ConfMgr.getServerInt("key_same", 0));
        assertFalse(ConfMgr.containsKey("appconfig", "key_text"));
        // stored as a string: an int read gives the default instead of throwing
        assertEquals(9, ConfMgr.getInt("serverconfig", "key_text", 9));
    }

    /**
     * The login keys live in the process's own store whatever the section; the shared preferences,
     * where UserInfoDataRWHelper looks for the old copies through ConfSp, never see them.
     */
    @Test
    public void loginKeysStayInTheLocalStoreAndOutOfTheSharedPreferences() throws Exception {
        ConfMgr.putString("", "login_mmkv_uid", "42", false);
        ConfMgr.putString("", "login_uid", "41", false);
        ConfSp.putLong("login_uid_sid_sp_time", 123L);

        reopenStore();

        assertEquals("42", ConfMgr.getString("any", "login_mmkv_uid", "0"));
        assertFalse(ConfSp.contains("login_mmkv_uid"));
        assertFalse(ConfigStore.getInstance().containsKey("", "login_mmkv_uid"));
        assertEquals("41", ConfMgr.getString("", "login_uid", "0"));
        assertTrue(ConfSp.contains("login_uid"));
        assertEquals(123L, ConfSp.getLong("login_uid_sid_sp_time", 0L));
        assertTrue(ConfMgr.isMmkvKey("login_mmkv_uid"));
        assertFalse(ConfMgr.isMmkvKey("login_uid"));
    }

    /** Before ModuleConfig has the application, reads give their defaults and writes fail. */
    @Test
    public void withoutAContextReadsGiveDefaultsAndWritesFail() {
        ModuleConfig.init(null);
        try {
            assertFalse(ConfMgr.putInt("appconfig", "key_volume", 7, false));
            assertEquals(3, ConfMgr.getInt("appconfig", "key_volume", 3));
            assertEquals("d", ConfMgr.getString("", "login_mmkv_sid", "d"));
            assertFalse(ConfMgr.containsKey("appconfig", "key_volume"));
        } finally {
            ModuleConfig.init(app);
        }
    }

    /**
     * Without a delegate (before AppDelegate sets ConfigStore) the process preferences are used,
     * keyed case-insensitively per section.
     */
    @Test
    public void withoutADelegateSettingsGoToTheProcessPreferencesKeyedPerSection() {
        ConfMgr.setDelegate(null);
        ConfMgr.putInt("ServerConfig", "Key_A", 5, false);
        ConfMgr.putInt("appconfig", "key_a", 6, false);
        ConfMgr.putString("", "Plain", "p", false);

        assertEquals(5, ConfMgr.getServerInt("KEY_A", 0));
        assertEquals(6, ConfMgr.getInt("AppConfig", "key_a", 0));
        assertEquals("p", ConfMgr.getString(null, "Plain", null));
        // the delegate was not written
        assertFalse(ConfigStore.getInstance().containsKey("serverconfig", "key_a"));
    }
}
