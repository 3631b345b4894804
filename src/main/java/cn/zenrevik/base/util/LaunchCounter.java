/*
 * Counts app launches. The first call in a process increments a counter stored in the appconfig
 * settings and caches the result, and later calls return the cached value, unless SwordProxy
 * handles the call first.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.config.ConfMgr;

public final class LaunchCounter {
    public static String TAB_INDEX_KEY = "key_tab_index";
	private static long launchCount = 0L;

	public static long getLaunchCount() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[116] >> 4 & 1) > 0) {
			SwordProxyResult swordproxyresult = SwordProxy.proxyOneArg(null, null, 933);
			if (swordproxyresult.isSupported) {
				return ((Long) swordproxyresult.result).longValue();
			}
		}

		// A zero cache marks the first call in this process, so the stored count rises once per
		// process; the key includes AppInfo2.apkName.
		if (launchCount == 0) {
			String key = "start_times" + AppInfo2.apkName;
			long l = ConfMgr.getLong("appconfig", key, 0L) + 1;
			ConfMgr.putLong("appconfig", key, l, false);
			launchCount = (int) l;
		}
		return launchCount;
	}


}
