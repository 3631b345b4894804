package cn.zenrevik.tingshu.fragment;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.SimilarBookPresenter;
import cn.zenrevik.statistics.SourceType;

/** The book page's tab of similar books, page by page, as a scroll to the end asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SimilarListFragmentTest {

    /** The tab, with the pages it asks for written down in place of the server's answers. */
    public static class AskedPages extends SimilarListFragment {
        final List<Integer> asked = new ArrayList<>();

        @Override
        public SimilarBookPresenter createPresenter() {
            return new SimilarBookPresenter() {
                @Override
                public void loadSimilarBooks(BookBean book, int offset, int limit) {
                    asked.add(offset);
                }
            };
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainByTheNextLoadMore() {
        BookBean book = new BookBean();
        book.mBookId = 31;
        book.mName = "book31";
        Bundle arguments = BaseKuwoFragment.createArguments("book31",
                SourceType.makeSourceTypeWithRoot(null).appendChild("book31"));
        arguments.putParcelable("bookBean", book);
        AskedPages tab = new AskedPages();
        tab.setArguments(arguments);
        idle();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab).commit();
        try {
            idle();
        } catch (LinkageError hiddenNativeCode) {
            // the tab's onResume ends in MainActivity's hidden code, after its first request
        }
        assertEquals(Arrays.asList(0), tab.asked);
        tab.showBooks(new ArrayList<>(Arrays.asList(similar(1), similar(2))));
        RefreshListener loadMore = ReflectionHelpers.getField(
                tab.requireView().findViewById(R.id.refreshLayout), "refreshListener");

        loadMore.onLoadMore();
        tab.showError(BasePresenter.STATE_NO_NETWORK);
        loadMore.onLoadMore();

        assertEquals(Arrays.asList(0, 1, 1), tab.asked);
    }

    private static BookBean similar(long id) {
        BookBean book = new BookBean();
        book.mBookId = id;
        book.mName = "similar" + id;
        return book;
    }
}
