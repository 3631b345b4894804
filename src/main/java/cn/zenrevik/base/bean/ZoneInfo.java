package cn.zenrevik.base.bean;

import java.util.List;

/**
 * A zone of the library and the zones under it.
 */
public class ZoneInfo {
    private long zoneId;
    private String name;
    private int haveChild;
    private List<ZoneInfo> children;

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 1 when the zone has zones under it. */
    public void setHaveChild(int haveChild) {
        this.haveChild = haveChild;
    }

    public void setChildren(List<ZoneInfo> children) {
        this.children = children;
    }
}
