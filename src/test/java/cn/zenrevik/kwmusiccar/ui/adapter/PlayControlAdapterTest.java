package cn.zenrevik.kwmusiccar.ui.adapter;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.playcontrol.PlayController;

/** The big player row that heads the radio page (landscape only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayControlAdapterTest {

    @Test
    public void pausePlaybackPausesTheResumedController() {
        idle();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        PlayControlAdapter adapter = new PlayControlAdapter();
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1280, 720);
        PlayController controller = ReflectionHelpers.getField(adapter, "playController");
        // binding the row resumes its controller
        assertTrue(controller.isResumed());

        adapter.pausePlayback();
        assertFalse(controller.isResumed());
    }
}
