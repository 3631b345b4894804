package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.mod.setting.SettingService;

/**
 * Which quality a song is played at: the quality the user picked in the settings (or the one
 * chosen for the song), kept within the song's quality limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class MusicQualityUtilsTest {

    private static SettingService settings() {
        return ServiceLocator.getSettingMgr();
    }

    private static Music limitedTo(MusicQuality limit, Music.LimitQualityMode mode) {
        Music music = new Music();
        music.rid = 42;
        music.setLimitQuality(limit);
        music.setLimitQualityMode(mode);
        return music;
    }

    @Test
    public void theQualityTheUserPicksIsWhatASongPlaysAt() {
        assertTrue(settings().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal()));

        assertEquals(MusicQuality.LOSSLESS, MusicQualityUtils.getListenQuality());
        Music song = new Music();
        song.rid = 42;
        assertEquals(MusicQuality.LOSSLESS.ordinal(), MusicUtils.getPlayQuality(song));

        // a quality chosen for the song itself comes first
        song.selectedQuality = MusicQuality.HIGHQUALITY;
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), MusicUtils.getPlayQuality(song));
    }

    @Test
    public void theSongsLimitCapsForcesOrRaisesTheQuality() {
        settings().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());

        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.HIGHQUALITY, Music.LimitQualityMode.DOWN_COMPATIBLE)));
        assertEquals(MusicQuality.HIRES.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.HIRES, Music.LimitQualityMode.EXACT)));
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.HIGHQUALITY, Music.LimitQualityMode.EXACT)));
        assertEquals(MusicQuality.HIRES.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.HIRES, Music.LimitQualityMode.UP_COMPATIBLE)));
        assertEquals(MusicQuality.LOSSLESS.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.HIGHQUALITY, Music.LimitQualityMode.UP_COMPATIBLE)));
        // a limit of AUTO limits nothing
        assertEquals(MusicQuality.LOSSLESS.ordinal(), MusicUtils.getPlayQuality(
                limitedTo(MusicQuality.AUTO, Music.LimitQualityMode.EXACT)));
    }

    @Test
    public void aQualityOutsideTheKnownOnesIsNotStoredAndTheSettingStaysAsItWas() {
        settings().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());

        assertFalse(settings().setDownloadWhenPlayQuality(MusicQuality.values().length));
        assertFalse(settings().setDownloadWhenPlayQuality(-1));
        assertEquals(MusicQuality.PERFECT, MusicQualityUtils.getListenQuality());
    }

    @Test
    public void theQualityShownIsOneTheSongOffers() {
        settings().setDownloadWhenPlayQuality(MusicQuality.LOSSLESS.ordinal());
        Music song = new Music();
        song.rid = 42;
        song.setMinfo("level:h,bitrate:128,format:mp3;bitrate:2000,format:flac");

        assertEquals(MusicQuality.LOSSLESS.ordinal(), MusicQualityUtils.getPlayQualityIndex(song));
        settings().setDownloadWhenPlayQuality(MusicQuality.PERFECT.ordinal());
        assertEquals(MusicQuality.AUTO.ordinal(), MusicQualityUtils.getPlayQualityIndex(song));
    }
}
