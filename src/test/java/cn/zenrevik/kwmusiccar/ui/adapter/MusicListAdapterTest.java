package cn.zenrevik.kwmusiccar.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccasvip.R;

/** MusicListAdapter binding songs into the app's song-row layout inside a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class MusicListAdapterTest {

    private RecyclerView recycler;
    private MusicListAdapter adapter;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        idle();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(recycler, new FrameLayout.LayoutParams(1000, 4000));
        adapter = new MusicListAdapter(fragment);
    }

    private static Music song(String name, String artist, long rid) {
        Music m = new Music();
        m.name = name;
        m.artist = artist;
        m.rid = rid;
        return m;
    }

    private void show(MusicListPreferences prefs, Music... songs) {
        adapter.setPreferences(prefs);
        recycler.setAdapter(adapter);
        adapter.setItems(Arrays.asList(songs));
        layOut();
    }

    private void layOut() {
        idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 4000);
    }

    /** Runs the main thread's queue; the app's own start-up jobs that reach hidden native code stop there. */
    private static void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (LinkageError e) {
                // a start-up job of the app reached native code, which has no library here
            }
        }
    }

    private View row(int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int visibility(int position, int id) {
        return row(position).findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTitleArtistIndexAndVipBadgeOnlyForSongsStillToPayFor() {
        Music free = song("Free", "A", 1);
        Music vip = song("Vip", "B", 2);
        vip.setPay(Music.PAY_VIP);
        Music bought = song("Bought", "C", 3);
        bought.setPay(Music.PAY_VIP);
        bought.alreadyBought = true;
        Music local = song("Local", "D", 0);
        local.localFile = true;
        local.setPay(Music.PAY_VIP);
        show(new MusicListPreferences(), free, vip, bought, local);

        assertEquals(4, recycler.getChildCount());
        assertEquals("Vip", text(1, androidx.media.R.id.text));
        assertEquals("B", text(1, R.id.text_artist));
        assertEquals("1", text(0, R.id.text_index));
        assertEquals("4", text(3, R.id.text_index));
        assertEquals(View.GONE, visibility(0, R.id.img_vip));
        assertEquals(View.VISIBLE, visibility(1, R.id.img_vip));
        assertEquals(View.GONE, visibility(2, R.id.img_vip));
        assertEquals(View.GONE, visibility(3, R.id.img_vip));

        // pay mode: every row carries the badge
        show(new MusicListPreferences().setShowCount(true), free, vip);
        assertEquals(View.VISIBLE, visibility(0, R.id.img_vip));
    }

    @Test
    public void downloadSlotLabelFollowsPaidVipFreeAndLocalSongs() {
        Music free = song("Free", "A", 1);
        Music vipDownload = song("VipDl", "B", 2);
        vipDownload.downloadPay = "1";
        Music bought = song("Bought", "C", 3);
        bought.setPay(Music.PAY_VIP);
        bought.alreadyBought = true;
        Music local = song("Local", "D", 0);
        local.localFile = true;
        show(new MusicListPreferences(), free, vipDownload, bought, local);

        String download = recycler.getContext().getString(R.string.play_download);
        assertEquals(download, text(0, R.id.iv_download));
        assertEquals(recycler.getContext().getString(R.string.play_download_vip), text(1, R.id.iv_download));
        assertEquals(recycler.getContext().getString(R.string.play_download_pay), text(2, R.id.iv_download));
        assertEquals(View.GONE, visibility(3, R.id.iv_download));
        // collect button: online songs only
        assertEquals(View.VISIBLE, visibility(0, R.id.iv_collect));
        assertEquals(View.GONE, visibility(3, R.id.iv_collect));

    }

    @Test
    public void loadingFooterIsAddedOnceAtTheEndAndRemovedAgain() {
        show(new MusicListPreferences(), song("One", "A", 1));
        adapter.addLoadingFooter();
        adapter.addLoadingFooter();
        assertEquals(2, adapter.getItemCount());
        assertEquals(-1001, adapter.getItemViewType(1));
        layOut();
        assertEquals(true, row(1) instanceof cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLoadingView);
        adapter.removeLoadingFooter();
        adapter.removeLoadingFooter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("One", adapter.getItem(0).name);
    }

    @Test
    public void youngModeLoadingFooterShowsAsARowAndGoesAgain() {
        app.adapter.LoadMoreAdapter more = new app.adapter.LoadMoreAdapter(recycler.getContext());
        app.cgi.SearchParamsRequest entry = new app.cgi.SearchParamsRequest();
        entry.setKeyword("One");
        more.addItems(Arrays.asList(entry));
        recycler.setAdapter(more);
        layOut();
        more.addLoadingFooter();
        layOut();
        assertEquals(true, row(1) instanceof cn.zenrevik.kwmusiccar.ui.view.refresh.LoadingView);
        more.removeLoadingFooter();
        layOut();
        assertEquals(null, recycler.findViewHolderForAdapterPosition(1));
        assertEquals("One", text(0, R.id.tv_item_name));
    }
}
