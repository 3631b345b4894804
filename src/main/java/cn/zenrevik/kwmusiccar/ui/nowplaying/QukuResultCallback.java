package cn.zenrevik.kwmusiccar.ui.nowplaying;

import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ListRequestCallback;

import java.util.List;

/**
 * The flag is fixed when the callback is created. It is handed to handleRequestState unchanged
 * with every result, along with the state, request and data.
 */
public final class QukuResultCallback implements ListRequestCallback {
    public final boolean flag;
    public final NowPlayingSchemeHelper presenter;

    public QukuResultCallback(NowPlayingSchemeHelper presenter,
                              boolean flag) {
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public final void onResult(QukuRequestState state, String request,
                               List data) {
        NowPlayingSchemeHelper.Companion.handleRequestState(presenter, flag, state, request,
                data);
    }
}
