/*
 * Holds the last ad switch map and starts a ShieldInfoTask on the NET thread pool only while no
 * map is held. Once the task delivers a map through setAdConfig, later refresh calls do nothing
 * until init or release sets it back to null.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.thread.KwThreadPool;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;

public class ShieldManager implements ShieldListener {

    private HashMap<String, Integer> adConfig;

    @Override
    public void refresh(boolean privacyAgreed) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[803] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(privacyAgreed), this, 6432).isSupported) {
            return;
        }
        if (this.adConfig == null) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new ShieldInfoTask(privacyAgreed));
        }
    }

    @Override
    public void init() {
        this.adConfig = null;
    }

    @Override
    public void release() {
        this.adConfig = null;
    }

    @Override
    public void setAdConfig(HashMap<String, Integer> adConfig) {
        // A null map is ignored, so this cannot clear the held one; only init and release do.
        if (adConfig != null) {
            this.adConfig = adConfig;
        }
    }
}
