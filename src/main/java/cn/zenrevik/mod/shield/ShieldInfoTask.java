/*
 * Fetches the ad-shield XML, applies its switch map to the shield manager and keeps a copy in the
 * shield cache. call() first reads the cache under the second URL as key and applies any hit
 * through parseAndApply. parseAndApply parses with ShieldParser and queues a MessageManager
 * subscriber that hands the map to ModuleRegistry.getShieldMgr().setAdConfig. readCache also sets
 * usingCache, which call() checks right after to decide whether to download as well, so readCache
 * must run before that check. A download of two bytes or more is parsed, applied and written back
 * to the cache.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import adevent.AdEventBuilder;
import cache.CacheManager;
import app.core.ModuleRegistry;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ShieldInfoTask extends MessageManager.MessageSubscriber {
    /**
     * Privacy choice from the constructor, passed unchanged to both AdEventBuilder.buildUrl calls.
     */
    private boolean flag;
    /**
     * Set by readCache; true only when the cache entry exists, the network is available and
     * offline mode is not forced, and then call() downloads a fresh copy even after applying the
     * cached one.
     */
    private boolean usingCache = false;

    public ShieldInfoTask(boolean privacyAgreed) {
        this.flag = privacyAgreed;
    }

    private byte[] readCache(String cacheKey) {
        byte[] switches = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports the call handled, its result replaces
        // the method body; the same gate opens the other methods in this file.
        if (switches != null && ((switches[804] >> 3) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(cacheKey, this, 6436);
            if (proxyOneArg.isSupported) {
                return (byte[]) proxyOneArg.result;
            }
        }
        // An empty key returns null without touching usingCache, so the field keeps its previous
        // value.
        if (!TextUtils.isEmpty(cacheKey)) {
            boolean exists = CacheManager.getInstance().exists("SHIELD_CACHE", cacheKey);
            boolean offline = !NetworkStateUtil.isNetworkAvailable() || NetworkStateUtil.isOfflineModeForced();
            // Example: entry present and online gives true; entry present but offline, or entry
            // absent, gives false. The bytes are read in every case.
            if (!exists || offline) {
                this.usingCache = false;
            } else {
                this.usingCache = true;
            }
            return CacheManager.getInstance().getBytes("SHIELD_CACHE", cacheKey);
        }
        return null;
    }

    private void parseAndApply(byte[] data) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[803] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(data, this, 6431).isSupported) {
            return;
        }
        // ShieldParser gives null for null input or a failed parse, and ads stays null when no
        // element after the root was handled, so in those cases nothing is queued.
        final ShieldXmlHandler handler = ShieldParser.parse(data);
        if (handler != null && handler.ads != null) {
            // The map is handed over through a MessageManager subscriber rather than by calling
            // the manager directly from this task.
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    byte[] callSwitches = SwordSwitches.switches1;
                    if (callSwitches != null && ((callSwitches[802] >> 4) & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6421).isSupported) {
                        return;
                    }
                    // handler.ads was checked non-null before queueing, and setAdConfig would
                    // ignore null anyway.
                    ModuleRegistry.getShieldMgr().setAdConfig(handler.ads);
                }
            });
        }
    }

    @Override
    public void call() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[803] >> 2) & 1) > 0 && SwordProxy.proxyOneArg((Object) null, this, 6427).isSupported) {
            return;
        }
        // The first URL is the one requested over HTTP; the second serves only as the cache key.
        // If either is empty the whole task does nothing.
        String url = AdEventBuilder.buildUrl(true, this.flag);
        String cacheKey = AdEventBuilder.buildUrl(false, this.flag);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cacheKey)) {
            LegacyLogger.info("ShieldInfo", "ShieldInfo xml Url:" + url);
            byte[] cached = readCache(cacheKey);
            boolean hasCache = cached != null;
            if (hasCache) {
                parseAndApply(cached);
            }
            // Download when nothing was cached, or when readCache found a live entry while online;
            // with a cached copy and no network only the cached copy is applied.
            if (cached == null || this.usingCache) {
                HttpClient httpClient = new HttpClient();
                httpClient.setTimeout(10000L);
                byte[] downloaded = httpClient.syncGetBytes(url);
                // A body under two bytes counts as no data: it is neither parsed nor cached, so
                // the old cache entry stays. A null body still reaches parseAndApply, where
                // ShieldParser returns null and nothing is applied.
                if (downloaded != null && downloaded.length < 2) {
                    downloaded = null;
                } else {
                    parseAndApply(downloaded);
                }
                if (downloaded != null) {
                    CacheManager.getInstance().putBytes("SHIELD_CACHE", 3600, 2, cacheKey, downloaded);
                }
            }
        }
    }
}
