package pay;

/**
 * The play token a trial-listen deduction bought: one token per quality (L low, H high, S super,
 * F lossless, HR hi-res, DB Dolby, ZPLY and ZPGA201 the studio qualities) and the server's time
 * of the deduction. The fields carry the server's key names, since the token is sent back as JSON
 * built from them (JsonUtil.toJson).
 */
public class PlayToken {
    private String L;
    private String H;
    private String S;
    private String F;
    private String HR;
    private String DB;
    private String ZPLY;
    private String ZPGA201;
    private long timestamp;

    public void setL(String l) {
        this.L = l;
    }

    public void setH(String h) {
        this.H = h;
    }

    public void setS(String s) {
        this.S = s;
    }

    public void setF(String f) {
        this.F = f;
    }

    public void setHR(String hr) {
        this.HR = hr;
    }

    public void setDB(String db) {
        this.DB = db;
    }

    public void setZPLY(String zply) {
        this.ZPLY = zply;
    }

    public void setZPGA201(String zpga201) {
        this.ZPGA201 = zpga201;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "PlayToken{L=" + L + ", H=" + H + ", S=" + S + ", F=" + F + ", HR=" + HR + ", DB=" + DB
                + ", ZPLY=" + ZPLY + ", ZPGA201=" + ZPGA201 + ", timestamp=" + timestamp + "}";
    }
}
