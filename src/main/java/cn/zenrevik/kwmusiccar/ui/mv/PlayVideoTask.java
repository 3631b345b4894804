package cn.zenrevik.kwmusiccar.ui.mv;

import cn.zenrevik.base.bean.video.Video;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Plays a fetched video once the play interceptor lets it through, if the page can play then.
 */
public final class PlayVideoTask implements Function0<Unit> {
    private final VideoCallbackImpl callback;
    private final Video video;

    public PlayVideoTask(VideoCallbackImpl callback, Video video) {
        this.callback = callback;
        this.video = video;
    }

    @Override
    public Unit invoke() {
        return VideoCallbackImpl.invokePlayVideo(callback, video);
    }
}
