package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylDetailListener;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Loads one vinyl album's detail (its info and tracks) from the vinyl list interface, asked for the
 * album's id. LOADING is reported first, then the detail or the failure.
 */
public class VinylDetailLoader {

    public void fetch(VinylAlbumInfo album, final VinylDetailListener listener) {
        if (listener == null) {
            return;
        }
        if (album == null) {
            listener.onResult(QukuRequestState.PARAM__ERROR, "album is null", null);
            return;
        }
        listener.onResult(QukuRequestState.LOADING, "", null);
        String url = ApiUrls.FrontApiUrls.vinylListUrl() + VinylHttp.userParams() + "&albumId=" + album.getAlbumId();
        VinylHttp.get(url, new VinylHttp.Parser<VinylAlbumDetailInfo>() {
            @Override
            public VinylAlbumDetailInfo parse(String data) {
                return new Gson().fromJson(data, VinylAlbumDetailInfo.class);
            }
        }, new VinylHttp.Result<VinylAlbumDetailInfo>() {
            @Override
            public void onResult(QukuRequestState state, String message, VinylAlbumDetailInfo detail) {
                if (state == QukuRequestState.SUCCESS && detail == null) {
                    listener.onResult(QukuRequestState.EMPTY_DATA, message, null);
                    return;
                }
                // A detail without tracks is a success the presenter shows as empty.
                if (detail != null && detail.getTracks() == null) {
                    detail.setTracks(new ArrayList<VinylMusicInfo>());
                }
                listener.onResult(state, message, detail);
            }
        });
    }
}
