package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.NavigationManager;
import app.navigation.PageHost;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * The about page, opened as the mine page opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class CheckUpdateFragmentTest {

    @Before
    public void setUp() {
        PageHost.start();
    }

    @After
    public void tearDown() {
        PageHost.finish();
    }

    /**
     * Job: the update button says 检查更新 and a tap asks for the upgrade offer; its address is built
     * by hidden code (NativeStringBridge.getApkUpgradeUrl), where the check stops here.
     */
    @Test
    public void theUpdateButtonShowsItsWordAndATapRequestsTheUpgradeInfo() {
        NavigationManager.navigateTo(CheckUpdateFragment.class);
        TextView button = PageHost.<CheckUpdateFragment>top().requireView().findViewById(R.id.check_update);

        assertEquals("检查更新", button.getText().toString());
        LinkageError stop = assertThrows(LinkageError.class, button::performClick);
        StackTraceElement at = stop.getStackTrace()[0];
        assertEquals("cn.zenrevik.mod.upgrade.ApkUpgradeManager.requestUpgradeInfo", at.getClassName() + "." + at.getMethodName());
    }
}
