package request;

/**
 * Marks or unmarks an FM channel as a favourite; the answer is parsed by FmFavParser into a
 * Boolean. Not cached.
 */
public class FmFavRequest extends FmRequest {
    private String channelId;
    /** true to mark the channel as a favourite, false to unmark it. */
    private boolean favorite;

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
