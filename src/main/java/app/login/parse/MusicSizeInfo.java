package app.login.parse;

/**
 * One entry of a song's "musicSize" list: a file format (e.g. "mp3", "flac") and the size of the
 * song's file in that format, as the server writes them.
 */
public class MusicSizeInfo {
    private String size;
    private String format;

    public void setSize(String size) {
        this.size = size;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
