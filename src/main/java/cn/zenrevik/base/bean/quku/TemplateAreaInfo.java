package cn.zenrevik.base.bean.quku;

/**
 * A personal-recommendation area of the library page; its songs come from the recommend URL for
 * its id.
 */
public class TemplateAreaInfo extends BaseQukuItemList {
    private static final long serialVersionUID = 1L;
}
