/*
 * Bridges a book-detail request to YoungModeDetailFragment: the result value is cast to BookBean
 * and passed, with any error and the held fragment, to applyBookToFragment.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import app.api.ApiError;
import app.api.ResultCallback;
import cn.zenrevik.bean.BookBean;

public final class YoungModeDetailListener implements ResultCallback {
    public final YoungModeDetailFragment fragment;

    public YoungModeDetailListener(YoungModeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ApiError error, Object value) {
        YoungModeDetailFragment.applyBookToFragment(fragment, error, (BookBean) value);
    }
}
