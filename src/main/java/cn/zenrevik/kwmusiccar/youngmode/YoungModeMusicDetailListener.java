/*
 * Bridges a book-detail request to YoungModeMuiscDetailFragment: the result value is cast to
 * BookBean and passed, with any error and the held fragment, to updateBookInfo.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import app.api.ApiError;
import app.api.ResultCallback;
import cn.zenrevik.bean.BookBean;

public final class YoungModeMusicDetailListener implements ResultCallback {
    public final YoungModeMuiscDetailFragment fragment;

    public YoungModeMusicDetailListener(YoungModeMuiscDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ApiError error, Object value) {
        YoungModeMuiscDetailFragment.updateBookInfo(fragment, error, (BookBean) value);
    }
}
