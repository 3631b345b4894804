package app.request;

import app.api.CallHandle;
import app.api.ResultCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

/**
 * 听书接口：each call sends its request and returns at once; the result reaches the callback later
 * (on the main thread), and the returned handle stops that delivery. BookApiImpl implements it;
 * app.api.BookApi is the static entry over one instance.
 */
public interface BookApi {

    CallHandle getRankDataListByTag(RankByTagRequest request, ResultCallback<KwList<BookBean>> callback);

    CallHandle getChapterList(ChapterListRequest request, ResultCallback<ChapterListInfo> callback);

    /**
     * The answer is "true" or "false".
     */
    CallHandle isSubscribed(String albumId, ResultCallback<String> callback);

    CallHandle getSimilarAlbums(SimilarAlbumRequest request, ResultCallback<KwList<BookBean>> callback);

    CallHandle getNearChargeInfo(NearChargeRequest request, ResultCallback<ChapterListInfo> callback);

    CallHandle getSubscribeList(ResultCallback<SubscribeListInfo> callback);

    CallHandle getClassify(ResultCallback<List<ClassifyBean>> callback);

    CallHandle getVipInfo(ResultCallback<VipInfo> callback);

    CallHandle getRankTagList(RankTagListRequest request, ResultCallback<List<TSTagInfo>> callback);

    /**
     * isAdd true subscribes the album, false unsubscribes it; error code 200 means it was done.
     */
    CallHandle setSubscribeState(String albumId, boolean isAdd, ResultCallback<String> callback);

    CallHandle getAlbumDetail(AlbumDetailRequest request, ResultCallback<BookBean> callback);

    CallHandle getBookInfo(BookInfoRequest request, ResultCallback<BookBean> callback);

    CallHandle getClassifyContent(BookListRequest request, ResultCallback<List<BookBean>> callback);

    CallHandle searchBook(SearchRequest request, ResultCallback<SearchBookInfo> callback);

    CallHandle getBookChargeInfo(BookChargeRequest request, ResultCallback<BookChargeInfo> callback);
}
