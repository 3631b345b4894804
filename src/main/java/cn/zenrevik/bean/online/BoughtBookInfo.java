package cn.zenrevik.bean.online;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * The audiobooks the user has bought, one page of them and the total.
 */
public class BoughtBookInfo {
    private int total;
    private List<BookBean> boughtBooks;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setBoughtBooks(List<BookBean> boughtBooks) {
        this.boughtBooks = boughtBooks;
    }
}
