package cn.zenrevik.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter (track) of an audiobook. The server fields are decoded with Gson from the entries
 * of a chapter list's "child" array, under the keys named below; the play state (progress, the
 * local file, the last access time) is kept by the player. Two chapters are equal when their rid
 * is, so a copy still matches the chapter that is playing.
 */
public class ChapterBean {
    @SerializedName("id")
    public long mRid;
    @SerializedName("name")
    public String mName;
    @SerializedName("artist")
    public String mArtist;
    @SerializedName("albumid")
    public long mBookId;
    @SerializedName("album")
    public String mBookName;
    @SerializedName("pic")
    public String mImgUrl;
    /**
     * Length in seconds.
     */
    @SerializedName("duration")
    public int mDuration;
    /**
     * Position of the chapter in its book, counted from 1.
     */
    @SerializedName("index")
    public int mIndex;
    @SerializedName("playcnt")
    public long mPlayNum;
    @SerializedName("releasedate")
    public String mReleaseData;
    /**
     * How the chapter is sold: 0 not decided yet (the book's charge info is looked up), 2 bought
     * separately, 3 VIP; -1 and 1 need nothing.
     */
    @SerializedName("paytype")
    public int mPayType;
    @SerializedName("format")
    public String fileFormat;
    /**
     * The user may play / download it now.
     */
    @SerializedName("canplay")
    public boolean canplay;
    @SerializedName("candownload")
    public boolean candownload;
    /**
     * It can be played / downloaded at all (after paying, when the user may not yet).
     */
    @SerializedName("playable")
    public boolean playable;
    @SerializedName("downloadable")
    public boolean downloadable;

    /**
     * Played position in milliseconds.
     */
    public int mProgress;
    public String mFilePath;
    public String mResPath;
    public String mDownloadUrl;
    /**
     * Last time the chapter was played, in seconds since the epoch.
     */
    public int AccessTime;

    public ChapterBean() {
    }

    public ChapterBean(ChapterBean other) {
        this.mRid = other.mRid;
        this.mName = other.mName;
        this.mArtist = other.mArtist;
        this.mBookId = other.mBookId;
        this.mBookName = other.mBookName;
        this.mImgUrl = other.mImgUrl;
        this.mDuration = other.mDuration;
        this.mIndex = other.mIndex;
        this.mPlayNum = other.mPlayNum;
        this.mReleaseData = other.mReleaseData;
        this.mPayType = other.mPayType;
        this.fileFormat = other.fileFormat;
        this.canplay = other.canplay;
        this.candownload = other.candownload;
        this.playable = other.playable;
        this.downloadable = other.downloadable;
        this.mProgress = other.mProgress;
        this.mFilePath = other.mFilePath;
        this.mResPath = other.mResPath;
        this.mDownloadUrl = other.mDownloadUrl;
        this.AccessTime = other.AccessTime;
    }

    /**
     * A new list of copies, so changing them leaves the given chapters alone. Null gives null.
     */
    public static List<ChapterBean> copyList(List<ChapterBean> chapters) {
        if (chapters == null) {
            return null;
        }
        List<ChapterBean> copies = new ArrayList<>(chapters.size());
        for (ChapterBean chapter : chapters) {
            copies.add(chapter == null ? null : new ChapterBean(chapter));
        }
        return copies;
    }

    /**
     * Which download label the chapter list shows while the chapter has no download task.
     */
    public DownIconType getDownIcon() {
        if (this.mPayType == 3) {
            return DownIconType.VIP;
        }
        if (this.mPayType == 2) {
            return DownIconType.MONEY;
        }
        return DownIconType.NORMAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChapterBean)) {
            return false;
        }
        return this.mRid == ((ChapterBean) o).mRid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.mRid);
    }

    @Override
    public String toString() {
        return "ChapterBean{rid=" + mRid + ", name='" + mName + "', book=" + mBookId + ", index=" + mIndex
                + ", payType=" + mPayType + ", progress=" + mProgress + '}';
    }

    public enum DownIconType {
        NORMAL,
        VIP,
        MONEY
    }
}
