package cn.zenrevik.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A book handed to the detail pages in their arguments ("bookBean"), and the player's copy of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookBeanTest {

    private static BookBean throughArguments(BookBean book) {
        Bundle args = new Bundle();
        args.putParcelable("bookBean", book);
        Parcel p = Parcel.obtain();
        try {
            args.writeToParcel(p, 0);
            p.setDataPosition(0);
            Bundle back = Bundle.CREATOR.createFromParcel(p);
            back.setClassLoader(BookBean.class.getClassLoader());
            return back.getParcelable("bookBean");
        } finally {
            p.recycle();
        }
    }

    private static ArtistBean author(int id, String name) {
        ArtistBean a = new ArtistBean();
        a.id = id;
        a.name = name;
        a.coverImg = "http://img/" + id;
        return a;
    }

    @Test
    public void aBookPassedInPageArgumentsArrivesWholeWithItsAuthors() {
        BookBean book = new BookBean();
        book.mBookId = 880L;
        book.mName = "三体";
        book.mArtist = "刘慈欣";
        book.mCount = 120;
        book.mPlayCount = 9_000_000_000L;
        book.mImgUrl = "http://img/b";
        book.artistBeans = new ArrayList<>(Arrays.asList(author(1, "作者"), author(2, "主播")));
        book.rankInfo = "第1名";
        book.rankId = 4;
        book.psrc = "首页->有声书";
        book.searchKeyword = "三体";
        book.searchMode = "all";

        BookBean back = throughArguments(book);
        assertEquals(880L, back.mBookId);
        assertEquals("三体", back.mName);
        assertEquals(120, back.mCount);
        assertEquals(9_000_000_000L, back.mPlayCount);
        assertEquals(2, back.artistBeans.size());
        assertEquals("主播", back.artistBeans.get(1).name);
        assertEquals(2, back.artistBeans.get(1).id);
        assertEquals("http://img/2", back.artistBeans.get(1).coverImg);
        // The fields written after the authors are read in step.
        assertEquals("第1名", back.rankInfo);
        assertEquals(4, back.rankId);
        assertEquals("首页->有声书", back.psrc);
        assertEquals("all", back.getSearchMode());

        // No author list stays no list rather than an empty one.
        book.artistBeans = null;
        assertNull(throughArguments(book).artistBeans);
    }

    @Test
    public void thePlayersCopyHasItsOwnAuthorList() {
        BookBean book = new BookBean();
        book.mBookId = 1;
        book.artistBeans = new ArrayList<>(Arrays.asList(author(1, "a")));
        BookBean copy = new BookBean(book);
        assertEquals(1, copy.mBookId);
        assertNotSame(book.artistBeans, copy.artistBeans);
        book.artistBeans.clear();
        assertEquals(1, copy.artistBeans.size());
        // A null book changes nothing.
        copy.setBook(null);
        assertEquals(1, copy.mBookId);
    }
}
