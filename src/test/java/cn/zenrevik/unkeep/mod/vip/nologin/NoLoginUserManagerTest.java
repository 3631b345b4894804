package cn.zenrevik.unkeep.mod.vip.nologin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.config.ConfMgr;

/**
 * What a pay page may learn about a user who is not logged in: the temporary pay account with the
 * device info when one is kept (uid above 0 and a session), the device info alone otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class NoLoginUserManagerTest {

    @Test
    public void thePageGetsTheTemporaryAccountOnlyWhenOneIsKept() {
        final List<String> told = new ArrayList<>();
        NoLoginUserManager.TempUserInfoListener page = new NoLoginUserManager.TempUserInfoListener() {
            @Override
            public void onLoginDevInfo(String callback) {
                told.add("account " + callback);
            }

            @Override
            public void onDevInfo(String callback) {
                told.add("device " + callback);
            }
        };

        NoLoginUserManager.getInstance().requestUserInfo(page, "cb1");
        ConfMgr.putInt("", "temporary_pay_uid", 31, false);
        NoLoginUserManager.getInstance().requestUserInfo(page, "cb2");
        ConfMgr.putString("", "temporary_pay_sid", "t-31", false);
        NoLoginUserManager.getInstance().requestUserInfo(page, "cb3");
        ConfMgr.putInt("", "temporary_pay_uid", 0, false);
        NoLoginUserManager.getInstance().requestUserInfo(page, "cb4");

        assertEquals("[device cb1, device cb2, account cb3, device cb4]", told.toString());
    }
}
