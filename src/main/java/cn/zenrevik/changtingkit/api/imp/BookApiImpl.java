/*
 * Implements the book API by turning each call into a request task run on the thread pool, with
 * the result handed back through the returned CallHandle. Many methods pass the caller's request
 * straight through, while the subscription, classify, VIP and search methods first build a request
 * or fill in its fields. Every method goes through one generic submit helper, which wraps the
 * callback in a task tagged with a per-method string key.
 */
package cn.zenrevik.changtingkit.api.imp;

import app.api.ApiError;
import app.api.CallHandle;
import app.api.ResultCallback;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import app.request.AlbumDetailRequest;
import app.request.ApiRequest;
import app.request.BookApi;
import app.request.BookChargeRequest;
import app.request.BookInfoRequest;
import app.request.BookListRequest;
import app.request.ChapterListRequest;
import app.request.CategoryRequest;
import app.request.NearChargeRequest;
import app.request.RankByTagRequest;
import app.request.RankTagListRequest;
import app.request.SearchRequest;
import app.request.SimilarAlbumRequest;
import app.request.SubscribeActionRequest;
import app.request.SubscribeCheckRequest;
import app.request.SubscribeListRequest;
import app.request.VipInfoRequest;

import core.AppContext;

import task.ApiTask;

import java.util.List;

public class BookApiImpl implements BookApi {

    /**
     * The handle is returned to the caller at once; the callback is read from the handle when the
     * result is delivered, not captured directly, so whatever the handle holds at that moment is
     * called, and a null callback there drops the result silently.
     */
    private <T> CallHandle<T> submitRequest(ApiRequest apiRequest, ResultCallback<T> callback, String alias) {
        CallHandle<T> handle = new CallHandle<>(callback);
        //结果经由handle交给调用方的回调
        ApiTask<T> task = new ApiTask<T>() {

            @Override
            protected void deliverResult(ApiError error, T data) {
                ResultCallback<T> resultCallback = handle.getCallback();
                if (resultCallback != null) {
                    resultCallback.onResult(error, data);
                }
            }
        };
        // Delivery is switched on explicitly, and the task gets its tag, request and app context
        // before it is handed to the pool.
        task.setCallbackEnabled(true);
        //添加任务时的标识
        task.setTag(alias);
        task.setRequest(apiRequest);
        task.setContext(AppContext.getContext());
        // Runs the task on the pool with the IMMEDIATELY job type; the result reaches the caller
        // only through the callback.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
        return handle;
    }

    @Override
    public CallHandle getRankDataListByTag(RankByTagRequest request, ResultCallback<KwList<BookBean>> callback) {
        return submitRequest(request, callback, "KEY_RANKDATALISTBYTAG");
    }

    @Override
    public CallHandle getChapterList(ChapterListRequest request, ResultCallback<ChapterListInfo> callback) {
        return submitRequest(request, callback, "KEY_CHAPTER_LIST");

    }

    @Override
    public CallHandle isSubscribed(String albumId, ResultCallback<String> callback) {
        SubscribeCheckRequest subscribeCheckRequest = new SubscribeCheckRequest();
        // Source is fixed to "82" here, in the subscribe-list request and in the subscribe-action
        // request.
        subscribeCheckRequest.setSource("82");
        // String concatenation turns a null albumId into the text "null" rather than passing null
        // on.
        subscribeCheckRequest.setAlbumId("" + albumId);
        return submitRequest(subscribeCheckRequest, callback, "KEY_ISSUBSCRIBE");
    }

    @Override
    public CallHandle getSimilarAlbums(SimilarAlbumRequest similarAlbumRequest, ResultCallback<KwList<BookBean>> callback) {
        return submitRequest(similarAlbumRequest, callback, "KEY_SIMILARALBUM");
    }

    @Override
    public CallHandle getNearChargeInfo(NearChargeRequest nearChargeRequest, ResultCallback<ChapterListInfo> callback) {
        return submitRequest(nearChargeRequest, callback, "KEY_NEAR_CHARGE_INFO");
    }

    @Override
    public CallHandle getSubscribeList(ResultCallback<SubscribeListInfo> callback) {
        SubscribeListRequest subscribeListRequest = new SubscribeListRequest();
        // Asks for page 0 with a page size of 10000, so one request covers up to that many
        // subscriptions.
        subscribeListRequest.setPageSize(10000);
        subscribeListRequest.setPage(0);
        subscribeListRequest.setSource("82");
        return submitRequest(subscribeListRequest, callback, "KEY_SUBSCRIBELISTINFO");
    }

    @Override
    public CallHandle getClassify(ResultCallback<List<ClassifyBean>> callback) {
        CategoryRequest classifyRequest = new CategoryRequest();
        return submitRequest(classifyRequest, callback, "KEY_CLASSIFY");
    }

    @Override
    public CallHandle getVipInfo(ResultCallback<VipInfo> callback) {
        return submitRequest(new VipInfoRequest(), callback, "KEY_VIP_INFO");
    }

    @Override
    public CallHandle getRankTagList(RankTagListRequest request, ResultCallback<List<TSTagInfo>> callback) {
        return submitRequest(request, callback, "KEY_RANKTAGLIST");
    }

    @Override
    public CallHandle setSubscribeState(String albumId, boolean isAdd, ResultCallback<String> callback) {
        SubscribeActionRequest request = new SubscribeActionRequest();
        // isAdd true sends the action "click_like" and false sends "cancel_like"; unlike
        // isSubscribed, the albumId is set as given.
        request.setAction(isAdd ? "click_like" : "cancel_like");
        request.setAlbumId(albumId);
        request.setSource("82");
        return submitRequest(request, callback, "KEY_SUBSCRIBEINFO");
    }

    @Override
    public CallHandle getAlbumDetail(AlbumDetailRequest request, ResultCallback<BookBean> callback) {
        return submitRequest(request, callback, "KEY_ALBUMDETAIL");
    }

    @Override
    public CallHandle getBookInfo(BookInfoRequest request, ResultCallback<BookBean> callback) {
        return submitRequest(request, callback, "KEY_BOOK_INFO");
    }

    @Override
    public CallHandle getClassifyContent(BookListRequest request, ResultCallback<List<BookBean>> callback) {
        return submitRequest(request, callback, "KEY_CLASSIFY_CONTENT");
    }

    @Override
    public CallHandle searchBook(SearchRequest request, ResultCallback<SearchBookInfo> callback) {
        // Changes the caller's request: type is forced to "album", the search is logged, and only
        // after that log call are the mode tag and search count read from the log singleton, so
        // any update that call makes is included.
        request.setType("album");
        SearchConvertLog.sendSearchLog(request.getKeyword(), SearchMode.VOICERADIO);
        request.setModeTag(SearchConvertLog.getInstance().getSearchModeTag());
        request.setSearchNum(SearchConvertLog.getInstance().getSearchNum());
        request.setSearchMode(SearchMode.VOICERADIO.toString());
        return submitRequest(request, callback, "KEY_SEARCH_BOOK");
    }

    @Override
    public CallHandle getBookChargeInfo(BookChargeRequest request, ResultCallback<BookChargeInfo> callback) {
        return submitRequest(request, callback, "KEY_BOOK_CHARGE_INFO");
    }
}
