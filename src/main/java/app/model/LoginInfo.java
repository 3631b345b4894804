package app.model;

/**
 * The decision of a strong-login strategy: whether the user must log in (or be shown the login
 * dialog), the texts to show, and the ids of the server configs that decided it.
 */
public class LoginInfo {
    private boolean needLogin;
    private boolean showDialog;
    private String title;
    private String artist;
    private String desc;
    private String descUrl;
    private String ids;
    private String configIds;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /** Login is needed, whether a startup check or a play check asked for it. */
    public boolean needsLogin() {
        return needLogin || showDialog;
    }

    /** The login dialog is to be shown. */
    public boolean shouldShow() {
        return showDialog || needLogin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setConfigIds(String configIds) {
        this.configIds = configIds;
    }

    /** The ids of the configs behind this decision, comma separated. */
    public String getId() {
        return configIds != null ? configIds : ids;
    }
}
