/*
 * Receives the radio-list API reply and passes it to RadioMusicPresenter.onApiResult for the
 * presenter this callback was built with.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class RadioListCallback implements DataCallback {
    public final RadioMusicPresenter presenter;

    public RadioListCallback(RadioMusicPresenter radioMusicPresenter) {
        this.presenter = radioMusicPresenter;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        RadioMusicPresenter.onApiResult(this.presenter, apiResult);
    }
}
