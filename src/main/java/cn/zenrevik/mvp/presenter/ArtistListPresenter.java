/*
 * Loads artist lists for a view from one of three sources chosen by mediaType. -1 runs a
 * cancellable keyword search, 16 flattens the user's favorite-artist sections into one list, and
 * 19 builds artists from the local music scanner's artist lists. Every path ends in handleArtists,
 * which shows STATE_EMPTY for zero items or hands the list to the view. Only the keyword search
 * handle is kept, so detachView can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import mvpview.ArtistResultView;
import qukudata.QukuResult;
import app.core.ServiceLocator;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;

import java.util.ArrayList;
import java.util.List;

public class ArtistListPresenter extends BasePresenter<ArtistResultView> {


    private RequestHandle request;

    /**
     * Branches on getCount rather than the reported total.
     */
    private void handleArtists(KwList<ArtistInfo> artists) {
        if (artists.getCount() == 0) {
            showState(STATE_EMPTY);
        } else {
            notifyArtists(artists);
        }
    }

    /**
     * Does nothing once the view is detached.
     */
    private void notifyArtists(KwList<ArtistInfo> artists) {
        if (getView() != null) {
            getView().onDataLoaded(artists);
        }
    }


    @Override
    public void detachView() {
        super.detachView();
        // Cancels only the keyword search. Favorites and local loads keep no handle.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * A mediaType other than -1, 16 or 19 leaves the view loading with no request started.
     */
    public void searchArtists(int mediaType, String key, int pageNo, int pageSize) {
        super.showLoading();


        // -1: keyword search, 16: the user's favorite artists, 19: artists of the local music
        if (mediaType == -1) {

            // The previous search is cancelled before a new handle replaces it, so only the newest
            // one stays held.
            if (request != null) {
                request.cancel();
            }
            request = OpenApi.searchArtist(key, pageNo, pageSize, new DataCallback<KwList<ArtistInfo>>() {
                @Override
                public void deliver(ApiResult<KwList<ArtistInfo>> data) {
                    if (data.isSuccess()) {
                        KwList<ArtistInfo> artists = data.getData();
                        handleArtists(artists);

                    } else {
                        // The error code is used directly as the state value.
                        showState(data.getErrorCode());
                    }
                }
            });
        } else if (mediaType == 16) {
            IUserFavoriteMgr mgr = ServiceLocator.getUserInfo();
            mgr.fetchUserFavorite(FavoriteType.Artist, pageNo, pageSize, new MusicRequests.SectionListener() {
                @Override
                public void onResult(QukuRequestState state, String desc, QukuResult result) {
                    // A null result counts as a failure even when the state is SUCCESS.
                    if (state == QukuRequestState.SUCCESS && result != null) {
                        KwList<ArtistInfo> list = new KwList<>();
                        List<BaseOnlineSection> sections = result.getSections();
                        List<ArtistInfo> allArtists = new ArrayList<>();
                        int total = 0;
                        // Sections are merged in order, and only ArtistInfo items are kept. For
                        // example, totals 4 and 6 with 2 and 3 artists give a 5-item list with
                        // total 10.
                        for (BaseOnlineSection section : sections) {
                            StringBuffer sb = new StringBuffer();
                            String name = section.getName();
                            if (TextUtils.isEmpty(name)) {
                                sb.append(section.getLabel());
                            } else {
                                sb.append(name);
                            }
                            List<ArtistInfo> artists = new ArrayList<>();
                            List<BaseQukuItem> items = section.getItems();
                            for (BaseQukuItem item : items) {
                                if (item instanceof ArtistInfo) {
                                    artists.add((ArtistInfo) item);
                                }
                            }
                            total += section.getTotal();
                            allArtists.addAll(artists);
                        }

                        // Set once after the loop, so with no sections the list is empty and the
                        // total is 0.
                        list.setTotal(total);
                        list.setList(allArtists);
                        handleArtists(list);
                    } else {
                        // After logging, a missing network is checked first, then the fixed
                        // not-logged-in description, and anything else gives STATE_FAILURE.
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
        } else if (mediaType == 19) {
            List<MusicListMem> local = LocalMusicScanner.getInstance().getArtistLists();
            // A null or empty scan result goes straight to the empty state without building a
            // list.
            if (local != null && !local.isEmpty()) {
                // Iterates over a copy, so the scanner's own list is only read once, by the copy
                // constructor.
                List<MusicListMem> tobe = new ArrayList<>(local);
                List<ArtistInfo> artists = new ArrayList<>();
                KwList<ArtistInfo> list = new KwList<>();
                for (MusicListMem s : tobe) {
                    // Only the display name and picture URL are carried over. For example, four
                    // local lists give four artists and a total of 4.
                    ArtistInfo info = new ArtistInfo();
                    info.setName(s.getDisplayName());
                    info.setImageUrl(s.getPicUrl());
                    artists.add(info);
                }

                list.setList(artists);
                list.setTotal(artists.size());
                handleArtists(list);



            } else {
                showState(STATE_EMPTY);
            }
        }
    }

}
