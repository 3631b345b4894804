package cn.zenrevik.base.bean;

/**
 * The file format of a song's audio. getValue() is the name the servers use.
 */
public enum MusicFormat {
    NONE(""),
    MP3("mp3"),
    AAC("aac"),
    FLAC("flac"),
    MFLAC("mflac");

    private final String value;

    MusicFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The format named by the text, any case; NONE for null, empty or unknown text. */
    public static MusicFormat parse(String format) {
        if (format != null && !format.isEmpty()) {
            for (MusicFormat f : values()) {
                if (f != NONE && f.value.equalsIgnoreCase(format.trim())) {
                    return f;
                }
            }
        }
        return NONE;
    }
}
