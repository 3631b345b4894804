package cn.zenrevik.kwmusiccar.youngmode;

import static cn.zenrevik.kwmusiccar.ProcessRestart.await;
import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.service.PlayDelegate;
import download.DownloadManager;

/**
 * The young-mode screen tells the user when an audiobook chapter will not play without buying it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class YoungModeActivityTest {

    @Test
    public void aChapterRefusedForVipShowsTheBuyTip() {
        // the app's start, with its audiobook player
        idle();
        await(() -> DownloadManager.getPlayControl().getChapterList() != null);
        // created only: its pages' onResume ends in hidden code (MainActivity)
        Robolectric.buildActivity(YoungModeActivity.class).create();
        // the chapter the audiobook player holds
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 310;
        DownloadManager.getPlayControl().setChapters(Collections.singletonList(chapter), false);

        // the play service reports the chapter refused: it needs VIP
        PlayHelper.getInstance().onFailed(PlayDelegate.ErrorCode.VIP.ordinal(), null);
        idle();

        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips);
        assertEquals("该有声书需要购买后才能收听，请在手机端购买", tip.getText().toString());
    }
}
