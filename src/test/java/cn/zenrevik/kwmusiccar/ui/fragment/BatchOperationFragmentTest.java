package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.navigation.NavArguments;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.list.ISeldaTia;

/**
 * The batch page over a song list, with the arguments MusicListFragment builds. The host activity
 * is started, not resumed: a page's onResume ends in MainActivity's hidden code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class BatchOperationFragmentTest {

    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "周杰伦";
        return m;
    }

    /** Job: the page of 我喜欢听 opens with every song selected; "add" and the list Road copy them there. */
    @Test
    public void batchAddPutsTheSelectedSongsIntoTheChosenList() {
        ISeldaTia lists = ProcessRestart.loadedLists();
        lists.appendMusics("我喜欢听", Arrays.asList(song(1, "夜曲"), song(2, "晴天")));
        MusicList road = lists.findList(ListType.LIST_USER_CREATE, "Road");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        BatchOperationFragment page = new BatchOperationFragment();
        page.setArguments(NavArguments.newBuilder().put("type", 16).put("pos", -1).getBundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.getView().findViewById(R.id.btn_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.rv_content);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rows.getChildAt(i).findViewsWithText(found, "Road", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                rows.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.btn_positive).performClick();

        assertEquals(2, road.size());
        assertEquals("夜曲", road.getMusic(0).name);
    }
}
