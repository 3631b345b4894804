package cn.zenrevik.base.log;

/**
 * Statistics of a search started from the suggestion list: the text typed when the suggestion was
 * picked, how many suggestions were shown and the one-based position of the picked one. The
 * search log writes them as TIPS_ORIGIN, TIPS_COUNNT and TIPS_POSITION.
 */
public class SearchStatInfo {
    public String origin;
    public int count;
    public int position;
}
