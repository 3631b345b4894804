package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The answer to a request for the vinyl zone's albums: how it ended (LOADING may come first), the
 * server's message and the albums (non-null when the state is SUCCESS).
 */
public interface VinylAlbumsListener {
    void onResult(QukuRequestState state, String message, List<VinylAlbumInfo> albums);
}
