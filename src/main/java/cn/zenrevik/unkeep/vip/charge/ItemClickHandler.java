package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;
import java.util.List;

/**
 * The charge check of one play, download or prefetch. A music that needs no check at the quality
 * (free there, or already charged) passes at once: the methods return true and start nothing.
 * Otherwise a MusicChargeRequest goes out and its answer reaches the ChargeListener; only the last
 * request started is kept, and cancel drops it.
 */
public class ItemClickHandler implements ChargeHandler {
    private final ChargeListener listener;
    private MusicChargeRequest request;

    public ItemClickHandler(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * Checks one music for playing or downloading.
     */
    public boolean chargeMusic(Music music, boolean isDownload, int index, DownloadProxy.Quality quality) {
        if (!MusicChargeRequest.needsCheck(music, quality, isDownload)) {
            return true;
        }
        start(isDownload ? ChargeResult.Type.DOWNLOAD : ChargeResult.Type.LISTEN,
                Collections.singletonList(music), index, quality, isDownload);
        return false;
    }

    /**
     * Checks the music at pos before it is prefetched.
     */
    public boolean chargeMusics(List<Music> musics, int pos, DownloadProxy.Quality quality) {
        return check(ChargeResult.Type.LISTEN, musics, pos, quality);
    }

    @Override
    public boolean run(List<Music> musics, int pos, DownloadProxy.Quality quality) {
        return check(ChargeResult.Type.LISTEN, musics, pos, quality);
    }

    @Override
    public void cancel() {
        MusicChargeRequest current = request;
        if (current != null) {
            current.cancel();
            request = null;
        }
    }

    private boolean check(ChargeResult.Type type, List<Music> musics, int pos, DownloadProxy.Quality quality) {
        if (musics == null || pos < 0 || pos >= musics.size()) {
            return false;
        }
        Music music = musics.get(pos);
        if (!MusicChargeRequest.needsCheck(music, quality, false)) {
            return true;
        }
        start(type, Collections.singletonList(music), pos, quality, false);
        return false;
    }

    private void start(ChargeResult.Type type, List<Music> musics, int index, DownloadProxy.Quality quality, boolean isDownload) {
        cancel();
        MusicChargeRequest newRequest = new MusicChargeRequest(listener);
        request = newRequest;
        newRequest.execute(type, musics, index, quality, isDownload);
    }
}
