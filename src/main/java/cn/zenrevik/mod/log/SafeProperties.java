/*
 * Properties with no defaults table whose setProperty stores a null value as the text "null"
 * rather than failing, unless the SwordProxy switch answers the call first.
 */
package cn.zenrevik.mod.log;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Properties;

public class SafeProperties extends Properties {

    public SafeProperties() {
        super(null);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{key, value}, this, 6004);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        // Hashtable, which Properties extends, throws NullPointerException on a null value, hence
        // the swap; a null key still throws.
        return super.setProperty(key, value == null ? "null" : value);
    }
}
