package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.RequestHandle;

/**
 * Implemented by AlbumApiImpl, which FiveOneVoiceApi uses. Results arrive through a DataCallback.
 */
public interface FiveOneVoiceService {

    RequestHandle fetchAlbumMusic(AlbumInfo album, DataCallback<KwList<Music>> DataCallback);

    RequestHandle fetchAlbumsList(int pageIndex, DataCallback<KwList<AlbumInfo>> DataCallback);
}
