package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.imageloader.glide.ImageLoadTarget;
import cn.zenrevik.kwmusiccar.HostKwApp;
import kotlin.Unit;

/** The media session the car's system browses and controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class KwMediaSessionServiceTest {

    private static final String MEDIA_BUTTON = "cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON";

    @Test
    public void carBrowsesTheRootAndItsPauseReachesThePlayerAsAMediaKey() {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        ServiceController<KwMediaSessionService> controller = Robolectric.buildService(KwMediaSessionService.class).create();
        KwMediaSessionService service = controller.get();
        assertSame(service, KwMediaSessionService.getInstance());

        MediaBrowserServiceCompat.BrowserRoot root = service.onGetRoot("com.car.system", 1000, null);
        assertEquals("cn.zenrevik.kwmusiccar", root.getRootId());

        assertNotNull("the session token is handed to the browser service", service.getSessionToken());
        // Robolectric's MediaController does not carry commands to the session, so the car's pause
        // is handed to the callback the service set on its session, as the framework would.
        MediaSessionCompat.Callback callback = sessionCallback(service);
        callback.onPause();
        idle();
        List<Intent> keys = mediaKeys(app);
        assertEquals(1, keys.size());
        assertEquals("MEDIA_PAUSE", keys.get(0).getStringExtra("EXTRA"));
        assertTrue(keys.get(0).getBooleanExtra("Hardware_MediaButton", false));
        controller.destroy();
    }

    /** Key codes map to the player's commands; an inactive or released session sends nothing. */
    @Test
    public void mediaKeysMapToCommandsOnlyWhileTheSessionIsActive() {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        ServiceController<KwMediaSessionService> controller = Robolectric.buildService(KwMediaSessionService.class).create();
        KwMediaSessionService service = controller.get();
        shadowOf(app).clearBroadcastIntents();

        int[] codes = {79, 85, 91, 87, 88, 126, 127, 24};
        for (int code : codes) {
            service.sendMediaKey(code);
        }
        List<Intent> keys = mediaKeys(app);
        String[] expected = {"MEDIA_PLAY_PAUSE", "MEDIA_PLAY_PAUSE", "MEDIA_MUTE", "MEDIA_NEXT", "MEDIA_PRE",
                "MEDIA_PLAY", "MEDIA_PAUSE", null};
        assertEquals(expected.length, keys.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("key " + codes[i], expected[i], keys.get(i).getStringExtra("EXTRA"));
        }

        shadowOf(app).clearBroadcastIntents();
        service.setSessionActive(false);
        service.sendMediaKey(127);
        assertTrue("an inactive session drops the key", mediaKeys(app).isEmpty());
        service.setSessionActive(true);
        service.sendMediaKey(127);
        assertEquals(1, mediaKeys(app).size());

        shadowOf(app).clearBroadcastIntents();
        controller.destroy();
        service.sendMediaKey(127);
        assertTrue("after onDestroy the released session sends nothing", mediaKeys(app).isEmpty());
    }

    /** An image that arrives for one download is not handed to the caller of a newer one. */
    @Test
    public void aNewDownloadDoesNotGetTheImageOfTheOneBefore() throws Exception {
        idle();
        // a server that takes connections and never answers, so no load ends by itself
        try (ServerSocket silent = new ServerSocket(0)) {
            String base = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            MediaDisplayImageManager images = MediaDisplayImageManager.INSTANCE;
            images.downloadDisplayIcon(base + "a.jpg", bitmap -> Unit.INSTANCE);
            Bitmap imageA = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
            // A's image arrives, as Glide hands it over; its hand-on to the caller is posted
            currentIconTarget().onResourceReady(imageA, null);
            List<Bitmap> toB = new ArrayList<>();
            images.downloadDisplayIcon(base + "b.jpg", bitmap -> {
                toB.add(bitmap);
                return Unit.INSTANCE;
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("B's caller got A's image", toB.contains(imageA));
            images.clearDisplayIcon();
        }
    }

    @SuppressWarnings("unchecked")
    private static ImageLoadTarget<Bitmap> currentIconTarget() throws ReflectiveOperationException {
        Field field = MediaDisplayImageManager.class.getDeclaredField("currentTarget");
        field.setAccessible(true);
        return (ImageLoadTarget<Bitmap>) field.get(MediaDisplayImageManager.INSTANCE);
    }

    private static MediaSessionCompat.Callback sessionCallback(KwMediaSessionService service) {
        try {
            Field field = KwMediaSessionService.class.getDeclaredField("sessionCallback");
            field.setAccessible(true);
            return (MediaSessionCompat.Callback) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Intent> mediaKeys(Application app) {
        List<Intent> keys = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (MEDIA_BUTTON.equals(intent.getAction())) {
                keys.add(intent);
            }
        }
        return keys;
    }

    /** Runs what the main thread has queued; a job that reaches hidden native code stops there. */
    private static void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            } catch (LinkageError e) {
                System.out.println("[media] a job stopped at hidden native code: " + e);
            }
        }
    }
}
