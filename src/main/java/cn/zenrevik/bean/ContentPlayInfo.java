package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the play service reports about the content it plays, for the play log: format and bitrate,
 * where the data came from and how fast, the timings of the steps before playback, the error
 * details, and the content itself. Returned through the service interface, so Parcelable.
 */
public class ContentPlayInfo implements Parcelable {
    public PlayContent content;
    public String format;
    public int bitrate;
    /**
     * Bytes per second of the download; 0 for a local file.
     */
    public int averageSpeed;
    public boolean isLocalFile;
    public String filePath;
    public int fileSize;
    public int playerType;
    /**
     * Milliseconds spent in the player's buffering, the anti-stealing lookup and the CDN download.
     */
    public long playerTime;
    public long antiStealingTime;
    public long cdnTime;
    public String bufferDesc;
    public ErrorExtraInfo errorExtraInfo;

    public ContentPlayInfo() {
    }

    protected ContentPlayInfo(Parcel in) {
        this.content = in.readParcelable(PlayContent.class.getClassLoader());
        this.format = in.readString();
        this.bitrate = in.readInt();
        this.averageSpeed = in.readInt();
        this.isLocalFile = in.readInt() != 0;
        this.filePath = in.readString();
        this.fileSize = in.readInt();
        this.playerType = in.readInt();
        this.playerTime = in.readLong();
        this.antiStealingTime = in.readLong();
        this.cdnTime = in.readLong();
        this.bufferDesc = in.readString();
        this.errorExtraInfo = in.readParcelable(ErrorExtraInfo.class.getClassLoader());
    }

    /**
     * Reads must follow the order written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.format);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.averageSpeed);
        dest.writeInt(this.isLocalFile ? 1 : 0);
        dest.writeString(this.filePath);
        dest.writeInt(this.fileSize);
        dest.writeInt(this.playerType);
        dest.writeLong(this.playerTime);
        dest.writeLong(this.antiStealingTime);
        dest.writeLong(this.cdnTime);
        dest.writeString(this.bufferDesc);
        dest.writeParcelable(this.errorExtraInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ContentPlayInfo{format='" + format + "', bitrate=" + bitrate + ", averageSpeed=" + averageSpeed
                + ", isLocalFile=" + isLocalFile + ", playerType=" + playerType + ", content=" + content + '}';
    }

    public static final Creator<ContentPlayInfo> CREATOR = new Creator<ContentPlayInfo>() {
        @Override
        public ContentPlayInfo createFromParcel(Parcel in) {
            return new ContentPlayInfo(in);
        }

        @Override
        public ContentPlayInfo[] newArray(int size) {
            return new ContentPlayInfo[size];
        }
    };
}
