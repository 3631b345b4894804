package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

/**
 * A song: who and what it is (rid, name, artist, album), where it lives (an online id, a local
 * or cached file), the resources the server has for it by quality (parsed from minfo), how it is
 * sold (pay type and tag, trial window, what the user already bought) and where it was played
 * from (source path and search context, for logs). Public fields are read and written directly
 * by parsers, players and logs; the methods answer the questions the rest of the program asks.
 * Passed over AIDL (Parcelable) and inside lists in Bundles (Serializable).
 */
public class Music implements Serializable, Parcelable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** How a quality limit applies to the quality the user asks for. */
    public enum LimitQualityMode {
        /** The limit is the highest quality allowed. */
        DOWN_COMPATIBLE,
        /** The limit is the lowest quality used. */
        UP_COMPATIBLE,
        /** Exactly the limit. */
        EXACT;

        /** The mode stored as index (its ordinal); DOWN_COMPATIBLE for an unknown index. */
        public static LimitQualityMode fromIndex(int index) {
            LimitQualityMode[] modes = values();
            return index >= 0 && index < modes.length ? modes[index] : DOWN_COMPATIBLE;
        }
    }

    /** Pay types. */
    public static final int PAY_FREE = 0;
    public static final int PAY_VIP = 1;
    public static final int PAY_SONG = 2;
    public static final int PAY_VIP_OR_SONG = 3;

    /** Orders songs by storage id, so a list reads back in the order it was saved. */
    public static final Comparator<Music> SORT_COMPARATOR = new Comparator<Music>() {
        @Override
        public int compare(Music a, Music b) {
            return Long.compare(a.storageId, b.storageId);
        }
    };

    public long rid;
    public long id;
    public long musicId;
    public long songId;
    public long artistId;
    public long albumId;
    public long storageId;
    public long listId;
    public long createTime;
    public long fileSize;
    public long tokenTimestamp;
    public long timestamp;
    public long playDuration;
    public long playPosition;
    public long vinylId;
    public int duration;
    public int durationSeconds;
    public int quality;
    public int bitrate;
    public int size;
    public int picId;
    public int vip;
    public int effectType;
    public int audioEffectType;
    public int audioType;
    public int musicType;
    public int playType;
    public int subType;
    public int type;
    public int itemType;
    public int viewType;
    public int qualityType;
    public int resourceType;
    public int excludeFlag;
    public int flag2496;
    public int isStar;
    public int overseasPay;
    public int tpay;
    public int payVersion;
    public int playRate;
    public int altChargeType;
    public int tryStartTime;
    public int tryStopTime;
    public int tryEndTime;
    public int tryStart;
    public int tryEnd;
    public int tryStartPos;
    public int tryDuration;
    public int subId;
    public float startRatio;
    public float ext5;
    public boolean allowCache;
    public boolean alreadyBought;
    public boolean chargeChecked;
    public boolean chargePassed;
    public boolean ext1;
    public boolean ext3;
    public boolean ext4;
    public boolean ext6;
    public boolean ext7;
    public boolean ext8;
    public boolean extFlag;
    public boolean hasMv;
    public boolean isAudioFile;
    public boolean limitedExemption;
    public boolean limitedFree;
    public boolean localCached;
    public boolean localFile;
    public boolean needCheck;
    public boolean noQualityLimit;
    /**
     * Set while a quality lowered for a weak network waits for the track to really play again.
     */
    public boolean limitClearBarrier;
    public boolean pointsCharged;
    public boolean tokenEnabled;
    public boolean tpayEnabled;
    public boolean tryPay;
    public boolean vipOnly;
    public String name;
    public String artist;
    public String album;
    public String albumArtist;
    public String albumName;
    public String songName;
    public String pic;
    public String picUrl;
    public String imageUrl;
    public String filePath;
    public String localPath;
    public String cachePath;
    public String url;
    public String playUrl;
    public String resourceUrl;
    public String keyword;
    public String searchGroup;
    public String searchKeyword;
    public String searchMode;
    public String searchNo;
    public String searchNum;
    public String searchType;
    public String singer;
    public String from;
    public String source;
    public String sourceInfo;
    public String sourceName;
    public String sourceDetail;
    public String sourcePath;
    public String playSourcePath;
    public String statSourcePath;
    public String playSource;
    public String playPath;
    public String psrc;
    public String playPsrc;
    public String token;
    public String tryToken;
    public String tokenInfo;
    public String songTokenInfo;
    public String otherTokenInfo;
    public String overseasCopyright;
    public String dateText;
    public String fileFormat;
    public String fileHash;
    public String format;
    public String downloadPay;
    public String playPay;
    public String altDownloadPay;
    public String altPlayPay;
    public String linkInfo;
    public String playLinkInfo;
    public String downLinkInfo;
    public String zenraTroPlayLinkInfo;
    /** Where the free-listening limit of this song applies (the key of its ZenraTro config); empty for none. */
    public String limitPosition = "";
    public String vid;
    public String sourceId;
    public int sourceType;
    public MusicQuality downloadQuality;
    public MusicQuality fallbackQuality;
    public MusicQuality playQuality;
    /** The quality the user picked for this song; AUTO follows the setting. */
    public MusicQuality selectedQuality = MusicQuality.AUTO;
    /** Whether the song may be played in this country or region. */
    public boolean hasCopyright = true;
    /** Online at all; false when the server took the song down. */
    public boolean onlineAvailable = true;
    /** Resources of the song by quality, filled from minfo. */
    public Map<MusicQuality, NetResource> qualityInfo = new LinkedHashMap<>();
    public MusicAuthInfo authInfo;
    private int payType;
    private int chargeType;
    private int trialFlag;
    private String minfo;
    private String traceId;
    private String sourceTag;
    private String payTagIndex;
    private String payExt;
    private String ext;
    private String verifyExt6;
    private int keyIndex;
    private String fileKey;
    private int dbId;
    private int hottest;
    private int playCount;
    private long displayTime;
    private PayInfo payInfo;
    private MusicQuality limitQuality = MusicQuality.AUTO;
    private LimitQualityMode limitQualityMode = LimitQualityMode.DOWN_COMPATIBLE;

    /** How the server sells a song: its pay type and the raw pay tag. */
    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int payType;
        public String payTag;
    }

    public Music() {
    }

    // ---- identity ----

    public long getRid() {
        return rid;
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * The key a list keeps its songs under (MusicListInner's key set): the rid's hash for online
     * songs, the path's hash for local ones.
     */
    public int getMusicKey() {
        return rid > 0 ? Long.valueOf(rid).hashCode() : String.valueOf(filePath).hashCode();
    }

    /** Same song: the same rid, or for songs without one, the same file. */
    public boolean isSameMusic(Music other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        return filePath != null && filePath.equals(other.filePath);
    }

    /** Same as {@link #isSameMusic(Music)}. */
    public boolean isSame(Music other) {
        return isSameMusic(other);
    }

    /** Same as {@link #isSameMusic(Music)}. */
    public boolean equalsMusic(Music other) {
        return isSameMusic(other);
    }

    /** The same song with the same name and artist. */
    public boolean equalsEx(Music other) {
        return isSameMusic(other) && TextUtils.equals(name, other.name) && TextUtils.equals(artist, other.artist);
    }

    /** A song can be played when it has an online id or a file. */
    public boolean isValid() {
        return rid > 0 || !TextUtils.isEmpty(filePath);
    }

    public boolean hasMultipleArtists() {
        return artist != null && (artist.contains("&") || artist.contains("、"));
    }

    // ---- where it lives ----

    public String getFileInfo() {
        return filePath;
    }

    public void setFileInfo(String fileInfo) {
        this.filePath = fileInfo;
    }

    /** A song that was found on the device rather than fetched (it has no online id). */
    public boolean isLocalFile() {
        return localFile || (rid <= 0 && !TextUtils.isEmpty(filePath));
    }

    /** Same as {@link #isLocalFile()}. */
    public boolean isLocal() {
        return isLocalFile();
    }

    /** Same as {@link #isLocalFile()}. */
    public boolean isLocalMusic() {
        return isLocalFile();
    }

    public boolean isOnlineMusic() {
        return rid > 0;
    }

    /** The song's file is on the device. */
    public boolean hasLocalFile() {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /** An online song that was downloaded. */
    public boolean isDownloadMusic() {
        return rid > 0 && hasLocalFile();
    }

    /** An online song whose playback cache is complete. */
    public boolean isCacheMusic() {
        return localCached || (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists());
    }

    /** Same as {@link #isCacheMusic()}. */
    public boolean isCached() {
        return isCacheMusic();
    }

    public String getFileKey() {
        return fileKey;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    /** The key of the cached file. */
    public String getKey() {
        return fileKey;
    }

    /** The value the cached file's key was built from. */
    public int getKeySource() {
        return keyIndex;
    }

    public boolean isPrefetchDisabled() {
        return isLocalFile() || !onlineAvailable;
    }

    public boolean isCacheDisabled() {
        return isPayMusic() && !allowCache;
    }

    // ---- copyright ----

    public boolean isNoCopyright() {
        return !hasCopyright && !isLocalFile();
    }

    /** Same as {@link #isNoCopyright()}. */
    public boolean hasNoCopyright() {
        return isNoCopyright();
    }

    /** Not playable here: no copyright, or taken off line. */
    public boolean isDisabled() {
        return isNoCopyright() || (!onlineAvailable && !isLocalFile());
    }

    /** Same as {@link #isDisabled()}. */
    public boolean isUnavailable() {
        return isDisabled();
    }

    /** Same as {@link #isDisabled()}. */
    public boolean isUnplayable() {
        return isDisabled();
    }

    /** Same as {@link #isDisabled()}. */
    public boolean X() {
        return isDisabled();
    }

    /** The copyright does not reach the listener's region. */
    public boolean isNoCopyrightLocation() {
        return "0".equals(overseasCopyright) && overseasPay != 0;
    }

    /** Filtered out of lists where restricted songs are hidden. */
    public boolean isRestricted() {
        return isNoCopyright();
    }

    /** Only for VIP listeners and so left out where only playable songs are listed. */
    public boolean isOnlineOnly() {
        return vipOnly;
    }

    // ---- how it is sold ----

    public int getPayType() {
        return payType;
    }

    public void setPay(int pay) {
        this.payType = pay;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setPayTag(int payTag) {
        this.chargeType = payTag;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        if (payInfo != null) {
            this.payType = payInfo.payType;
        }
    }

    public String getPayExt() {
        return payExt;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getVerifyExt6() {
        return verifyExt6;
    }

    public void setVerifyExt6(String verifyExt6) {
        this.verifyExt6 = verifyExt6;
    }

    public String getPayTagIndex() {
        return payTagIndex;
    }

    public void setPayTagIndex(String payTagIndex) {
        this.payTagIndex = payTagIndex;
    }

    /** The position of each quality's digit in the pay strings, read from the pay tag index. */
    public Map<String, Integer> getPayTagIndexMap() {
        if (TextUtils.isEmpty(payTagIndex)) {
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(payTagIndex);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optInt(key));
            }
        } catch (Exception e) {
            return null;
        }
        return map;
    }

    public boolean isVipMusic() {
        return payType == PAY_VIP || payType == PAY_VIP_OR_SONG;
    }

    /** Same as {@link #isVipMusic()}. */
    public boolean isVipSong() {
        return isVipMusic();
    }

    /** 0 for a song outside VIP. */
    public int getVipType() {
        return vip != 0 ? vip : (isVipMusic() ? 1 : 0);
    }

    /** A song sold on its own (or in its album). */
    public boolean isPayMusic() {
        return payType == PAY_SONG || payType == PAY_VIP_OR_SONG;
    }

    /** Same as {@link #isPayMusic()}. */
    public boolean isPaySong() {
        return isPayMusic();
    }

    /** The user bought it, or it is free for a limited time. */
    public boolean hasBought() {
        return alreadyBought;
    }

    /** Same as {@link #hasBought()}. */
    public boolean isPaid() {
        return alreadyBought;
    }

    /** Same as {@link #hasBought()}. */
    public boolean isBoughtMusic() {
        return alreadyBought;
    }

    /** Same as {@link #hasBought()}. */
    public boolean isPurchased() {
        return alreadyBought;
    }

    /** Same as {@link #hasBought()}. */
    public boolean isOwnedMusic() {
        return alreadyBought;
    }

    /** Same as {@link #hasBought()}: a song of a bought album counts as bought. */
    public boolean isAlbumPurchased() {
        return alreadyBought;
    }

    /** Notes that the charge check passed: the user may play it (a pass is no purchase). */
    public void markCharged() {
        chargePassed = true;
    }

    /** A paid song the user has not bought. */
    public boolean needsPayment() {
        return isPayMusic() && !alreadyBought;
    }

    /** Plays without VIP or buying: a free song, one free for now, or a bought one. */
    public boolean isPlayFree() {
        return payType == PAY_FREE || limitedExemption || limitedFree || alreadyBought || isLocalFile();
    }

    /** Same as {@link #isPlayFree()}. */
    public boolean isFree() {
        return isPlayFree();
    }

    /** Same as {@link #isPlayFree()}. */
    public boolean isFreeMusic() {
        return isPlayFree();
    }

    /** Same as {@link #isPlayFree()}. */
    public boolean canPlayFree() {
        return isPlayFree();
    }

    public boolean canPlayVip() {
        return isVipMusic();
    }

    public boolean canPlayPaid() {
        return isPayMusic();
    }

    /** Downloads without paying: free to play and nothing to pay for the download. */
    public boolean isDownloadFree() {
        return isPlayFree() && (TextUtils.isEmpty(downloadPay) || downloadPay.indexOf('1') < 0);
    }

    /** Same as {@link #isDownloadFree()}. */
    public boolean isFreeDownload() {
        return isDownloadFree();
    }

    public boolean isDownloadFree(MusicQuality quality) {
        return isDownloadFree() && !isQualityLocked(quality);
    }

    public boolean isListenFree(MusicQuality quality) {
        return isPlayFree() && !isQualityLocked(quality);
    }

    /** Needs a play check with the server before it plays. */
    public boolean needsAuth() {
        return !isPlayFree() && !chargePassed;
    }

    public void setTrialFlag(int trialFlag) {
        this.trialFlag = trialFlag;
    }

    /** Only a trial part of the song plays for this listener. */
    public boolean isTryListen() {
        return tryPay || trialFlag == 1;
    }

    /** Same as {@link #isTryListen()}. */
    public boolean isTryListenMusic() {
        return isTryListen();
    }

    /** Same as {@link #isTryListen()}. */
    public boolean isTryPlay() {
        return isTryListen();
    }

    /** Same as {@link #isTryListen()}. */
    public boolean isAudition() {
        return isTryListen();
    }

    /** The server allows a trial of this song. */
    public boolean isAuditionEnabled() {
        return trialFlag == 1;
    }

    /** A play that is not the plain kind (a trial or a limited-free play). */
    public boolean isSpecialPlayType() {
        return isTryListen() || limitedFree;
    }

    public int getPlayType() {
        return playType;
    }

    public int getAudioType() {
        return audioType;
    }

    /** Same as {@link #getAudioType()}. */
    public int getMediaType() {
        return audioType;
    }

    public int getVinylFlag() {
        return playType == 1 ? 1 : 0;
    }

    /** Can be sung along with (has a karaoke part). */
    public boolean isSingable() {
        return (chargeType & 0x100) != 0;
    }

    public int getHottest() {
        return hottest;
    }

    /** Counts one more play of the song. */
    public void recordPlay() {
        playCount++;
    }

    /** Notes when the song was last shown as playing. */
    public void updateDisplayTime() {
        displayTime = System.currentTimeMillis();
    }

    /** Splits the play source path into its parts and keeps the last as the source. */
    public void parsePsrc() {
        if (!TextUtils.isEmpty(psrc)) {
            int i = psrc.lastIndexOf("->");
            source = i >= 0 ? psrc.substring(i + 2) : psrc;
        }
    }

    /** Same as {@link #isPlayFree()}. */
    public boolean Y() {
        return isPlayFree();
    }

    /** Same as {@link #isDownloadFree()}. */
    public boolean S() {
        return isDownloadFree();
    }

    /** Same as {@link #isTryListen()}. */
    public boolean b0() {
        return isTryListen();
    }

    /** An online song whose cache is not complete yet, so prefetching it is worth it. */
    public boolean isOnlineNotCached() {
        return isOnlineMusic() && !isCacheMusic();
    }

    // ---- qualities ----

    /**
     * Reads the resources from minfo, entries like "level:p,bitrate:320,format:mp3,size:9.8Mb"
     * separated by ';'. Entries of an unknown level are skipped.
     */
    public String getMinfo() {
        return minfo;
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
        qualityInfo.clear();
        if (TextUtils.isEmpty(minfo)) {
            return;
        }
        for (String entry : minfo.split(";")) {
            Map<String, String> kv = new HashMap<>();
            for (String part : entry.split(",")) {
                int c = part.indexOf(':');
                if (c > 0) {
                    kv.put(part.substring(0, c).trim(), part.substring(c + 1).trim());
                }
            }
            int bitrate = parseInt(kv.get("bitrate"));
            MusicQuality q = MusicQuality.fromApiValue(kv.get("level"));
            if (q == null && bitrate > 0) {
                q = MusicQuality.fromBitrate(bitrate);
            }
            if (q == null) {
                continue;
            }
            int size = parseSize(kv.get("size"));
            qualityInfo.put(q, new NetResource(q, bitrate, MusicFormat.parse(kv.get("format")), size));
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "9.8Mb" gives its bytes; a plain number is taken as bytes. */
    private static int parseSize(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        String t = s.trim().toLowerCase();
        try {
            if (t.endsWith("mb")) {
                return (int) (Float.parseFloat(t.substring(0, t.length() - 2)) * 1024 * 1024);
            }
            if (t.endsWith("kb")) {
                return (int) (Float.parseFloat(t.substring(0, t.length() - 2)) * 1024);
            }
            return (int) Float.parseFloat(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Collection<NetResource> getNetResources() {
        return qualityInfo.values();
    }

    public List<NetResource> getResourceList() {
        return new ArrayList<>(qualityInfo.values());
    }

    /** The resource of exactly this quality, or null. */
    public NetResource getExactResource(MusicQuality quality) {
        return quality == null ? null : qualityInfo.get(quality);
    }

    /** Same as {@link #getExactResource(MusicQuality)}. */
    public NetResource getNetResource(MusicQuality quality) {
        return getExactResource(quality);
    }

    /** The best resource at or below the quality (AUTO: the best there is), or null. */
    public NetResource findResource(MusicQuality quality) {
        NetResource best = null;
        for (NetResource r : qualityInfo.values()) {
            if (quality != null && quality != MusicQuality.AUTO && r.quality.ordinal() > quality.ordinal()) {
                continue;
            }
            if (best == null || r.quality.ordinal() > best.quality.ordinal()) {
                best = r;
            }
        }
        if (best == null && quality != null && quality != MusicQuality.AUTO) {
            best = getSecondaryResource();
        }
        return best;
    }

    /** Same as {@link #findResource(MusicQuality)}. */
    public NetResource getResource(MusicQuality quality) {
        return findResource(quality);
    }

    /** Same as {@link #findResource(MusicQuality)}. */
    public NetResource getQualityInfo(MusicQuality quality) {
        return findResource(quality);
    }

    /** The resource for the song's chosen quality. */
    public NetResource getResource() {
        return findResource(getQuality());
    }

    /** Same as {@link #getResource()}. */
    public NetResource getNetResource() {
        return getResource();
    }

    /** The resource for the quality it is played in. */
    public NetResource getPlayResource() {
        return findResource(playQuality != null ? playQuality : getQuality());
    }

    /** The best resource. */
    public NetResource getDefaultResource() {
        return findResource(MusicQuality.AUTO);
    }

    /** The lowest resource. */
    public NetResource getSecondaryResource() {
        NetResource low = null;
        for (NetResource r : qualityInfo.values()) {
            if (low == null || r.quality.ordinal() < low.quality.ordinal()) {
                low = r;
            }
        }
        return low;
    }

    public MusicQuality getQuality() {
        return selectedQuality != null ? selectedQuality : MusicQuality.AUTO;
    }

    private boolean hasQuality(MusicQuality quality) {
        return qualityInfo.containsKey(quality);
    }

    public boolean hasHiresQuality() {
        return hasQuality(MusicQuality.HIRES);
    }

    /** Same as {@link #hasHiresQuality()}. */
    public boolean isHiRes() {
        return hasHiresQuality();
    }

    /** Same as {@link #hasHiresQuality()}. */
    public boolean isHiresQuality() {
        return hasHiresQuality();
    }

    public boolean hasZpga501Quality() {
        return hasQuality(MusicQuality.ZPGA501);
    }

    /** Same as {@link #hasZpga501Quality()}. */
    public boolean isZpga501() {
        return hasZpga501Quality();
    }

    /** Same as {@link #hasZpga501Quality()}. */
    public boolean isZpga501Quality() {
        return hasZpga501Quality();
    }

    public boolean hasZplyQuality() {
        return hasQuality(MusicQuality.ZPLY);
    }

    /** Same as {@link #hasZplyQuality()}. */
    public boolean isZply() {
        return hasZplyQuality();
    }

    /** Same as {@link #hasZplyQuality()}. */
    public boolean isZplyQuality() {
        return hasZplyQuality();
    }

    public boolean isLossless() {
        return hasQuality(MusicQuality.LOSSLESS);
    }

    public MusicQuality getLimitQuality() {
        return limitQuality != null ? limitQuality : MusicQuality.AUTO;
    }

    public void setLimitQuality(MusicQuality limitQuality) {
        this.limitQuality = limitQuality;
    }

    /** Same as {@link #getLimitQuality()}. */
    public MusicQuality z() {
        return getLimitQuality();
    }

    public LimitQualityMode getLimitQualityMode() {
        return limitQualityMode;
    }

    /** Same as {@link #getLimitQualityMode()}. */
    public LimitQualityMode getLimitMode() {
        return limitQualityMode;
    }

    public void setLimitQualityMode(LimitQualityMode limitQualityMode) {
        this.limitQualityMode = limitQualityMode;
    }

    /** Above the quality limit (when one is set and limits from above). */
    public boolean isQualityLocked(MusicQuality quality) {
        if (quality == null || noQualityLimit) {
            return false;
        }
        MusicQuality limit = getLimitQuality();
        return limit != MusicQuality.AUTO && limitQualityMode != LimitQualityMode.UP_COMPATIBLE
                && quality.ordinal() > limit.ordinal();
    }

    /** Same as {@link #isQualityLocked(MusicQuality)}. */
    public boolean isQualityRestricted(MusicQuality quality) {
        return isQualityLocked(quality);
    }

    /** The song has no resource of this quality, or it is locked. */
    public boolean isQualityDisabled(MusicQuality quality) {
        return quality != MusicQuality.AUTO && (!hasQuality(quality) || isQualityLocked(quality));
    }

    /** The user may have this quality: it exists and is not locked. */
    public boolean hasQualityRight(MusicQuality quality) {
        return hasQuality(quality) && !isQualityLocked(quality);
    }

    // ---- storage ----

    /** The row of this song in a saved list. */
    public ContentValues getContentValues(long listId) {
        ContentValues v = new ContentValues();
        v.put("listid", listId);
        v.put("rid", rid);
        // kwhd_music's columns (DatabaseManager): the text ones are NOT NULL, minfo is "resource",
        // the pay type "payflag"; the table has no column for the charge type.
        v.put("name", nn(name));
        v.put("artist", nn(artist));
        v.put("artistid", artistId);
        v.put("album", nn(album));
        v.put("albumid", albumId);
        v.put("duration", duration);
        v.put("filepath", nn(filePath));
        v.put("fileformat", nn(fileFormat));
        v.put("filesize", fileSize);
        v.put("resource", nn(minfo));
        v.put("payflag", payType);
        v.put("source", nn(source));
        v.put("mvquality", "");
        v.put("downquality", quality);
        v.put("createtime", createTime);
        return v;
    }

    private static String nn(String s) {
        return s != null ? s : "";
    }

    /** Same as {@link #getContentValues(long)}. */
    public ContentValues toContentValues(int listId) {
        return getContentValues(listId);
    }

    /** Reads a row written by {@link #getContentValues(long)}; false when the row has no song. */
    public boolean readFromCursor(Cursor c) {
        try {
            storageId = c.getLong(c.getColumnIndexOrThrow("id"));
            rid = c.getLong(c.getColumnIndexOrThrow("rid"));
            name = c.getString(c.getColumnIndexOrThrow("name"));
            artist = c.getString(c.getColumnIndexOrThrow("artist"));
            artistId = c.getLong(c.getColumnIndexOrThrow("artistid"));
            album = c.getString(c.getColumnIndexOrThrow("album"));
            albumId = c.getLong(c.getColumnIndexOrThrow("albumid"));
            duration = c.getInt(c.getColumnIndexOrThrow("duration"));
            filePath = c.getString(c.getColumnIndexOrThrow("filepath"));
            fileFormat = c.getString(c.getColumnIndexOrThrow("fileformat"));
            fileSize = c.getLong(c.getColumnIndexOrThrow("filesize"));
            setMinfo(c.getString(c.getColumnIndexOrThrow("resource")));
            payType = c.getInt(c.getColumnIndexOrThrow("payflag"));
            quality = c.getInt(c.getColumnIndexOrThrow("downquality"));
            createTime = c.getLong(c.getColumnIndexOrThrow("createtime"));
        } catch (IllegalArgumentException e) {
            return false;
        }
        return isValid();
    }

    /** A copy whose resource map is its own; the resources themselves are shared. */
    @Override
    public Music clone() {
        try {
            Music m = (Music) super.clone();
            m.qualityInfo = new LinkedHashMap<>(qualityInfo);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String toLogString() {
        return "Music{rid=" + rid + ", name=" + name + ", artist=" + artist + ", pay=" + payType
                + ", path=" + filePath + ", quality=" + getQuality() + '}';
    }

    @Override
    public String toString() {
        return toLogString();
    }

    // ---- Parcelable: the fields the car's system reads ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeLong(artistId);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeInt(duration);
        dest.writeString(filePath);
        dest.writeString(imageUrl);
        dest.writeString(minfo);
        dest.writeInt(payType);
        dest.writeInt(chargeType);
    }

    protected Music(Parcel in) {
        rid = in.readLong();
        name = in.readString();
        artist = in.readString();
        artistId = in.readLong();
        album = in.readString();
        albumId = in.readLong();
        duration = in.readInt();
        filePath = in.readString();
        imageUrl = in.readString();
        setMinfo(in.readString());
        payType = in.readInt();
        chargeType = in.readInt();
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
