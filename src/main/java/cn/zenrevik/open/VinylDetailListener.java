package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * The answer to a request for one vinyl album's detail: how it ended (LOADING may come first), the
 * server's message and the detail (non-null when the state is SUCCESS).
 */
public interface VinylDetailListener {
    void onResult(QukuRequestState state, String message, VinylAlbumDetailInfo detail);
}
