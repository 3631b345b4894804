package cn.zenrevik.base.bean;

/**
 * One strong-login config from the server: its id and type, how often the login prompt comes
 * (frequency per cycle of days, and the scope it counts in), the prompt's audio and texts, the
 * time it was last changed and the server's time when it was fetched.
 */
public class PlayConfigBean {
    public long id;
    public int type;
    public int frequency;
    public int cycle;
    public int scope;
    public long timestamp;
    public long serverTime;
    public String audioUrl;
    public String audioMd5;
    public String uiDesc;
    public String uiUrl;
    /** False for the stand-in that is used when the server sent no config of a type. */
    public boolean fromServer = true;
}
