/*
 * Static facade that forwards each FM call, with its arguments unchanged, to one FmServiceImpl
 * created when the class loads and typed as FmService. Requests return that implementation's
 * RequestHandle, and results arrive through an ApiCallback. attachHandler hands an Android Handler
 * to the same shared instance.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.unkeep.open.FmService;
import cn.zenrevik.unkeep.open.FmServiceImpl;
import category.CategoryItem;

import java.util.List;

public class FmApi {

    private static final FmService impl = new FmServiceImpl();

    /**
     * Favorite calls identify the item by a String id, while the content and history fetches use a
     * long id.
     */
    public static RequestHandle queryFavorite(String id, ApiCallback<Boolean> callback) {
        return impl.queryFavorite(id, callback);
    }

    public static RequestHandle addFavorite(String id, ApiCallback<Boolean> callback) {
        return impl.addFavorite(id, callback);
    }

    public static RequestHandle removeFavorite(String id, ApiCallback<Boolean> callback) {
        return impl.removeFavorite(id, callback);
    }

    public static RequestHandle fetchLocations(ApiCallback<List<Location>> callback) {
        return impl.fetchLocations(callback);
    }

    public static RequestHandle fetchFmContents(long id, ApiCallback<List<FMContent>> callback) {
        return impl.fetchFmContents(id, callback);
    }

    public static RequestHandle fetchFmHistory(long id, ApiCallback<List<FMContent>> callback) {
        return impl.fetchFmHistory(id, callback);
    }

    public static RequestHandle fetchFmCategories(ApiCallback<List<CategoryItem>> callback) {
        return impl.fetchFmCategories(callback);
    }

    /**
     * cid and count pass straight through; nothing here checks their range.
     */
    public static RequestHandle fetchFmPage(final int cid, final int count, ApiCallback<List<FMContent>> callback) {
        return impl.fetchFmPage(cid, count, callback);
    }

    public static RequestHandle fetchFmDetail(String id, ApiCallback<FmDetail> callback) {
        return impl.fetchFmDetail(id, callback);
    }

    /**
     * Because impl is static, the handler goes to the one instance that every method of this class
     * uses.
     */
    public static void attachHandler(Handler handler) {
        impl.attachHandler(handler);
    }
}
