package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cgi.VipFeatureRequest;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.net.NetworkStatus;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.open.VipFeatureType;

/**
 * The VIP feature check the relax, effect and spectrum pages ask before a VIP feature: it passes
 * only when the server's answer says so. (With a network its URL is built by hidden native code.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class UserInfoHelperTest {

    @Test
    public void theVipFeatureCheckWithoutAnAnswerDoesNotPass() throws Exception {
        NetworkStateUtil.isNetworkAvailable(); // attaches first, so the status set next stays
        NetworkStatus offline = new NetworkStatus();
        offline.setAvailable(false);
        NetworkStateUtil.updateNetworkInfo(offline);
        VipFeatureRequest request = new VipFeatureRequest();
        request.setName("12");
        request.setFeatureType(VipFeatureType.RELAX);
        List<String> heard = new CopyOnWriteArrayList<>();

        UserInfoHelper.checkVipFeature(request, new UserInfoHelper.LoginCallback() {
            @Override
            public void onResult(boolean passed, String vipType) {
                heard.add("result " + passed + " " + vipType + " main " + Looper.getMainLooper().isCurrentThread());
            }

            @Override
            public void onError(String error) {
                heard.add("error main " + Looper.getMainLooper().isCurrentThread());
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (heard.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("the check was not answered");
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (LinkageError hiddenNativeCode) {
                // another job of the app, not this test's
            }
            Thread.sleep(20);
        }

        // No onResult(true): the page decides from the local VIP flags, on the main thread.
        assertEquals(List.of("error main true"), heard);
    }
}
