package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.LocalVipService;

/**
 * The API urls ApiUrls builds over KuwoHost: scheme and login host follow the https setting, test
 * mode (key_is_debug) picks the test hosts, and the "test_host" setting replaces a host.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @After
    public void restoreSettings() {
        ConfMgr.putBoolean("serverconfig", "key_use_https", true, false);
        ConfMgr.putInt("appconfig", "key_is_debug", 0, false);
        ConfMgr.putString("appconfig", "test_host", "", false);
        LocalVipService.rereadTestHosts();
    }

    @Test
    public void schemeAndLoginHostFollowTheHttpsSetting() throws Exception {
        LocalVipService.rereadTestHosts();
        ConfMgr.putBoolean("serverconfig", "key_use_https", true, false);
        assertEquals("https://i.musicapp.example/US_NEW/kuwo/login_kw?f=ar&q=", ApiUrls.LoginUrls.loginKwUrl());
        assertEquals("https://car-vip.musicapp.example/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
        assertEquals("https://loginserver.musicapp.example/u.s?type=new_validate_ext&", ApiUrls.LoginUrls.validateLoginUrl());

        ConfMgr.putBoolean("serverconfig", "key_use_https", false, false);
        assertEquals("http://ar.i.musicapp.example/US_NEW/kuwo/login_kw?f=ar&q=", ApiUrls.LoginUrls.loginKwUrl());
        assertEquals("http://car-vip.musicapp.example/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
        assertEquals("http://api2496.musicapp.example/front/search/searchmusic?", ApiUrls.FrontApiUrls.searchMusicUrl());
    }

    @Test
    public void testModeUsesTestHostsAndTestHostSettingReplacesAHost() throws Exception {
        ConfMgr.putBoolean("serverconfig", "key_use_https", false, false);
        LocalVipService.rereadTestHosts();

        // Test mode: the test host where there is one, the host itself where there is none.
        ConfMgr.putInt("appconfig", "key_is_debug", 1, false);
        assertEquals("http://car-vip-test.musicapp.example/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
        assertEquals("http://test.i.musicapp.example/US_NEW/kuwo/login_kw?f=ar&q=", ApiUrls.LoginUrls.loginKwUrl());
        assertEquals("http://api2496.musicapp.example/front/search/searchmusic?", ApiUrls.FrontApiUrls.searchMusicUrl());

        // A replacement is looked up under the name the current mode uses.
        ConfMgr.putString("appconfig", "test_host",
                "{\"car-vip-test.musicapp.example\":\"127.0.0.1:8001\",\"car-vip.musicapp.example\":\"127.0.0.1:8002\"}", false);
        LocalVipService.rereadTestHosts();
        assertEquals("http://127.0.0.1:8001/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
        ConfMgr.putInt("appconfig", "key_is_debug", 2, false);
        assertEquals("http://127.0.0.1:8002/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
        assertEquals("http://ar.i.musicapp.example/US_NEW/kuwo/login_kw?f=ar&q=", ApiUrls.LoginUrls.loginKwUrl());

        // A setting that is no JSON replaces nothing.
        ConfMgr.putString("appconfig", "test_host", "car-vip.musicapp.example=127.0.0.1", false);
        LocalVipService.rereadTestHosts();
        assertEquals("http://car-vip.musicapp.example/vehicle/vipinfo?", ApiUrls.VipUrls.vipInfoUrl());
    }
}
