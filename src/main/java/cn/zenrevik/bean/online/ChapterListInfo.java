package cn.zenrevik.bean.online;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * One page of a book's chapters and the book's total chapter count.
 */
public class ChapterListInfo {
    private int total;
    private List<ChapterBean> chapterBeans;

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ChapterBean> getChapterBeans() {
        return this.chapterBeans;
    }

    public void setChapterBeans(List<ChapterBean> chapterBeans) {
        this.chapterBeans = chapterBeans;
    }
}
