package cn.zenrevik.kwmusiccar.ui.dialog;

import static app.navigation.PageHost.network;
import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import cn.zenrevik.unkeep.mod.userinfo.vip.LocalVipService;

/**
 * The now-playing page's quality chooser (showQualityListDialog) on an ARM head unit lists
 * 至臻音质2.0 (type 10000); picking it opens the ultimate sound mode for a logged-in super VIP
 * and for no one else, and leaves the play quality as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class DialogUtilsTest {
    private LocalVipService vipService;

    /** Picks 至臻音质2.0 in the chooser; the result the page's callback hears. */
    private static List<Boolean> pickUltimate(Activity page) {
        List<Boolean> heard = new ArrayList<>();
        DialogUtils.showQualityListDialog(page, null, heard::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("至臻音质2.0", dialog.getListView().getAdapter().getItem(2).toString());
        shadowOf(dialog).clickOnItem(2);
        idle();
        return heard;
    }

    @After
    public void tearDown() {
        ServiceLocator.getSuperSound().closeUltimateSound();
        UserInfoServiceHolder.getInstance().onUserUpdated(new UserInfo());
        network(false);
        idle();
        if (vipService != null) {
            vipService.close();
        }
    }

    @Test
    public void pickingUltimateQualityOpensUltimateSoundForASuperVipOnly() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        idle();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        int quality = ServiceLocator.getSettingMgr().getPlayQuality();

        assertEquals("[false]", pickUltimate(page).toString());
        assertFalse(ServiceLocator.getSuperSound().isUltimateSoundOpen());

        vipService = new LocalVipService();
        vipService.answer = "{\"data\":[" + LocalVipService.right("CATEGRAY_SUPER_VIP") + "]}";
        network(true);
        UserInfo user = new UserInfo();
        user.setUid(99);
        user.setSid("s-99");
        user.setLoginStatus(UserInfo.LOGIN_STATUS_SUCCESS);
        UserInfoServiceHolder.getInstance().onUserUpdated(user);
        UserInfoHelper.refreshUserInfo();
        long end = System.currentTimeMillis() + 10000;
        while (!UserInfoHelper.isSuperVip()) {
            assertTrue("waited for the VIP answer", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }

        assertEquals("[true]", pickUltimate(page).toString());
        assertTrue(ServiceLocator.getSuperSound().isUltimateSoundOpen());
        assertEquals(quality, ServiceLocator.getSettingMgr().getPlayQuality());
    }
}
