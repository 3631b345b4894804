/*
 * Loads a book's chapter list, either from the server through BookApi or from chapters already
 * downloaded, and checks chapters through a ChargeTask before the view gets the allowed ones.
 * loadChapters delivers the raw list through onChapterInfoLoaded. verifyChapters is a separate
 * call that passes the list together with the allowed chapters to onChapterListLoaded. Only the
 * server request is tracked, so onDestroy can cancel that one but not the local read.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.CallHandle;
import app.api.ResultCallback;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.core.messagemgr.MessageManager;
import download.DownloadManager;
import mvpview.ChapterListView;
import app.request.ChapterListRequest;

import java.util.List;

public class ChapterListPresenter extends BasePresenter<ChapterListView> {
    private CallHandle chapterRequest;
    private void showChapters(ChapterListInfo chapterListInfo){

       if (getView() != null){
           getView().onChapterInfoLoaded(chapterListInfo);
       }
    }

    public void verifyChapters(BookBean bookBean, ChapterListInfo chapterListInfo){
        // Runs the check only for a non-null book with a non-empty chapter list; any other input
        // goes straight to onStateChanged(3).
        if (bookBean != null && chapterListInfo != null && chapterListInfo.getChapterBeans() != null &&
                chapterListInfo.getChapterBeans().size() > 0){
            // Only two outcomes reach the view: onAllowed hands over the full list with the
            // allowed subset, and onQueryFailed reports state 2. onPartlyAllowed and onFailed do
            // nothing here.
            ChargeTask chargeTask = new ChargeTask(bookBean, chapterListInfo.getChapterBeans()) {
                @Override
                public void onPartlyAllowed(List<ChapterBean> list) {

                }

                @Override
                public void onQueryFailed() {
                    if (getView() != null){
                        getView().onStateChanged(2);
                    }
                }

                @Override
                public void onFailed(PlayDelegate.ErrorCode errorCode) {

                }

                @Override
                public void onAllowed(List<ChapterBean> list) {

                    if (getView() != null){
                        getView().onChapterListLoaded(chapterListInfo, list);
                    }
                }
            };
            // The check runs with its dialog turned off.
            chargeTask.setShowDialog(false);
            ChargeUtil.checkDownloadQuery(chargeTask, false);
        }else{
            if (getView() != null){
                getView().onStateChanged(3);
            }
        }
    }

    public void loadChapters(BookBean bean, int page, int count, boolean fromLocal) {
        // Loading is shown before the null check, so with a null bean nothing follows the loading
        // state and no request is made.
        super.showLoading();
        if (bean != null) {
            ChapterListRequest request = new ChapterListRequest();
            request.setPage(page);
            request.setCount(count);
            request.setBookId(bean.mBookId);
            request.setType(3);
            // The local path ignores page and count. It reads every downloaded chapter for the
            // book and sets total to that count, so 12 downloaded chapters give a total of 12. The
            // read happens when MessageManager calls the subscriber.
            if(fromLocal){
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber(){
                    @Override
                    public void call() {
                        ChapterListInfo chapterListInfo = new ChapterListInfo();
                        List<ChapterBean> chapters = DownloadManager.getDownloadMgr().getChapters(bean.mBookId);
                        chapterListInfo.setChapterBeans(chapters);
                        chapterListInfo.setTotal(chapters.size());
                        showChapters(chapterListInfo);
                    }
                });
            }else{
                // The handle is kept for onDestroy; a null result reports error.code through
                // showState.
                chapterRequest = BookApi.getChapterList(request, new ResultCallback<ChapterListInfo>() {
                    @Override
                    public void onResult(ApiError error, ChapterListInfo data) {
                        if (data != null) {
                            showChapters(data);
                        } else {
                            showState(error.code);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chapterRequest != null){
            chapterRequest.cancel();
        }
    }
}
