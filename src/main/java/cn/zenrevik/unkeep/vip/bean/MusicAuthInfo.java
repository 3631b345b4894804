package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.service.DownloadProxy;

import java.util.EnumMap;
import java.util.Map;

/**
 * A song's charge answers per quality, for listening and for downloading, with two flags: whether
 * the song may be used at all, and whether it needs an authorization of its own (a free audiobook
 * chapter that is nonetheless restricted). The info is filled by whoever parses the song's charge
 * data, through the setters.
 */
public class MusicAuthInfo {
    private boolean enabled = true;
    private boolean authorized;
    private final Map<DownloadProxy.Quality, MusicAuthResult> listenResults = new EnumMap<>(DownloadProxy.Quality.class);
    private final Map<DownloadProxy.Quality, MusicAuthResult> downloadResults = new EnumMap<>(DownloadProxy.Quality.class);

    /**
     * False when the song must not be played or downloaded at all.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAuthorized() {
        return this.authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Null when no answer is known for this quality, or for a null quality.
     */
    public MusicAuthResult getListenResult(DownloadProxy.Quality quality) {
        return quality == null ? null : this.listenResults.get(quality);
    }

    public void setListenResult(DownloadProxy.Quality quality, MusicAuthResult result) {
        this.listenResults.put(quality, result);
    }

    /**
     * Null when no answer is known for this quality, or for a null quality.
     */
    public MusicAuthResult getDownloadResult(DownloadProxy.Quality quality) {
        return quality == null ? null : this.downloadResults.get(quality);
    }

    public void setDownloadResult(DownloadProxy.Quality quality, MusicAuthResult result) {
        this.downloadResults.put(quality, result);
    }
}
