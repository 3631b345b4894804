package cn.zenrevik.base.bean.quku;

/**
 * A category of song lists in the library (a mood, a genre...).
 */
public class CategoryListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;
}
