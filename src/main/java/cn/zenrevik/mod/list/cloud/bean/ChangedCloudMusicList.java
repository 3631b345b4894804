/*
 * Extends the cloud list bean with the list's songs and a checked flag, which stay null and false
 * until set. getMusics returns the same KwList that setMusics stored, so changes made through
 * either reference are shared.
 */
package cn.zenrevik.mod.list.cloud.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public class ChangedCloudMusicList extends CloudMusicList {
    private KwList<Music> musics;
    private boolean checked;

    public void setSize(long mSize) {

    }

    public void setPath(String mPath) {

    }

    public void setPosition(int mPosition) {

    }

    public KwList<Music> getMusics() {
        return musics;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCount(int mCount) {
    }

    public void setStartTime(long mStartTime) {
    }

    public void setEndTime(long mEndTime) {
    }

    public void setUpdateTime(long mUpdateTime) {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMusics(KwList<Music> musics) {
        this.musics = musics;
    }
}
