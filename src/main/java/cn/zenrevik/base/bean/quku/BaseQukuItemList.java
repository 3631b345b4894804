package cn.zenrevik.base.bean.quku;

/**
 * A library entry that stands for a list of songs (a song list, chart or category).
 */
public class BaseQukuItemList extends BaseQukuItem {
    private static final long serialVersionUID = 1L;
}
