package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.BeanCallback;
import cn.zenrevik.open.base.RequestHandle;

/**
 * Implemented by AlbumApiImpl, which FiveOneVoiceApi uses. Results arrive through a BeanCallback.
 */
public interface FiveOneVoiceService {

    RequestHandle fetchAlbumMusic(AlbumInfo album, BeanCallback<KwList<Music>> BeanCallback);

    RequestHandle fetchAlbumsList(BeanCallback<KwList<AlbumInfo>> BeanCallback);
}
