package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * One page of an artist's audiobooks and the artist's total.
 */
public class ArtistBookInfo {
    private int total;
    private List<BookBean> bookBeans;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBookBeans(List<BookBean> bookBeans) {
        this.bookBeans = bookBeans;
    }
}
