package cn.zenrevik.base.bean.quku;

import java.util.List;

/**
 * A chart of the library, with the tabs (sub-charts) it may have.
 */
public class BillboardInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;

    private int count;
    private String info;
    private String pub;
    private List<TabInfo> tabs;

    public void setCount(int count) {
        this.count = count;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** When the chart was last published. */
    public void setPub(String pub) {
        this.pub = pub;
    }

    /** The chart's tabs, null when it has none. */
    public List<TabInfo> getTabs() {
        return tabs;
    }

    /** Same as {@link #getTabs()}. */
    public List<TabInfo> getTabInfos() {
        return tabs;
    }
}
