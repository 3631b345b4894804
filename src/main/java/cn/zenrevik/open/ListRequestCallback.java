package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The answer to a request for a list of songs (such as songs fetched by their ids): how the request
 * ended, the server's message and the songs (null unless it succeeded).
 */
public interface ListRequestCallback {
    void onResult(QukuRequestState state, String message, List<Music> musics);
}
