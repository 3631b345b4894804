/*
 * Mutable holder of what the player screen shows: titles, tagline and app name, position and
 * duration with their display texts, status, play mode, shuffle, playlist index and PlayContent.
 * Apart from storing values, it only has the two time-text getters. These fall back to a formatted
 * zero text and can be taken over by SwordProxy. The class takes no lock, so callers that share an
 * instance across threads must coordinate access themselves.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class PlayerState {
    private boolean loaded;
    private boolean enabled;
    private String title;
    private String subtitle;
    /**
     * The tagline and app name keep these defaults until setTagline or setAppName replaces them;
     * the other strings start as null.
     */
    private String tagline = "陪着我·不要停";
    private String appName = "示例播放器";
    /**
     * Preformatted display texts. When either is null or empty, its getter returns the
     * text_song_time resource formatted with 0 and 0 instead.
     */
    private String totalTimeText, positionText;
    private int duration;
    /**
     * Starts as INIT through the constructor; setStatus accepts any value, including null.
     */
    private Status status;
    private int errorCount = 0;
    private int playlistIndex;
    private int playMode = 1;
    private int position;
    private long progressMillis;
    private boolean shuffle;
    private PlayContent playContent;
    private String description;

    public PlayerState() {
        this.status = Status.INIT;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Whether the favourite (like) action applies to the current song.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setProgressMillis(long progressMillis) {
        this.progressMillis = progressMillis;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public PlayContent getPlayContent() {
        return playContent;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getPositionText() {
        byte[] switches1 = SwordSwitches.switches1;
        // If bit 2 of switches1[806] is set and SwordProxy.proxyOneArg reports support, the proxy
        // result is returned as the text and the field is never read.
        if (switches1 != null && (switches1[806] >> 2 & 1) > 0) {
            final SwordProxyResult anyLogicPatch = SwordProxy.proxyOneArg(null, this, 6451);
            if (anyLogicPatch.isSupported) {
                return (String) anyLogicPatch.result;
            }
        }
        // Example: with positionText null or empty, the result is text_song_time formatted with
        // (0, 0), so a time text exists before any position is set.
        return TextUtils.isEmpty(this.positionText) ? StringUtils.formatSafe(KwApp.getInstance3().getString(R.string.text_song_time), 0, 0) : this.positionText;
    }

    public String getTotalTimeText() {
        byte[] switches1 = SwordSwitches.switches1;
        // Same proxy check as getPositionText, but on bit 0 of the same switch byte.
        if (switches1 != null && (switches1[806] >> 0 & 1) > 0) {
            final SwordProxyResult anyLogicPatch = SwordProxy.proxyOneArg(null, this, 6449);
            if (anyLogicPatch.isSupported) {
                return (String) anyLogicPatch.result;
            }
        }
        return TextUtils.isEmpty(this.totalTimeText) ? StringUtils.formatSafe(KwApp.getInstance3().getString(R.string.text_song_time), 0, 0) : this.totalTimeText;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getPosition() {
        return this.position;
    }

    public Status getStatus() {
        return status;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public long getProgressMillis() {
        return progressMillis;
    }

    public String getTagline() {
        return tagline;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaylistIndex(int playlistIndex) {
        this.playlistIndex = playlistIndex;
    }

    public void setPlayContent(PlayContent playContent) {
        this.playContent = playContent;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public void setTotalTimeText(String totalTimeText) {
        this.totalTimeText = totalTimeText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The image of what plays (the FM channel's picture URL); null when there is none.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * INIT is set by the constructor; every other value comes from callers through setStatus.
     */
    public enum Status {INIT, PLAYING, BUFFERING, PAUSE, STOP, FAILED}
}
