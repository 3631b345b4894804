/*
 * Presenter that loads a radio list, an album list and a book's chapter list for a HomeRadioView.
 * Each load starts an asynchronous request, and when the reply arrives it checks getView() for
 * null before passing data or an error on. Radio replies travel from HomeRadioPresenterCallback
 * through the static dispatchRadioResponse into handleRadioResponse and then showRadioList. Album
 * and chapter loads use inline callbacks. Except dispatchRadioResponse, each method and callback
 * first tests a switch bit, and SwordProxy may take over the call.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import app.request.ChapterListRequest;

import java.util.List;

class HomeRadioPresenter extends BasePresenter<HomeRadioView> {
    /**
     * Public static bridge that lets the separate HomeRadioPresenterCallback class reach the
     * private handleRadioResponse.
     */
    public static void dispatchRadioResponse(HomeRadioPresenter homeRadioPresenter, ApiResult apiResult) {
        homeRadioPresenter.handleRadioResponse(apiResult);
    }

    private void showRadioList(ApiResult<List<RadioInfo>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[417] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 3339).isSupported) {
            return;
        }
        // An empty list goes to showState(STATE_EMPTY), which does not check for a view. A
        // non-empty list reaches showRadioList only while a view is attached.
        List<RadioInfo> data = apiResult.getData();
        if (data.size() == 0) {
            showState(STATE_EMPTY);
        } else if (getView() != null) {
            getView().showRadioList(data);
        }
    }

    private void handleRadioResponse(ApiResult apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[419] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 3360).isSupported) {
            return;
        }
        // Only CODE_SUCCESS leads to showRadioList. Any other code is passed through
        // BasePresenter.mapErrorCode and shown as a radio error.
        if (apiResult.getCode() == ApiResult.CODE_SUCCESS) {
            showRadioList(apiResult);
        } else if (getView() != null) {
            getView().showRadioError(BasePresenter.mapErrorCode(apiResult.getCode()));
        }
    }

    /**
     * Requests chapters from startIndex to endIndex of the book. When the reply arrives,
     * non-null info shows the list; otherwise the error code from apiError is shown.
     */
    public void loadChapterList(final BookBean book, int startIndex, int endIndex) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[416] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{book, Integer.valueOf(startIndex), Integer.valueOf(endIndex)}, this, 3332).isSupported) {
            return;
        }
        ChapterListRequest chapterListRequest = new ChapterListRequest();
        chapterListRequest.setStartIndex(startIndex);
        chapterListRequest.setEndIndex(endIndex);
        chapterListRequest.setBookId(book.mBookId);
        // book is final so the reply can hand the same BookBean back to showChapterList together
        // with its chapters.
        BookApi.getChapterList(chapterListRequest, new ResultCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError apiError, ChapterListInfo chapterListInfo) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[412] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{apiError, chapterListInfo}, this, 3297).isSupported) {
                    return;
                }
                // Success is judged only by non-null chapterListInfo, not by apiError. The error
                // branch reads apiError.code unmapped, unlike the radio and album paths.
                if (chapterListInfo != null) {
                    if (HomeRadioPresenter.this.getView() != null) {
                        HomeRadioPresenter.this.getView().showChapterList(book, chapterListInfo);
                    }
                } else if (HomeRadioPresenter.this.getView() != null) {
                    HomeRadioPresenter.this.getView().showChapterError(apiError.code);
                }
            }
        });
    }

    public void loadRadioList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[413] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3310).isSupported) {
            return;
        }
        if (getView() != null) {
            // The loading state is shown before the request starts, so the view changes at once.
            getView().showRadioLoading();
        }
        // The reply reaches handleRadioResponse through HomeRadioPresenterCallback and
        // dispatchRadioResponse.
        OpenApi.requestRadioList(0, 10, new HomeRadioPresenterCallback(this));
    }

    public void loadAlbumList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[415] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3327).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().showAlbumLoading();
        }
        OpenApi.getAlbumList(new DataCallback<List<AlbumInfo>>() {
            @Override
            public void deliver(ApiResult<List<AlbumInfo>> apiResult) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[411] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(apiResult, this, 3290).isSupported) {
                    return;
                }
                // Unlike the radio path, album success is judged by non-null data rather than the
                // result code. An empty list is passed to showAlbumList as is, with no empty
                // state.
                if (apiResult.getData() != null) {
                    if (HomeRadioPresenter.this.getView() != null) {
                        HomeRadioPresenter.this.getView().showAlbumList(apiResult.getData());
                    }
                } else if (HomeRadioPresenter.this.getView() != null) {
                    // The code is mapped through BasePresenter.mapErrorCode before the view sees
                    // it.
                    HomeRadioPresenter.this.getView().showAlbumError(BasePresenter.mapErrorCode(apiResult.getCode()));
                }
            }
        });
    }
}
