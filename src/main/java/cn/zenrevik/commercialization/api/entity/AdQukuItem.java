/*
 * Adds a list of ad song records to the base list bean. The setter stores the reference it is
 * given without copying it, and the getter returns null until the setter is called.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import app.ads.SongRecord;

import java.util.List;

public class AdQukuItem extends BaseQukuItemList {
    private List<SongRecord> adItems;

    public List<SongRecord> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<SongRecord> adItems) {
        this.adItems = adItems;
    }
}
