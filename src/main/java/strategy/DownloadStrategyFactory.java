package strategy;

import cn.zenrevik.service.DownloadProxy;

/**
 * Picks how a download task is written to disk for its download type: songs (played, prefetched,
 * radio, downloaded, 24-bit) as music files, MVs and videos as MP4 files, plain files as .dat
 * files next to their destination.
 */
public final class DownloadStrategyFactory {

    private DownloadStrategyFactory() {
    }

    public static DownloadStrategy create(DownloadProxy.DownType type) {
        if (type == null) {
            return new DownloadStrategyBase();
        }
        switch (type) {
            case PLAY:
            case PREFETCH:
            case RADIO:
            case SONG:
            case TYPE_2496:
            case TYPE_51VOICE:
                return new MusicDownloadStrategy();
            case DOWNMV:
            case VIDEO:
                return new Mp4DownloadStrategy();
            case FILE:
                return new DatDownloadStrategy();
            default:
                return new DownloadStrategyBase();
        }
    }
}
