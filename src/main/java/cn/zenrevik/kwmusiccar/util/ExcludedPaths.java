/*
 * Builds once a shared list of directory paths to exclude. The list holds a fixed set of system
 * roots, folders under the external storage directory, and several directories returned by
 * DirectoryUtils. getExcludedPaths fills the static list on the first call that finds it empty and
 * hands back that same list object afterwards. addExcludedPath strips one trailing slash before
 * each add. Either method may instead be answered by SwordProxy, when a bit in
 * SwordSwitches.switches1 is set and the proxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;

import cn.zenrevik.base.util.DirectoryUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ExcludedPaths {

	/**
	 * Static and returned directly to callers, so any change a caller makes to the returned list
	 * is seen by every later caller.
	 */
	private static List<String> excludedPaths = new ArrayList<String>();

	private static void addExcludedPath(String path) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[661] >> 4 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(path, null, 5293);
			if(proxyResult.isSupported) return;
		}
		// Removes a single trailing slash so entries are stored without it; for example "Tencent/"
		// is stored ending in "Tencent". A path ending in two slashes keeps one.
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		excludedPaths.add(path);
	}

	public static List<String> getExcludedPaths() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[662] >> 0 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5297);
			if(proxyResult.isSupported) return (List) proxyResult.result;
		}
		// A non-empty list means it was already built, so the same object is returned without
		// rebuilding.
		if (excludedPaths != null && excludedPaths.size() > 0) {
			return excludedPaths;
		}
		excludedPaths.clear();
		addExcludedPath("/mnt/shell");
		String externalDir = DirectoryUtils.getDirectory(0);
		// With no external directory the list holds only "/mnt/shell". Since it is then non-empty,
		// later calls return that one-entry list without trying again.
		if (TextUtils.isEmpty(externalDir)) {
			return excludedPaths;
		}
		addExcludedPath(externalDir + "DCIM");
		addExcludedPath(externalDir + "LOST.DIR");
		addExcludedPath(externalDir + "mediaringtone");
		addExcludedPath(externalDir + "91PandaReader");
		addExcludedPath(externalDir + "CamScanner");
		addExcludedPath(externalDir + "NengApps");
		addExcludedPath(externalDir + "RMS");
		addExcludedPath(externalDir + "YYFarm");
		addExcludedPath(externalDir + "bugtogo");
		addExcludedPath(externalDir + "byread");
		addExcludedPath(externalDir + "cardiotrainer");
		addExcludedPath(externalDir + "gameloft");
		addExcludedPath(externalDir + "goweatherlog");
		addExcludedPath(externalDir + "tencehnt");
		addExcludedPath(externalDir + "tigermap");
		addExcludedPath(externalDir + "viva2");
		addExcludedPath(externalDir + "droidhen");
		addExcludedPath(externalDir + "iReader");
		addExcludedPath(externalDir + "openfeint");
		addExcludedPath(externalDir + "Tencent/");
		addExcludedPath(externalDir + "netease/vopen");
		addExcludedPath(externalDir + "Mstore/TempImage");
		addExcludedPath(externalDir + "DUOMIcache");
		addExcludedPath(externalDir + "Mstore/TempImage");
		addExcludedPath(externalDir + "Recorder");
		addExcludedPath(externalDir + "Ringtones");
		addExcludedPath(externalDir + "MIUI/ringtone");
		addExcludedPath(externalDir + "iflytek");
		addExcludedPath("/storage_int");
		addExcludedPath("/cache");
		addExcludedPath("/config");
		addExcludedPath("/data");
		addExcludedPath("/dev");
		addExcludedPath("/etc");
		addExcludedPath("/init");
		addExcludedPath("/proc");
		addExcludedPath("/sys");
		addExcludedPath("/system");
		addExcludedPath("/tmp");
		addExcludedPath("/root");
		addExcludedPath("/sbin");
		addExcludedPath(DirectoryUtils.getDirectory(7));
		addExcludedPath(DirectoryUtils.getDirectory(3));
		addExcludedPath(DirectoryUtils.getDirectory(16));
		addExcludedPath(DirectoryUtils.getDirectory(4));
		addExcludedPath(DirectoryUtils.getDirectory(6));
		addExcludedPath(DirectoryUtils.getDirectory(8));
		addExcludedPath(DirectoryUtils.getDirectory(14));
		addExcludedPath(DirectoryUtils.getDirectory(11));
		addExcludedPath(DirectoryUtils.getDirectory(13));
		return excludedPaths;
	}
}
