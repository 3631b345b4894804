/*
 * Pairs a MusicList with a selection flag that starts false and changes only through setSelected.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import cn.zenrevik.base.bean.MusicList;

public class MusicListState {
    public MusicList musicList;
    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
