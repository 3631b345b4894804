/*
 * Loads song lists from one of two sources and shows either the lists or a state such as empty, no
 * network, not logged in or failure. loadSongLists cancels earlier requests and then, by
 * sourceType, either requests lists by tag or fetches the user's favorite song lists as sections
 * merged into one KwList. Both paths end in handleSongLists, which decides emptiness from the
 * total and otherwise passes the list to the view; errors go to showState. onStop cancels only the
 * tag request's handle.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import app.core.ServiceLocator;
import mvpview.SongListView;
import qukudata.QukuResult;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter extends BasePresenter<SongListView> {
    private RequestHandle songListRequest;

    public void loadSongLists(int sourceType, String subTag, int offset, int limit) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[855] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(sourceType), subTag, Integer.valueOf(offset), Integer.valueOf(limit)}, this, 6848).isSupported) {
            return;
        }
        // cancelRequests runs before the switch, so it runs even for a sourceType that starts
        // nothing.
        super.cancelRequests();
        // Only -1 and 16 start a request. -1 asks for lists under subTag, and 16 fetches the
        // user's favorites with the same offset and limit but ignores subTag. Any other value
        // returns with nothing shown.
        switch (sourceType) {
            case -1:
                this.songListRequest = OpenApi.getSongListsByTag(subTag, offset, limit, new DataCallback<KwList<SongListInfo>>() {
                    @Override
                    public void deliver(ApiResult<KwList<SongListInfo>> apiResult) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[854] >> 1 & 1) > 0
                                && SwordProxy.proxyOneArg(apiResult, this, 6834).isSupported) {
                            return;
                        }
                        // Success passes the data to handleSongLists; failure shows the reply's
                        // error code as the state.
                        if (apiResult.isSuccess()) {
                            KwList<SongListInfo> result = apiResult.getData();
                            SongListPresenter.this.handleSongLists(result);
                            return;
                        }
                        SongListPresenter.this.showState(apiResult.getErrorCode());
                    }
                });
                return;
            case 16:
                // The favorite request goes through the user info service, and its handle is not
                // stored, so onStop cannot cancel it.
                ServiceLocator.getUserInfo().fetchUserFavorite(FavoriteType.SongList, offset, limit, new MusicRequests.SectionListener() {
                    @Override
                    public void onResult(QukuRequestState state, String msg, QukuResult page) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[855] >> 0 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{state, msg, page}, this, 6841).isSupported) {
                            return;
                        }
                        // All sections are folded into one KwList. Each section adds its items and
                        // its total. For sections A (total 5) and B (total 2), the list ends up
                        // holding the items of both with total 7.
                        if (state == QukuRequestState.SUCCESS && page != null) {
                            KwList<SongListInfo> res = new KwList();
                            List<SongListInfo> songListInfo = new ArrayList();
                            for (BaseOnlineSection section : page.getSections()) {
                                StringBuffer temp = new StringBuffer();
                                String sectionName = section.getName();
                                if (TextUtils.isEmpty(sectionName)) {
                                    temp.append(section.getFallbackName());
                                } else {
                                    temp.append(sectionName);
                                }
                                // Only items that are SongListInfo are kept, but the total grows
                                // by each section's full total. So a section with total 5 holding
                                // 3 song lists and 2 other items gives 3 items and a total of 5.
                                for (BaseQukuItem item : section.getItems()) {
                                    if (item instanceof SongListInfo) {
                                        songListInfo.add((SongListInfo) item);
                                    }
                                }
                                // setItems runs after every section with the same growing list, so
                                // after the last pass the KwList holds every item that was kept.
                                res.setTotal(res.getTotal() + section.getTotal());
                                res.setItems(songListInfo);
                            }
                            SongListPresenter.this.handleSongLists(res);
                        } else {
                            // The message is logged first. NET_UNAVAILABLE then maps to
                            // STATE_NO_NETWORK, a message equal to the fixed login text maps to
                            // STATE_NOT_LOGGED_IN, and anything else maps to STATE_FAILURE,
                            // including SUCCESS with a null page.
                            Log.e("艾迦号", msg);
                            switch (state) {
                                case NET_UNAVAILABLE:
                                    SongListPresenter.this.showState(STATE_NO_NETWORK);
                                    return;
                                default:
                                    if ("未登录".equals(msg)) {
                                        SongListPresenter.this.showState(STATE_NOT_LOGGED_IN);
                                        return;
                                    } else {
                                        SongListPresenter.this.showState(STATE_FAILURE);
                                        return;
                                    }
                            }
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    private void handleSongLists(KwList<SongListInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[857] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 6859).isSupported) {
            return;
        }
        // Emptiness is decided by the total, not the item count. A total of 0 shows STATE_EMPTY
        // even when items exist, and any other total is shown even if no items were kept.
        if (list.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            showSongLists(list);
        }
    }

    private void showSongLists(KwList<SongListInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 6866).isSupported) {
            return;
        }
        // Dropped when the view is no longer attached.
        if (getView() != null) {
            getView().onSongListLoaded(list);
        }
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6871).isSupported) {
            return;
        }
        super.onStop();
        // Only the tag request's handle is held in a field.
        if (this.songListRequest != null) {
            this.songListRequest.cancel();
        }
    }
}
