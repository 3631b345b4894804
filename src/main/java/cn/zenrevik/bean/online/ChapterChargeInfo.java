package cn.zenrevik.bean.online;

/**
 * Play and download rights of one chapter, as the charge query answers them: whether it can be
 * played / downloaded at all, and whether this user may (1 yes, 0 no).
 */
public class ChapterChargeInfo {
    private long chapterId;
    private int playable;
    private int downable;
    private int playRight;
    private int downRight;

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setDownable(int downable) {
        this.downable = downable;
    }

    public void setPlayRight(int playRight) {
        this.playRight = playRight;
    }

    public void setDownRight(int downRight) {
        this.downRight = downRight;
    }
}
