package pay;

/**
 * One pay bar entry (the strip that offers VIP or a purchase on a list page), as PayBarParser reads
 * it. The entries are asked for by a name (a song list id, or "ALBUM"), and that name is the
 * entry's aid, under which PaySwitchUtil caches it.
 */
public class PayBarItem {
    private long id;
    private String name;
    private String position;
    private String frontText;
    private String backendText;
    private String icon;
    private String url;
    private String version;
    private int status;
    private int weight;

    /**
     * The name the entry was requested for.
     */
    public String getAid() {
        return this.name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public void setBackendText(String backendText) {
        this.backendText = backendText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
