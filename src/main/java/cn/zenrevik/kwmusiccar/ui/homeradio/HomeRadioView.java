/*
 * Contract that HomeRadioPresenter drives. Radio and album lists each get loading, list and
 * mapped-error callbacks. Chapters get a list callback carrying the requesting BookBean and an
 * error callback taking the raw error code.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import mvpview.BaseView;

import java.util.List;

interface HomeRadioView extends BaseView {
    void showAlbumError(int errorType);

    void showAlbumList(List<AlbumInfo> list);

    void showAlbumLoading();

    void showChapterError(int errorCode);

    void showChapterList(BookBean bookBean, ChapterListInfo chapterListInfo);

    void showRadioError(int errorType);

    void showRadioList(List<RadioInfo> list);

    void showRadioLoading();
}
