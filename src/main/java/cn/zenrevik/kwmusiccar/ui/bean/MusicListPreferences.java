/*
 * Holds a song list's display settings as thirteen boolean flags plus two ints, marginLeft and
 * sortType. The settings are set through setters that return this and are passed around as a
 * Parcelable. writeToParcel and the Parcel constructor move the fields in the same fixed order,
 * one byte per flag and one int each for marginLeft and sortType, so adding or reordering a field
 * means changing both together. The field initializers run for both constructors, so
 * KwApp.getInstance() must already be available even when the object is rebuilt from a parcel.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 存储歌曲列表显示相关配置
 */
public class MusicListPreferences implements Parcelable {

    /**
     * Parcelable requires a public static field named CREATOR. createFromParcel defers to the
     * Parcel constructor unless SwordProxy supplies the object.
     */
    public static final Parcelable.Creator<MusicListPreferences> CREATOR = new Parcelable.Creator<MusicListPreferences>() {
        @Override
        public MusicListPreferences createFromParcel(Parcel in) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[257] >> 2 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(in, this, 2059);
                if (proxyResult.isSupported) {
                    return (MusicListPreferences) proxyResult.result;
                }
            }
            return new MusicListPreferences(in);
        }

        @Override
        public MusicListPreferences[] newArray(int size) {
            // The array's elements start as null; Android uses this method to size arrays of these
            // objects.
            return new MusicListPreferences[size];
        }
    };

    private boolean showCover = false;
    private boolean showCount = false;
    private boolean descending = false;
    /**
     * Read from R.dimen.songlist_margin_left when the object is built, already in pixels and
     * rounded down by getDimensionPixelOffset.
     */
    private int marginLeft = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_margin_left);
    private boolean showTitle = true;
    private boolean showArtist = true;
    private boolean showDivider = false;
    private boolean showAlbum = false;
    private boolean showDuration = false;
    private boolean visible = true;
    private boolean collapsed = false;
    private boolean pinned = false;
    private boolean selectable = false;
    private boolean hideEmpty = false;
    /**
     * Stays 0 unless setSortType or the parcel gives another value; this class gives no meaning to
     * particular numbers.
     */
    private int sortType = 0;

    public MusicListPreferences() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, where hideEmpty comes before selectable,
     * unlike the order of the field declarations.
     */
    public MusicListPreferences(Parcel in) {
        showCover = in.readByte() != 0;
        showCount = in.readByte() != 0;
        descending = in.readByte() != 0;
        marginLeft = in.readInt();
        showTitle = in.readByte() != 0;
        showArtist = in.readByte() != 0;
        showDivider = in.readByte() != 0;
        showAlbum = in.readByte() != 0;
        showDuration = in.readByte() != 0;
        visible = in.readByte() != 0;
        collapsed = in.readByte() != 0;
        pinned = in.readByte() != 0;
        hideEmpty = in.readByte() != 0;
        selectable = in.readByte() != 0;
        sortType = in.readInt();
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isDescending() {
        return descending;
    }

    public boolean isHideEmpty() {
        return hideEmpty;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public boolean isShowDuration() {
        return showDuration;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public boolean isShowArtist() {
        return showArtist;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Whether the rows offer the download button: the flag setShowTitle sets (on unless a list of
     * tracks that can't be downloaded turns it off).
     */
    public boolean isShowDownload() {
        return showTitle;
    }

    /**
     * Whether the rows offer the collect button: the flag setShowArtist sets (on by default).
     */
    public boolean isShowCollect() {
        return showArtist;
    }

    /**
     * Whether every row shows the pay badge: the flag setShowCount sets.
     */
    public boolean isPayMode() {
        return showCount;
    }

    /**
     * Whether the download slot deletes the song instead: the album flag, off unless set.
     */
    public boolean isShowDelete() {
        return showAlbum;
    }

    /**
     * Setters return this so calls can chain, e.g. new
     * MusicListPreferences().setPinned(true).setSortType(1).
     */
    public MusicListPreferences setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public MusicListPreferences setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public MusicListPreferences setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        return this;
    }

    public MusicListPreferences setDescending(boolean descending) {
        this.descending = descending;
        return this;
    }

    public MusicListPreferences setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public MusicListPreferences setShowCount(boolean showCount) {
        this.showCount = showCount;
        return this;
    }

    public MusicListPreferences setShowArtist(boolean showArtist) {
        this.showArtist = showArtist;
        return this;
    }

    public MusicListPreferences setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
                byte[] switches = SwordSwitches.switches1;
                // When SwordProxy handles the write, this method writes nothing to dest itself.
                if (switches != null && (switches[263] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{dest, flags}, this, 2110).isSupported) {
                    return;
                }
                dest.writeByte((byte) (this.showCover ? 1 : 0));
                dest.writeByte((byte) (this.showCount ? 1 : 0));
                dest.writeByte((byte) (this.descending ? 1 : 0));
                // marginLeft travels as the pixel value computed on the sending side; the receiver
                // overwrites its own resource-based value with it.
                dest.writeInt(this.marginLeft);
                dest.writeByte((byte) (this.showTitle ? 1 : 0));
                dest.writeByte((byte) (this.showArtist ? 1 : 0));
                dest.writeByte((byte) (this.showDivider ? 1 : 0));
                dest.writeByte((byte) (this.showAlbum ? 1 : 0));
                dest.writeByte((byte) (this.showDuration ? 1 : 0));
                dest.writeByte((byte) (this.visible ? 1 : 0));
                dest.writeByte((byte) (this.collapsed ? 1 : 0));
                dest.writeByte((byte) (this.pinned ? 1 : 0));
                dest.writeByte((byte) (this.hideEmpty ? 1 : 0));
                dest.writeByte((byte) (this.selectable ? 1 : 0));
                // sortType is written last, so readers must read it last; reading one value too
                // few or too many earlier would shift every later field.
                dest.writeInt(this.sortType);
    }

}
