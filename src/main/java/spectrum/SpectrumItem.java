package spectrum;

/**
 * One entry of the spectrum (visual effect) picker: the effect's name and key, its cover and
 * badges, who may use it (type 0 anyone, 1 car VIP, 2 super VIP), and whether it is the selected
 * one. Entries come from the fixed tables of SelectSpectrumAdapter or from the server's ad list,
 * which also gives their category (GENERAL, VEHICLE, MOBILE) and the pay page source.
 */
public class SpectrumItem {
    private int index;
    private String effectName;
    private String effectKey;
    private String effectUseKey;
    private int coverResId;
    private int freeIconResId;
    private int vipIconResId;
    private int type;
    private boolean selected;
    private String category;
    private String payFrom;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEffectName() {
        return this.effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    /**
     * The name shown under the cover.
     */
    public String getTitle() {
        return this.effectName;
    }

    public String getEffectKey() {
        return this.effectKey;
    }

    public void setEffectKey(String effectKey) {
        this.effectKey = effectKey;
    }

    /**
     * The spectrum id SpectrumController stores: the effect key.
     */
    public String getId() {
        return this.effectKey;
    }

    public void setEffectUseKey(String effectUseKey) {
        this.effectUseKey = effectUseKey;
    }

    public int getCoverResId() {
        return this.coverResId;
    }

    public void setCoverResId(int coverResId) {
        this.coverResId = coverResId;
    }

    /**
     * 0 when the entry has no free badge.
     */
    public int getFreeIconResId() {
        return this.freeIconResId;
    }

    public void setFreeIconResId(int freeIconResId) {
        this.freeIconResId = freeIconResId;
    }

    /**
     * The VIP badge shown at the top of the cover; 0 when there is none.
     */
    public int getTopIconResId() {
        return this.vipIconResId;
    }

    public void setVipIconResId(int vipIconResId) {
        this.vipIconResId = vipIconResId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The VIP kind the effect needs: the type.
     */
    public int getVipType() {
        return this.type;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The source tag the VIP page is opened with when the user may not use the effect.
     */
    public String getPayFrom() {
        return this.payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }
}
