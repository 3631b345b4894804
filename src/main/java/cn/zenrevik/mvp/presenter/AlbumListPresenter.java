/*
 * Loads album lists and shows the albums or a status state in the view. searchAlbums chooses the
 * source by mediaType: -1 runs a keyword search whose handle is kept in request, and 16 fetches
 * the user's favorite albums and flattens their sections into one list. Both paths end in
 * handleAlbums. loadAd fetches ads on its own path, and handleAds turns an ad result into a report
 * plus showAds or onAdLoadFailed.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;

import adevent.AdEventBuilder;
import adapi.AdApi;
import app.ads.SongRecord;
import mvpview.AlbumListView;
import qukudata.QukuResult;
import app.core.ServiceLocator;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;

import java.util.ArrayList;
import java.util.List;

public class AlbumListPresenter extends BasePresenter<AlbumListView> {


    /**
     * Holds only the latest keyword-search handle. Each -1 search replaces it, and detachView
     * cancels it.
     */
    private RequestHandle request;

    private void notifyAlbums(KwList<AlbumInfo> albums) {
        if (getView() != null) {
            getView().onDataLoaded(albums);
        }
    }

    /**
     * Static entry that routes an ad result for the given presenter into its private handleAds
     * unchanged.
     */
    public static void onAdResult(AlbumListPresenter presenter, AdType type, ApiResult result) {
        presenter.handleAds(type, result);
    }

    /**
     * Branches on getCount, so an empty page shows STATE_EMPTY whatever total the result reports.
     */
    private void handleAlbums(KwList<AlbumInfo> albums) {
        if (albums.getCount() == 0) {
            showState(STATE_EMPTY);
        } else {
            notifyAlbums(albums);
        }
    }

    /**
     * Ads are shown only for a successful result carrying at least one record. A failed result, a
     * null list and an empty list all call onAdLoadFailed with the same type.
     */
    private void handleAds(AdType type, ApiResult<List<SongRecord>> adResp) {
        if (adResp.isSuccess()) {
            List<SongRecord> list = adResp.getData();
            if (list != null && list.size() > 0) {

                // Only the first record is reported, with index 0 and an empty string. For
                // example, three records give one report and one showAds call with all three.
                AdReporter.report(AdEventBuilder.build(list.get(0), 0), "");

                if (getView() != null) {
                    getView().showAds(list, type);
                }
            } else {
                if (getView() != null) {
                    getView().onAdLoadFailed(type);
                }
            }
        } else {
            if (getView() != null) {
                getView().onAdLoadFailed(type);
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach. Only the keyword search is cancelled, because the favorites
        // request is not stored.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * A mediaType other than -1 or 16 leaves the view loading with no request started.
     */
    public void searchAlbums(int mediaType, String key, int pageNo, int pageSize) {
        super.showLoading();

        // -1: keyword search, 16: the user's favorite albums
        if (mediaType == -1) {

            if (request != null) {
                request.cancel();
            }
            request = OpenApi.searchAlbum(key, pageNo, pageSize, new DataCallback<KwList<AlbumInfo>>() {
                @Override
                public void deliver(ApiResult<KwList<AlbumInfo>> data) {
                    if (data.isSuccess()) {
                        KwList<AlbumInfo> albums = data.getData();
                        handleAlbums(albums);

                    } else {
                        // The error code is passed straight to showState as the state value.
                        showState(data.getErrorCode());
                    }
                }
            });
        } else if (mediaType == 16) {
            IUserFavoriteMgr mgr = ServiceLocator.getUserInfo();
            mgr.fetchUserFavorite(FavoriteType.Album, pageNo, pageSize, new MusicRequests.SectionListener() {
                @Override
                public void onResult(QukuRequestState state, String desc, QukuResult result) {
                    // A null result counts as a failure even when the state is SUCCESS.
                    if (state == QukuRequestState.SUCCESS && result != null) {
                        KwList<AlbumInfo> list = new KwList<>();
                        List<BaseOnlineSection> sections = result.getSections();
                        List<AlbumInfo> allAlbums = new ArrayList<>();
                        int total = 0;
                        // Sections are merged in order. For example, sections with totals 5 and 3
                        // holding 2 and 1 albums give a 3-item list with total 8. Items that are
                        // not AlbumInfo are dropped, but their section total still counts.
                        for (BaseOnlineSection section : sections) {
                            StringBuffer sb = new StringBuffer();
                            String name = section.getName();
                            if (TextUtils.isEmpty(name)) {
                                sb.append(section.getLabel());
                            } else {
                                sb.append(name);
                            }
                            List<AlbumInfo> albums = new ArrayList<>();
                            List<BaseQukuItem> items = section.getItems();
                            for (BaseQukuItem item : items) {
                                if (item instanceof AlbumInfo) {
                                    albums.add((AlbumInfo) item);
                                }
                            }
                            allAlbums.addAll(albums);
                            total += section.getTotal();
                            // Both setters run on every pass, so after the loop they hold the
                            // sums. With no sections, neither runs before handleAlbums.
                            list.setTotal(total);
                            list.setList(allAlbums);
                        }

                        handleAlbums(list);
                    } else {
                        // The description is logged, then the state is chosen. A missing network
                        // comes first, then the fixed not-logged-in description, and anything else
                        // gives STATE_FAILURE.
                        Log.e("艾迦号", desc);
                        switch (state) {
                            case NET_UNAVAILABLE:
                                showState(STATE_NO_NETWORK);
                                break;
                            default:
                                if ("未登录".equals(desc)) {
                                    showState(STATE_NOT_LOGGED_IN);
                                } else {
                                    showState(STATE_FAILURE);
                                }
                                break;
                        }
                    }
                }
            });
        }
    }


    public void loadAd(AdType type) {
        // The ad id comes from the type, and the adapter is given both this presenter and the
        // type.
        AdApi.fetchAds(type.getId(), new AdResultAdapter(this, type));

    }

}
