package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import app.navigation.PageHost;
import app.parser2.ParserFactory;
import app.parser2.Result;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;
import request.FmDetailRequest;

/**
 * The program page of the FM channel on air, opened from the FM now-playing page: it asks for the
 * day's programs, reads the reply and marks the program on air.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FmProgramFragmentTest {

    @After
    public void tearDown() {
        PageHost.finish();
    }

    @Test
    public void theProgramPageReadsTheDaysProgramsAndMarksTheOneOnAir() {
        PageHost.start();
        FMContent channel = new FMContent();
        channel.setId("5");
        channel.setFmId("5");
        channel.setName("FM 101");
        // as NowPlayingFmFragment opens it
        NavigationManager.navigateWithArgs(FmProgramFragment.class, NavArguments.newBuilder().put("fmContent", channel).getBundle());
        FmProgramFragment page = PageHost.top();
        View view = page.requireView();
        assertEquals("FM 101节目单", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());

        // The page's request for the programs stops where hidden code builds its address; its
        // reply is read as the request task reads it (the parser the program picks for the
        // request) and handed to the page's callback.
        Calendar onAir = Calendar.getInstance();
        onAir.set(Calendar.HOUR_OF_DAY, 13);
        onAir.set(Calendar.MINUTE, 5);
        String reply = "{\"code\":200,\"msg\":\"ok\",\"curTime\":" + onAir.getTimeInMillis() + ",\"data\":{\"list\":["
                + "{\"name\":\"Morning\",\"time\":\"07:00\",\"channelId\":\"5\"},"
                + "{\"name\":\"Noon\",\"time\":\"12:00\",\"channelId\":\"5\"},"
                + "{\"name\":\"Evening\",\"time\":\"18:00\",\"channelId\":\"5\"}]}}";
        FmDetailRequest request = new FmDetailRequest();
        request.setChannelId("5");
        Result<?> read = ParserFactory.createParser(request).parse(reply.getBytes(StandardCharsets.UTF_8));
        FmProgramPresenter presenter = page.createPresenter();
        presenter.attachView(page);
        new ProgramLoadCallback(presenter).onResult(read.getCode(), read.getMessage(), read.getData());
        RecyclerView rows = PageHost.top().requireView().findViewById(R.id.rv_content);

        assertEquals(3, rows.getChildCount());
        assertEquals("Noon", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("12:00", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        // the program on air (12:00 to 18:00 at 13:05) is the highlighted row
        assertNotNull(rows.getChildAt(1).getBackground());
        assertNull(rows.getChildAt(0).getBackground());
    }
}
