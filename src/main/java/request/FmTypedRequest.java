package request;

/**
 * The MV list of one song, keyed by the song's music id.
 */
public class FmTypedRequest extends FmRequest {
    private long musicId;

    public long getMusicId() {
        return this.musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }
}
