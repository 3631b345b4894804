/*
 * Static entry point over one BookBean API implementation kept in impl. Each method either
 * forwards its request and callback unchanged or first builds a request object from plain
 * arguments. It then returns the CallHandle the implementation gives back, and the caller supplies
 * a ResultCallback typed for that call's result.
 */
package app.api;

import app.request.AlbumDetailRequest;
import app.request.BookChargeRequest;
import app.request.BookInfoRequest;
import app.request.BookListRequest;
import app.request.ChapterListRequest;
import app.request.NearChargeRequest;
import app.request.RankByTagRequest;
import app.request.RankTagListRequest;
import app.request.SearchRequest;
import app.request.SimilarAlbumRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.api.imp.BookApiImpl;

import java.util.List;

public class BookApi {
    /**
     * Created once when the class loads and shared by every method.
     */
    private static app.request.BookApi impl = new BookApiImpl();

    public BookApi() {

    }

    /**
     * 获取分类列表
     */
    public static CallHandle getClassifyList(ResultCallback<List<ClassifyBean>> callBack) {
        return impl.getClassify(callBack);
    }

    /**
     * 获取节目列表
     */
    public static CallHandle getChapterList(ChapterListRequest request, ResultCallback<ChapterListInfo> callBack) {
        return impl.getChapterList(request, callBack);
    }

    /**
     * 获取专辑计费信息
     */
    public static CallHandle getBookCharge(BookChargeRequest request,ResultCallback<BookChargeInfo> callBack) {
        return impl.getBookChargeInfo(request,callBack);
    }

    /**
     * 获取专辑信息
     */
    public static CallHandle getBookDetail(BookInfoRequest request, ResultCallback<BookBean> callBack) {
        return impl.getBookInfo(request,callBack);
    }

    /**
     * 获取列表
     */
    public static CallHandle getBookList(BookListRequest request, ResultCallback<List<BookBean>> callBack) {
        return impl.getClassifyContent(request,callBack);
    }

    /**
     * 获取节目列表
     */
    public static CallHandle getChapters(NearChargeRequest request,ResultCallback<ChapterListInfo> callBack) {
        return impl.getNearChargeInfo(request,callBack);
    }

    /**
     * 获取订阅列表
     */
    public static CallHandle getSubscribeList(ResultCallback<SubscribeListInfo> callBack) {
        return impl.getSubscribeList(callBack);
    }

    /**
     * 根据id获取专辑信息
     */
    public static CallHandle getBookById(long bookId, ResultCallback<BookBean> callBack) {
        // Wraps the id in an AlbumDetailRequest; no other field of the request is set here.
        AlbumDetailRequest request = new AlbumDetailRequest();
        request.setAlbumId(bookId);
        return impl.getAlbumDetail(request,callBack);
    }

    /**
     * 获取第几页的专辑
     */
    public static CallHandle getBookPage(int page, int count, int tagId, int rankType, ResultCallback<KwList<BookBean>> callBack) {
        // Packs the four paging and ranking arguments into one request; for example, page 2 and
        // count 20 become setPage(2) and setCount(20).
        RankByTagRequest request = new RankByTagRequest();
        request.setTagId(tagId);
        request.setRankType(rankType);
        request.setPage(page);
        request.setCount(count);
        return impl.getRankDataListByTag(request,callBack);
    }

    /**
     * 获取该专辑相关的专辑
     */
    public static CallHandle getPagedBooks(long bookId, final int pageNum, int count, ResultCallback<KwList<BookBean>> callBack) {
        // Builds a SimilarAlbumRequest keyed by bookId, with pageNum and count for paging.
        SimilarAlbumRequest request = new SimilarAlbumRequest();
        request.setAlbumId(bookId);
        request.setPageNum(pageNum);
        request.setCount(count);
        return impl.getSimilarAlbums(request,callBack);
    }

    /**
     * 获取标签
     */
    public static CallHandle getTags(ResultCallback<List<TSTagInfo>> callBack) {
        // Sends a fresh RankTagListRequest with no fields set.
        return impl.getRankTagList(new RankTagListRequest(),callBack);
    }

    /**
     * 搜索建议
     */
    public static CallHandle getSearchSuggest(String bookId,ResultCallback<String> callBack) {
        // Forwards bookId to impl.isSubscribed, whose callback receives a String.
        return impl.isSubscribed(bookId,callBack);
    }

    /**
     * 搜索
     */
    public static CallHandle searchBooks(SearchRequest request, ResultCallback<SearchBookInfo> callBack) {
        return impl.searchBook(request,callBack);
    }

    /**
     * 订阅/取消订阅专辑
     */
    public static CallHandle getBookTextInfo(String bookId,boolean isSetSubscribe,ResultCallback<String> callBack) {
        // Passes isSetSubscribe straight to setSubscribeState along with the id and callback.
        return impl.setSubscribeState(bookId,isSetSubscribe, callBack);
    }
}
