package cn.zenrevik.base.bean;

/**
 * One line of lyrics as the lyrics server lists it: its text and its time stamp.
 */
public class LyricLine {
    private String text;
    private String time;

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
