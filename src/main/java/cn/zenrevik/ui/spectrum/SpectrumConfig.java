package cn.zenrevik.ui.spectrum;

/**
 * What a spectrum draw task draws with: the style id, the cover (url, or the default disk
 * resource), and the sizes: the view's, the panel's (the screen the view sits on) and the disk's,
 * which the draw task computes from them (adjustSize). A change of size or style marks the config
 * dirty, so the task computes the disk again before its next frame.
 */
public class SpectrumConfig {
    private String styleId;
    private int defaultCoverRes;
    private String coverUrl;
    private int width;
    private int height;
    private int panelWidth;
    private int panelHeight;
    private int diskSize;
    private boolean dirty = true;

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        if (styleId == null ? this.styleId != null : !styleId.equals(this.styleId)) {
            dirty = true;
        }
        this.styleId = styleId;
    }

    /**
     * The disk image shown while there is no cover.
     */
    public int getDefaultCoverRes() {
        return defaultCoverRes;
    }

    public void setDefaultCoverRes(int defaultCoverRes) {
        this.defaultCoverRes = defaultCoverRes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * The view's size in pixels.
     */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            dirty = true;
        }
    }

    /**
     * The panel's (screen's) size in pixels.
     */
    public void setPanelSize(int panelWidth, int panelHeight) {
        if (panelWidth != this.panelWidth || panelHeight != this.panelHeight) {
            this.panelWidth = panelWidth;
            this.panelHeight = panelHeight;
            dirty = true;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * The smaller side of the panel.
     */
    public int getBaseSize() {
        return Math.min(panelWidth, panelHeight);
    }

    public float getCenterX() {
        return width / 2f;
    }

    public float getCenterY() {
        return height / 2f;
    }

    /**
     * Half the smaller side of the view: how far from the centre drawing may reach.
     */
    public float getRadius() {
        return Math.min(width, height) / 2f;
    }

    /**
     * The disk's (cover's) diameter in pixels; 0 until a draw task has computed it.
     */
    public int getDiskSize() {
        return diskSize;
    }

    public void setDiskSize(int diskSize) {
        this.diskSize = diskSize;
    }

    public float getDiskRadius() {
        return diskSize / 2f;
    }

    /**
     * The disk is drawn opaque.
     */
    public int getDiskAlpha() {
        return 255;
    }

    /**
     * Factor the bars are raised by; 1 leaves them as they come.
     */
    public float getGain() {
        return 1f;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }
}
