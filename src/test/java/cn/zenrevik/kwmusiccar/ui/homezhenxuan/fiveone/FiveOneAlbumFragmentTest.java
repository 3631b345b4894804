package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.cgi.BaseListRequest;
import app.navigation.PageHost;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * The 5.1 album page, shown as the home tab's "more" opens it. The head unit is offline, so each
 * request the page submits ends before its (hidden) address is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FiveOneAlbumFragmentTest {
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);

    @Before
    public void setUp() {
        PageHost.network(false);
    }

    @After
    public void tearDown() {
        host.stop().destroy();
    }

    /** The page number of the album request the page submitted last. */
    private static int lastPage(FiveOneAlbumFragment page) {
        Object presenter = ReflectionHelpers.getField(page, "presenter");
        BaseListRequest request = ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "albumRequest"), "param");
        return request.getPn();
    }

    @Test
    public void aPullUpAsksForTheNextPage() {
        FiveOneAlbumFragment page = new FiveOneAlbumFragment();
        host.create().start().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        ProcessRestart.idle();
        assertEquals(0, lastPage(page));

        // the user pulls the list up past its end
        ReflectionHelpers.callInstanceMethod(page.requireView().findViewById(R.id.refreshLayout), "startLoadMore");
        assertEquals(1, lastPage(page));
    }
}
