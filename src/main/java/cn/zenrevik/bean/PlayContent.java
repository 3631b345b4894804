package cn.zenrevik.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Something the play service plays (a song, a chapter ...), as it is passed to and from the
 * service: the common fields, plus typed extras under string keys for what only one kind of
 * content has (MusicUtils and BookBeanConverter name the keys). Parcelable for the service
 * interface.
 */
public class PlayContent implements Parcelable {
    public long id;
    public String name;
    public String filePath;
    /**
     * Length in seconds.
     */
    public int duration;
    /**
     * 1 song, 3, 7 and 8 other music resources, 4 audiobook chapter.
     */
    public int contentType;
    /**
     * Position in milliseconds to resume from.
     */
    public int continuePos;
    public int useType;
    private final Bundle extras;

    public PlayContent() {
        this.extras = new Bundle();
    }

    public void put(String key, String value) {
        this.extras.putString(key, value);
    }

    public void put(String key, int value) {
        this.extras.putInt(key, value);
    }

    public void put(String key, long value) {
        this.extras.putLong(key, value);
    }

    public void put(String key, float value) {
        this.extras.putFloat(key, value);
    }

    public void put(String key, boolean value) {
        this.extras.putBoolean(key, value);
    }

    /**
     * Null when the key was not put as a string.
     */
    public String getString(String key) {
        return this.extras.getString(key);
    }

    /**
     * 0 when the key was not put as an int.
     */
    public int getInt(String key) {
        return this.extras.getInt(key);
    }

    public long getLong(String key) {
        return this.extras.getLong(key);
    }

    public float getFloat(String key) {
        return this.extras.getFloat(key);
    }

    /**
     * False when the key was not put as a boolean.
     */
    public boolean getBoolean(String key) {
        return this.extras.getBoolean(key);
    }

    protected PlayContent(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.filePath = in.readString();
        this.duration = in.readInt();
        this.contentType = in.readInt();
        this.continuePos = in.readInt();
        this.useType = in.readInt();
        Bundle bundle = in.readBundle(PlayContent.class.getClassLoader());
        this.extras = bundle == null ? new Bundle() : bundle;
    }

    /**
     * Reads must follow the order written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.filePath);
        dest.writeInt(this.duration);
        dest.writeInt(this.contentType);
        dest.writeInt(this.continuePos);
        dest.writeInt(this.useType);
        dest.writeBundle(this.extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlayContent{id=" + id + ", name='" + name + "', contentType=" + contentType + ", continuePos=" + continuePos + '}';
    }

    public static final Creator<PlayContent> CREATOR = new Creator<PlayContent>() {
        @Override
        public PlayContent createFromParcel(Parcel in) {
            return new PlayContent(in);
        }

        @Override
        public PlayContent[] newArray(int size) {
            return new PlayContent[size];
        }
    };
}
