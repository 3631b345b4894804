package cn.zenrevik.mod.upgrade;

/**
 * The installer package an upgrade offers: where to download it and its size in bytes, by which a
 * finished download is recognised.
 */
public class ApkInfo {
    private String installUrl;
    private long installSize;

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public long getInstallSize() {
        return installSize;
    }

    public void setInstallSize(long installSize) {
        this.installSize = installSize;
    }
}
