package cn.zenrevik.bean;

/**
 * An author or narrator of an audiobook, as the album detail lists them.
 */
public class ArtistBean {
    public int id;
    public String name;
    /**
     * URL of the artist's picture.
     */
    public String coverImg;
}
