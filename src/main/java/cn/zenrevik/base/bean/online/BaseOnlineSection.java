package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

/**
 * A section of an online page: its name (and a label shown when the name is empty), the
 * library entries it holds, the total the server has, and for a radio section its songs.
 */
public class BaseOnlineSection {
    private String name;
    private String label;
    private int total;
    private List<BaseQukuItem> items = new ArrayList<>();
    private List<MusicInfo> musicInfoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The text to show when the section has no name: its label. */
    public String getFallbackName() {
        return label;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** The section's entries; never null. */
    public List<BaseQukuItem> getItems() {
        return items;
    }

    public void setItems(List<BaseQukuItem> items) {
        this.items = items != null ? items : new ArrayList<BaseQukuItem>();
    }

    public void setMusicInfoList(List<MusicInfo> musicInfoList) {
        this.musicInfoList = musicInfoList;
    }
}
