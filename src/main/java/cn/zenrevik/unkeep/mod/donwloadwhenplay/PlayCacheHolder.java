package cn.zenrevik.unkeep.mod.donwloadwhenplay;

/**
 * Holds the play service's one {@link PlayCacheRecorder}.
 */
public final class PlayCacheHolder {
    public static final PlayCacheRecorder recorder = new PlayCacheRecorder();

    private PlayCacheHolder() {
    }
}
