package cn.zenrevik.kwmusiccar.ui.adapter;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;

/** The MV search results' rows: a cover and a title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class VideoListAdapterTest {

    @Test
    public void aRowAsksForItsCoverAtTheVideosThumbnail() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            idle();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = new Fragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            RecyclerView recycler = new RecyclerView(activity);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            activity.setContentView(recycler);
            VideoListAdapter adapter = new VideoListAdapter(fragment);
            recycler.setAdapter(adapter);
            Video video = new Video();
            video.setTitle("Night");
            video.setArtist("Singer");
            video.setThumbnail("http://127.0.0.1:" + server.getAddress().getPort() + "/mv/cover.jpg");
            adapter.setData(Collections.singletonList(video));
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1000, 1000);

            ProcessRestart.await(() -> !asked.isEmpty());
            assertEquals("/mv/cover.jpg", asked.get(0));
        } finally {
            server.stop(0);
        }
    }
}
