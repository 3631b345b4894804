package cn.zenrevik.bean;

/**
 * A sub-category of an audiobook category; a book list is requested by its category id and its
 * own id.
 */
public class SubClassifyBean {
    public String id;
    public String className;
    public int categoryId;
}
