package cn.zenrevik.base.bean.quku;

/**
 * The settings the server hands out at startup: whether the kids (young) mode is on, which
 * turns the kids entry on and the relax entry off, and the new-year skin to use.
 */
public class StartUpConfig {
    private boolean kidMode;
    private String newYearSkin = "";

    public void setKidMode(boolean kidMode) {
        this.kidMode = kidMode;
    }

    public void setNewYearSkin(String newYearSkin) {
        this.newYearSkin = newYearSkin;
    }


    /** The holiday (new-year) skin json, "NONE" when no holiday skin is on. */
    public String getHolidaySkinJson() {
        return newYearSkin;
    }

    public boolean isYoungModeEnabled() {
        return kidMode;
    }

    public boolean isKidsEntryEnabled() {
        return kidMode;
    }

    /** Relax is hidden in kids mode. */
    public boolean isRelaxEnabled() {
        return !kidMode;
    }

    @Override
    public String toString() {
        return "StartUpConfig{kidMode=" + kidMode + ", newYearSkin=" + newYearSkin + '}';
    }
}
