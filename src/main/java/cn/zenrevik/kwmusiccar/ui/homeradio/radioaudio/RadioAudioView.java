package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

import mvpview.BaseView;

/**
 * 广播音乐 view
 *
 */
interface RadioAudioView extends BaseView {
    /**
     * 显示专辑列表
     * @param albumInfoList
     */
    void showAlbums(List<AlbumInfo> albumInfoList);

    /**
     * 显示音乐列表
     * @param data
     */
    void showMusicList(KwList<Music> data, AlbumInfo albumInfo);
    /**
     * 显示错误状态
     * @param type
     */
    void showError(int type);
}
