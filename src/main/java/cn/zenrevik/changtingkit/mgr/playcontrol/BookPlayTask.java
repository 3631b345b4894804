/*
 * Hands one book and its chapter list to PlayHelper.saveBookData when run, so the save happens on
 * whatever thread executes this Runnable.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public final class BookPlayTask implements Runnable {
    public final BookBean book;
    public final List chapters;

    public BookPlayTask(BookBean book, List chapters) {
        this.book = book;
        this.chapters = chapters;
    }

    @Override
    public final void run() {
        PlayHelper.saveBookData(book, chapters);
    }
}
