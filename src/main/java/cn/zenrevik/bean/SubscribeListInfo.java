package cn.zenrevik.bean;

import java.util.List;

/**
 * The books the user has subscribed to.
 */
public class SubscribeListInfo {
    private List<BookBean> books;

    public List<BookBean> getBooks() {
        return this.books;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }
}
