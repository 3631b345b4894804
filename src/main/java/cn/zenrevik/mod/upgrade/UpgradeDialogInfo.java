package cn.zenrevik.mod.upgrade;

/**
 * One upgrade offer as the server describes it: the dialog's pictures (background, exit and
 * install buttons), how often it may pop up (days in all, times a day), whether the package is
 * downloaded before the dialog shows, whether the upgrade is forced, and the package itself.
 */
class UpgradeDialogInfo {
    private long dialogId;
    private String backgroundPicUrl;
    private String leftBtnPicUrl;
    private String rightBtnPicUrl;
    private ApkInfo apkInfo;
    private int popDay;
    private int oneDayPop;
    private boolean downloadApkFirst;
    private boolean forceUpgrade;

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public String getLeftBtnPicUrl() {
        return leftBtnPicUrl;
    }

    public void setLeftBtnPicUrl(String leftBtnPicUrl) {
        this.leftBtnPicUrl = leftBtnPicUrl;
    }

    public String getRightBtnPicUrl() {
        return rightBtnPicUrl;
    }

    public void setRightBtnPicUrl(String rightBtnPicUrl) {
        this.rightBtnPicUrl = rightBtnPicUrl;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    /** How many days (in all) the dialog may still pop up. */
    public int getPopDay() {
        return popDay;
    }

    public void setPopDay(int popDay) {
        this.popDay = popDay;
    }

    /** How many times a day the dialog may pop up. */
    public int getOneDayPop() {
        return oneDayPop;
    }

    public void setOneDayPop(int oneDayPop) {
        this.oneDayPop = oneDayPop;
    }

    public boolean isDownloadApkFirst() {
        return downloadApkFirst;
    }

    public void setDownloadApkFirst(boolean downloadApkFirst) {
        this.downloadApkFirst = downloadApkFirst;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
