/*
 * Holds a string song id and a numeric operation code, which getOpName turns into a lower-case
 * name.
 */
package app.cgi;

public class LocalFavoriteOperation extends BaseListRequest {
    private String songId;
    private int opType;

    public String getSongId() {
        return songId;
    }

    /**
     * Code 1 gives "add" and 2 gives "delete"; anything else, including an unset 0, gives "",
     * which differs from the names FavoriteOperation uses.
     */
    public String getOpName() {
        switch (opType) {
            case 1:
                return "add";
            case 2:
                return "delete";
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
