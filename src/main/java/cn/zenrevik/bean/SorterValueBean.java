package cn.zenrevik.bean;

/**
 * A sort order of a book list: the label shown and the tag sent to the server.
 */
public class SorterValueBean {
    public String name;
    public String tag;
}
