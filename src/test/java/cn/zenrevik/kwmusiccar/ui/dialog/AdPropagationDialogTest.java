package cn.zenrevik.kwmusiccar.ui.dialog;

import static cn.zenrevik.kwmusiccar.ProcessRestart.await;
import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ads.SongRecord;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/** The home page's ad popup (AdManager.showAd), whose image AdPropagationDialog loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class AdPropagationDialogTest {

    @Test
    public void anAdShownAgainFromMemoryHidesItsLoadingView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        idle();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SongRecord ad = new SongRecord();
        ad.title = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
        try {
            AdManager.getInstance().showAd(AdType.HOME_POPUP, home, ad, null);
            View first = ShadowDialog.getLatestDialog().findViewById(R.id.layout_loading);
            await(() -> first.getVisibility() == View.GONE);
            AdManager.getInstance().dismissAd();

            // the same ad again: Glide has its image in memory, so it is in place as soon as asked for
            AdManager.getInstance().showAd(AdType.HOME_POPUP, home, ad, null);
            Dialog second = ShadowDialog.getLatestDialog();
            assertTrue(((ImageView) second.findViewById(R.id.iv_ad_propagation)).getDrawable() instanceof BitmapDrawable);
            idle();
            assertEquals(View.GONE, second.findViewById(R.id.layout_loading).getVisibility());
        } finally {
            AdManager.getInstance().dismissAd();
            server.stop(0);
        }
    }
}
