package cn.zenrevik.base.bean.quku;

/**
 * One tab of a chart (BillboardInfo.getTabs): a song list of its own, fetched by its id.
 */
public class TabInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;
}
