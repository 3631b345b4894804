package model;

/**
 * One artist of a track, as the track's artist list answers (a track can have several): the
 * picker shows the name and picture, and a pick opens the artist's page by id.
 */
public class LoadResult {
    private long artistId;
    private String name;
    private String imageUrl;

    public long getArtistId() {
        return this.artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
