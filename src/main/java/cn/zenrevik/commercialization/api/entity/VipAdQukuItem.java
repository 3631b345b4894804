/*
 * Adds the same ad song record list to the VIP song list bean. The list is stored by reference and
 * is null until it is set.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.VipSongListInfo;

import app.ads.SongRecord;

import java.util.List;

public class VipAdQukuItem extends VipSongListInfo {
    private List<SongRecord> adItems;

    public List<SongRecord> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<SongRecord> adItems) {
        this.adItems = adItems;
    }
}
