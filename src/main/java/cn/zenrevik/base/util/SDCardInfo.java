/*
 * Mutable holder for one storage volume's label, mount point and mounted state; only the mount
 * point can be read back, and toString prints all three.
 */
package cn.zenrevik.base.util;

/**
 * SD卡信息类
 */
public class SDCardInfo {
    private String label;
    private String mountPoint;
    private boolean mounted;

    public String getMountPoint() {
        return mountPoint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    @Override
    public String toString() {
        return "SDCardInfo [label=" + label + ", mountPoint=" + mountPoint
                + ", mounted=" + mounted + "]";
    }

}
