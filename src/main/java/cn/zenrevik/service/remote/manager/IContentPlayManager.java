package cn.zenrevik.service.remote.manager;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import delegate.PlayDelegateListener;

/**
 * A play manager that plays {@link PlayContent} and reports to the client's delegate.
 */
public interface IContentPlayManager extends IBasePlayManager {

    void play(PlayContent content);

    void setDelegate(PlayDelegateListener delegate);

    void setPauseFailed(boolean pauseFailed);

    void setFFTDataEnable(boolean enable);

    /** What is playing, for the play log. */
    ContentPlayInfo getPlayLogInfo();

    void openUltimateSound();

    void closeUltimateSound();
}
