package cn.zenrevik.autosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/** The AIDL service the car binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoSdkServiceTest {

    private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";

    @Test
    public void carBindsAndAsksTheAppStateThroughTheBinder() throws Exception {
        AutoSdkService service = Robolectric.buildService(AutoSdkService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertTrue(binder instanceof AutoSdkAidlImpl);
        assertEquals(DESCRIPTOR, binder.getInterfaceDescriptor());
        assertSame("in-process callers get the stub itself", binder, AutoSdkAidlInterface.Stub.asInterface(binder));

        // code 24 is getState: 0 while no activity of the app is in the foreground
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        assertTrue(binder.transact(24, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(0, reply.readInt());
        data.recycle();
        reply.recycle();

        assertEquals("START_STICKY", 1, service.onStartCommand(new Intent(), 0, 1));
    }

    @Test
    public void inFmModeWithNoChannelTheCarGetsAnEmptyListAndNoSong() throws Exception {
        PlayerStateManager.getInstance().getPlayerState().setPlayMode(5);
        AutoSdkService service = Robolectric.buildService(AutoSdkService.class).create().get();
        AutoSdkAidlImpl binder = (AutoSdkAidlImpl) service.onBind(new Intent());
        assertEquals(0, binder.getPlayList().size());
        assertNull(binder.getCurrentMusic());
    }
}
