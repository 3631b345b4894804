package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * Runs the charge check before a music plays.
 */
public interface ChargeHandler {
    /**
     * Checks the music at pos at the given quality. True means no check with the charge service is
     * needed and the music may play now; false means the answer comes later through the handler's
     * ChargeListener.
     */
    boolean run(List<Music> musics, int pos, DownloadProxy.Quality quality);

    /**
     * Drops the request in flight: its listener hears nothing more.
     */
    void cancel();
}
