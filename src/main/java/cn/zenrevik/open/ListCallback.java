package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The answer to a request for the user's collected vinyl albums: how it ended, the server's
 * message and the albums (null unless it succeeded).
 */
public interface ListCallback {
    void onListResult(QukuRequestState state, String message, List<VinylAlbumInfo> resultList);
}
