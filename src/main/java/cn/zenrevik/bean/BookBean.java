package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An audiobook (album of chapters). The detail pages take it from their arguments, so it is
 * Parcelable; the player keeps its own copy (setBook, the copy constructor).
 */
public class BookBean implements Parcelable {
    public long mBookId;
    public String mName;
    public String mTitle;
    public String mArtist;
    public String mArtistId;
    /**
     * Number of chapters.
     */
    public int mCount;
    public long mPlayCount;
    public String mImgUrl;
    public String mBigImgUrl;
    public int mStateType;
    public String artistImg;
    public String desc;
    public String mDigest;
    public int mPid;
    public int mScore;
    public int categoryId;
    public String tpCy;
    /**
     * The authors from the album detail; null until a detail is parsed.
     */
    public List<ArtistBean> artistBeans;
    /**
     * The chart this book ranks on, from the album detail's rank data.
     */
    public String rankInfo;
    public String rankName;
    public int rankId;
    public int rankChildId;
    public int sourceId;
    public String urlscheme;
    /**
     * Where the book was opened from (list source and page source paths), for the play log.
     */
    public String lsrc;
    public String psrc;
    /**
     * The search that led to this book, when it came from a search; logged with its plays.
     */
    public String searchKeyword;
    public String searchSNUM;
    public String searchNO;
    public String searchGroup;
    public String searchMode;

    public BookBean() {
    }

    public BookBean(BookBean other) {
        setBook(other);
    }

    /**
     * Copies every field of other into this book; the author list is copied as a new list of the
     * same authors. A null book changes nothing.
     */
    public void setBook(BookBean other) {
        if (other == null) {
            return;
        }
        this.mBookId = other.mBookId;
        this.mName = other.mName;
        this.mTitle = other.mTitle;
        this.mArtist = other.mArtist;
        this.mArtistId = other.mArtistId;
        this.mCount = other.mCount;
        this.mPlayCount = other.mPlayCount;
        this.mImgUrl = other.mImgUrl;
        this.mBigImgUrl = other.mBigImgUrl;
        this.mStateType = other.mStateType;
        this.artistImg = other.artistImg;
        this.desc = other.desc;
        this.mDigest = other.mDigest;
        this.mPid = other.mPid;
        this.mScore = other.mScore;
        this.categoryId = other.categoryId;
        this.tpCy = other.tpCy;
        this.artistBeans = other.artistBeans == null ? null : new ArrayList<>(other.artistBeans);
        this.rankInfo = other.rankInfo;
        this.rankName = other.rankName;
        this.rankId = other.rankId;
        this.rankChildId = other.rankChildId;
        this.sourceId = other.sourceId;
        this.urlscheme = other.urlscheme;
        this.lsrc = other.lsrc;
        this.psrc = other.psrc;
        this.searchKeyword = other.searchKeyword;
        this.searchSNUM = other.searchSNUM;
        this.searchNO = other.searchNO;
        this.searchGroup = other.searchGroup;
        this.searchMode = other.searchMode;
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public String getSearchSNUM() {
        return this.searchSNUM;
    }

    public String getSearchNO() {
        return this.searchNO;
    }

    public String getSearchGroup() {
        return this.searchGroup;
    }

    public String getSearchMode() {
        return this.searchMode;
    }

    protected BookBean(Parcel in) {
        this.mBookId = in.readLong();
        this.mName = in.readString();
        this.mTitle = in.readString();
        this.mArtist = in.readString();
        this.mArtistId = in.readString();
        this.mCount = in.readInt();
        this.mPlayCount = in.readLong();
        this.mImgUrl = in.readString();
        this.mBigImgUrl = in.readString();
        this.mStateType = in.readInt();
        this.artistImg = in.readString();
        this.desc = in.readString();
        this.mDigest = in.readString();
        this.mPid = in.readInt();
        this.mScore = in.readInt();
        this.categoryId = in.readInt();
        this.tpCy = in.readString();
        int artistCount = in.readInt();
        if (artistCount >= 0) {
            this.artistBeans = new ArrayList<>(artistCount);
            for (int i = 0; i < artistCount; i++) {
                ArtistBean artist = new ArtistBean();
                artist.id = in.readInt();
                artist.name = in.readString();
                artist.coverImg = in.readString();
                this.artistBeans.add(artist);
            }
        }
        this.rankInfo = in.readString();
        this.rankName = in.readString();
        this.rankId = in.readInt();
        this.rankChildId = in.readInt();
        this.sourceId = in.readInt();
        this.urlscheme = in.readString();
        this.lsrc = in.readString();
        this.psrc = in.readString();
        this.searchKeyword = in.readString();
        this.searchSNUM = in.readString();
        this.searchNO = in.readString();
        this.searchGroup = in.readString();
        this.searchMode = in.readString();
    }

    /**
     * Reads must follow the order written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mBookId);
        dest.writeString(this.mName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mArtist);
        dest.writeString(this.mArtistId);
        dest.writeInt(this.mCount);
        dest.writeLong(this.mPlayCount);
        dest.writeString(this.mImgUrl);
        dest.writeString(this.mBigImgUrl);
        dest.writeInt(this.mStateType);
        dest.writeString(this.artistImg);
        dest.writeString(this.desc);
        dest.writeString(this.mDigest);
        dest.writeInt(this.mPid);
        dest.writeInt(this.mScore);
        dest.writeInt(this.categoryId);
        dest.writeString(this.tpCy);
        // -1 stands for no list, so a null list comes back null rather than empty.
        if (this.artistBeans == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.artistBeans.size());
            for (ArtistBean artist : this.artistBeans) {
                dest.writeInt(artist.id);
                dest.writeString(artist.name);
                dest.writeString(artist.coverImg);
            }
        }
        dest.writeString(this.rankInfo);
        dest.writeString(this.rankName);
        dest.writeInt(this.rankId);
        dest.writeInt(this.rankChildId);
        dest.writeInt(this.sourceId);
        dest.writeString(this.urlscheme);
        dest.writeString(this.lsrc);
        dest.writeString(this.psrc);
        dest.writeString(this.searchKeyword);
        dest.writeString(this.searchSNUM);
        dest.writeString(this.searchNO);
        dest.writeString(this.searchGroup);
        dest.writeString(this.searchMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel in) {
            return new BookBean(in);
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };
}
