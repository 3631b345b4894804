package cn.zenrevik.tingshu.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.NavigationManager;
import app.navigation.PageHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.statistics.SourceType;

/** A book's page, opened as a tapped search result opens it, on a head unit that is offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TingShuAlbumDetailFragmentTest {

    @Before
    public void setUp() {
        PageHost.network(false);
        PageHost.start();
    }

    @After
    public void tearDown() {
        PageHost.finish();
    }

    @Test
    public void offlineTheBookPageShowsTheNetworkState() {
        BookBean book = new BookBean();
        book.mBookId = 31;
        book.mName = "book31";
        Bundle arguments = BaseKuwoFragment.createArguments("book31",
                SourceType.makeSourceTypeWithRoot(null).appendChild("book31"));
        arguments.putParcelable("bookBean", book);
        NavigationManager.navigateWithArgs(TingShuAlbumDetailFragment.class, arguments);
        Fragment page = PageHost.top();

        // the book is asked for; its answer says why there is none
        TextView state = page.requireView().findViewById(R.id.tv_name);
        ProcessRestart.await(() -> !TextUtils.isEmpty(state.getText()));
        assertEquals("网络错误", state.getText().toString());
    }
}
