package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

import cn.zenrevik.base.util.StringUtils;

/**
 * One entry of the online music library (an album, artist, song list, chart, radio...): its id,
 * name and picture, the digest (the library's code for the kind of entry) and, for entries that
 * came from a search, the search it came from. Passed between pages in Bundles, hence
 * Serializable.
 */
public class BaseQukuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String imageUrl;
    private String smallImageUrl;
    private String description;
    private String digest;
    private String extend;
    private String isNew;
    private String keyword;
    private String searchText;
    private String searchType;
    private String source;
    /** Adapter row type; -1001 marks the "loading more" placeholder row. */
    private int itemType;

    public long getId() {
        return id;
    }

    /** Takes the id as the server writes it; text that is not a number gives 0. */
    public void setId(String id) {
        this.id = StringUtils.parseLong(id);
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Same as {@link #getId()}. */
    public long getItemId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public long getQukuId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The server's "pic" field: the entry's picture. */
    public void setPic(String pic) {
        this.imageUrl = pic;
    }

    /** The small picture when there is one, else the picture. */
    public String getCoverUrl() {
        return StringUtils.isBlank(smallImageUrl) ? imageUrl : smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
