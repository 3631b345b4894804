/*
 * Adapts DataCallback for the radio presenter. Each ApiResult given to deliver goes, together with
 * the stored presenter, to RadioAudioPresenter.deliverAlbumResult.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class DataCallbackListener implements DataCallback {
    public final RadioAudioPresenter presenter;

    public DataCallbackListener(RadioAudioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        RadioAudioPresenter.deliverAlbumResult(this.presenter, apiResult);
    }
}
