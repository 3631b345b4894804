package cn.zenrevik.base.bean.quku;

/**
 * An album of the 5.1 surround zone. Opened with the zone's filtered song list instead of the
 * plain album page.
 */
public class FiveOneAlbumInfo extends AlbumInfo {
    private static final long serialVersionUID = 1L;

    private String category = "";
    private String tag = "";

    /** The zone category the album is listed under. */
    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }
}
