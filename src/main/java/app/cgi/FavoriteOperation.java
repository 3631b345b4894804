/*
 * Holds a string song id and a numeric operation code, which getOpName turns into an upper-case
 * name.
 */
package app.cgi;

public class FavoriteOperation extends BaseListRequest {
    private String songId;
    private int opType;

    public String getSongId() {
        return songId;
    }

    /**
     * Code 1 gives "ADD" and 2 gives "DEL"; any other value, including an unset 0, gives an empty
     * string.
     */
    public String getOpName() {
        switch (opType) {
            case 1:
                return "ADD";
            case 2:
                return "DEL";
            default:
                return "";
        }
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
