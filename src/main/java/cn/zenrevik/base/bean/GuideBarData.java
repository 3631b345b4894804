package cn.zenrevik.base.bean;

/**
 * An operations guide bar: the icon, prompt and button text it shows, the picture of its popup,
 * the page it leads to, and the kind of user it is meant for.
 */
public class GuideBarData {
    private int targetUserRole;
    private String iconFilepath;
    private String promptMessage;
    private String buttonText;
    private String popupImagePath;
    private String redirectUrl;

    public int getTargetUserRole() {
        return targetUserRole;
    }

    public void setTargetUserRole(int targetUserRole) {
        this.targetUserRole = targetUserRole;
    }

    public String getIconFilepath() {
        return iconFilepath;
    }

    public void setIconFilepath(String iconFilepath) {
        this.iconFilepath = iconFilepath;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPopupImagePath() {
        return popupImagePath;
    }

    public void setPopupImagePath(String popupImagePath) {
        this.popupImagePath = popupImagePath;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
