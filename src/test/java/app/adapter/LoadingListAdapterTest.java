package app.adapter;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cgi.PagedSearchRequest;
import cn.zenrevik.kwmusiccar.HostKwApp;

/** The young mode rank list's rows, with the loading row that a scroll to the end appends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class LoadingListAdapterTest {

    @Test
    public void theLoadingRowComesAndGoesOnAShownList() {
        idle();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recycler);
        LoadingListAdapter adapter = new LoadingListAdapter(activity);
        recycler.setAdapter(adapter);
        adapter.replaceItems(Arrays.asList(row("first"), row("second")));
        frames();

        adapter.addLoadingItem();
        frames();
        assertEquals(3, recycler.getChildCount());
        assertTrue(recycler.findViewHolderForAdapterPosition(2) instanceof ItemListAdapter.RefreshViewHolder);

        adapter.removeLoadingItem();
        frames();
        assertEquals(2, recycler.getChildCount());

        // the loading row alone, as while a refresh that emptied the list loads
        adapter.clearItems();
        frames();
        adapter.addLoadingItem();
        frames();
        assertEquals(1, recycler.getChildCount());
        adapter.removeLoadingItem();
        frames();
        assertEquals(0, recycler.getChildCount());
    }

    private static PagedSearchRequest row(String name) {
        PagedSearchRequest row = new PagedSearchRequest();
        row.setSource(name);
        row.setKeyword("");
        return row;
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
