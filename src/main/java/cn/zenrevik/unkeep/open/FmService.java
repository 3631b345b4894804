package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.base.RequestHandle;
import category.CategoryItem;

import java.util.List;

/**
 * The FM requests of the open API (FmApi): favourites, locations, categories, the channels of
 * each, and a channel's programme. Every request runs in the background and answers through its
 * callback, on the attached handler when there is one.
 */
public interface FmService {
    RequestHandle queryFavorite(String id, ApiCallback<Boolean> callback);

    RequestHandle addFavorite(String id, ApiCallback<Boolean> callback);

    RequestHandle removeFavorite(String id, ApiCallback<Boolean> callback);

    RequestHandle fetchLocations(ApiCallback<List<Location>> callback);

    RequestHandle fetchFmContents(long id, ApiCallback<List<FMContent>> callback);

    RequestHandle fetchFmHistory(long id, ApiCallback<List<FMContent>> callback);

    RequestHandle fetchFmCategories(ApiCallback<List<CategoryItem>> callback);

    RequestHandle fetchFmPage(int cid, int count, ApiCallback<List<FMContent>> callback);

    RequestHandle fetchFmDetail(String id, ApiCallback<FmDetail> callback);

    void attachHandler(Handler handler);
}
