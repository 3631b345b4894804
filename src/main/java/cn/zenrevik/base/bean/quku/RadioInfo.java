package cn.zenrevik.base.bean.quku;

/**
 * A music radio station of the library. Its radio id is what playback asks for.
 */
public class RadioInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private int radioId;
    private String listenCount;

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    /** Same as {@link #getRadioId()}. */
    public int getRid() {
        return radioId;
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }
}
