package cn.zenrevik.bean;

import java.util.List;

/**
 * One page of an audiobook search: the books and the total number of matches.
 */
public class SearchBookInfo {
    private List<BookBean> books;
    private int total;

    public List<BookBean> getBooks() {
        return this.books;
    }

    public void setBooks(List<BookBean> books) {
        this.books = books;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
