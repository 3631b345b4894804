package strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class MusicDownloadStrategyTest {

    private static FinalDownloadTask task(DownType type, String name, String artist) {
        FinalDownloadTask task = new FinalDownloadTask();
        task.downType = type;
        task.format = "mp3";
        task.bitrate = 320;
        task.music = new Music();
        task.music.id = 5;
        task.music.rid = 5;
        task.music.name = name;
        task.music.artist = artist;
        return task;
    }

    /** A song download lands in the download folder as "name-artist.format"; played songs get "cache_". */
    @Test
    public void songTasksGetMusicStrategyAndNameArtistFileNames() {
        DownloadStrategy song = DownloadStrategyFactory.create(DownType.SONG);
        assertTrue(song instanceof MusicDownloadStrategy);
        String dir = DirectoryUtils.getDirectory(2);
        String dest = song.getDestPath(task(DownType.SONG, "Song", "Band"));
        assertEquals(dir + "Song-Band.mp3", dest);

        String play = DownloadStrategyFactory.create(DownType.PLAY).getDestPath(task(DownType.PLAY, "Song", "Band"));
        assertEquals(dir + "cache_Song-Band.mp3", play);
    }

    /** Names are cut to 48 characters and characters a file system refuses become "_". */
    @Test
    public void fileNamesAreCutAndSanitised() {
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            longName.append('a');
        }
        String dest = new MusicDownloadStrategy().buildFileName(task(DownType.SONG, longName.toString(), "A/C:D"));
        assertTrue(dest, dest.endsWith(longName.substring(0, 48) + "-A_C_D.mp3"));
    }

    /** Cache temp names carry the prefix per type, id, bitrate and key code; dest names of cache files drop the code. */
    @Test
    public void baseStrategyTempAndDestNamesPerTypeAndTryListen() {
        DownloadStrategyBase base = new DownloadStrategyBase();
        FinalDownloadTask play = task(DownType.PLAY, "S", "A");
        play.extraInfo = new downloadkey.KeyInfo();
        play.extraInfo.code = "37";
        String dir7 = DirectoryUtils.getDirectory(7);
        play.tempPath = base.getTempPath(play);
        assertEquals(dir7 + "cache_5.320.37.mp3.dat", play.tempPath);
        assertEquals(dir7 + "cache_5.320.mp3.song", base.getDestPath(play));

        play.isTryListen = true;
        assertEquals(dir7 + "try_cache_5.320.37.mp3.dat", base.getTempPath(play));

        FinalDownloadTask song = task(DownType.SONG, "S", "A");
        song.extraInfo = play.extraInfo;
        assertEquals(dir7 + "5.320.37.mp3.dat", base.getTempPath(song));
        // A non-cache source keeps its place.
        song.tempPath = "/x/already.mp3";
        assertEquals("/x/already.mp3", base.getDestPath(song));
    }
}
