package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * A category of artists (singers by region and sex, bands...) with its cover picture.
 */
public class ArtistCategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String coverUrl;

    public int getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public int getCategoryId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Same as {@link #getName()}. */
    public String getCategoryName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
