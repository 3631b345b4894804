package cn.zenrevik.autosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Turns the IBinder that the system delivers into an AutoSdkAidlInterface and reports connect and
 * disconnect to an optional ConnectionCallback as true or false. Both callbacks first test a
 * SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
public class AutoSdkServiceConnection implements ServiceConnection {
    private AutoSdkAidlInterface serviceInterface;

    private ConnectionCallback callback;

    /**
     * Private constructor, so instances can only be created inside this class.
     */
    private AutoSdkServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[2] >> 2) & 1) > 0) {
            Object[] args = {name, service};
            if (SwordProxy.proxyMoreArgs(args, this, 19).isSupported) {
                return;
            }
        }

        // asInterface returns the local stub when the binder lives in this process, and otherwise
        // a proxy that forwards calls across processes.
        serviceInterface = AutoSdkAidlInterface.Stub.asInterface(service);
        Log.e("AutoSdkService", "音乐盒后台服务连接成功");
        if (callback != null) {
            callback.onConnectionChanged(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[5] >> 5) & 1) > 0 &&
                SwordProxy.proxyOneArg(name, this, 46).isSupported) {
            return;
        }

        Log.e("AutoSdkService", "音乐盒后台服务断开");
        // The system calls onServiceDisconnected when the hosting process dies, and it may later
        // call onServiceConnected again when the service restarts.
        if (callback != null) {
            callback.onConnectionChanged(false);
        }
    }
}
