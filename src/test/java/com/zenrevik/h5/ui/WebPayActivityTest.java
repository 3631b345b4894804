package com.zenrevik.h5.ui;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.out.R;

/** The pay page that the H5 bridge and the VIP keyword open, with no "type" extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class WebPayActivityTest {

    @Test
    public void theBackButtonOfAPageOpenedWithTheDefaultTypeClosesIt() {
        // a head unit with a WebView provider
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(provider);
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class)
                .putExtra("key_url", "http://127.0.0.1:1/vip/pay.html")
                .putExtra("key_title", "车载VIP");
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();

        View back = page.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        idle();
        assertTrue("the back button left the page open", page.isFinishing());
    }
}
