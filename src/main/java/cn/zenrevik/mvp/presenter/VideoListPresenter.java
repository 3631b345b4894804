/*
 * Searches videos and shows one result page. loadVideoList issues VideoApi.searchVideos; its
 * callback turns missing data into an error state keyed by errorId and otherwise passes the page
 * to onVideoListLoaded, which chooses between the empty state and showVideoList. The request
 * handle is kept so onDestroy can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.MediaCallback;
import cn.zenrevik.open.VideoApi;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import mvpview.MvResultView;

public class VideoListPresenter extends BasePresenter<MvResultView> {

    /**
     * Handle of the latest video search; each load with mode -1 replaces it, and onDestroy cancels
     * it.
     */
    private RequestHandle request;

    private void onVideoListLoaded(VideoList videoList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[852] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(videoList, this, 6824).isSupported) {
            return;
        }
        // A reported total of 0 shows the empty state; any other total shows the page.
        if (videoList.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            showVideoList(videoList);
        }
    }

    private void showVideoList(VideoList videoList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[853] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(videoList, this, 6829).isSupported) {
            return;
        }
        if (getView() != null) {
            // The page goes to the list view as a KwList: its videos and the server's total.
            KwList<Video> page = new KwList<>();
            page.setList(videoList.getVideos());
            page.setTotal(videoList.getTotal());
            getView().onDataLoaded(page);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[853] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6831).isSupported) {
            return;
        }
        super.onDestroy();
        RequestHandle task = this.request;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Shows loading, then issues a search only when requestMode is -1. An earlier request is not
     * cancelled here, only replaced in the field.
     */
    public void loadVideoList(int requestMode, String keyword, int page, int pageSize) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[852] >> 0) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestMode, keyword, page, pageSize}, this, 6817).isSupported) {
            return;
        }
        super.showLoading();
        if (requestMode == -1) {
            request = VideoApi.searchVideos(
                    keyword, page, pageSize, true,
                    new MediaCallback<VideoList>() {
                        @Override
                        public void onResult(int errorId, String errorMsg, VideoList targetData) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && ((switches[851] >> 4) & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{errorId, errorMsg, targetData}, this, 6813).isSupported) {
                                return;
                            }
                            // A null page or a page with no video list shows the state for
                            // errorId; otherwise the page is checked for emptiness by its total.
                            if (targetData == null || targetData.getVideos() == null) {
                                showState(errorId);
                            } else {
                                onVideoListLoaded(targetData);
                            }
                        }
                    });
        }
    }

}
