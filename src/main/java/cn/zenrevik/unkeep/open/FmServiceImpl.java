package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;
import category.CategoryItem;
import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmCategoryRequest;
import request.FmDetailRequest;
import request.FmFavRequest;
import request.FmListRequest;
import request.FmRequest;
import request.KeyedRequest;
import request.LocationListRequest;

import java.util.List;

/**
 * FmService over RemoteDataTask: each call builds the FmRequest of its kind (the URL, parser and
 * cache key follow from it), starts it on the pool and hands the parsed answer to the callback.
 */
public class FmServiceImpl implements FmService {
    private volatile Handler handler;

    /**
     * Favourite state of a channel: the answer holds the flag under the channel's id.
     */
    @Override
    public RequestHandle queryFavorite(String id, ApiCallback<Boolean> callback) {
        return start(new KeyedRequest(id), "FAV_STATE", callback);
    }

    @Override
    public RequestHandle addFavorite(String id, ApiCallback<Boolean> callback) {
        return start(favRequest(id, true), "FAV_ADD", callback);
    }

    @Override
    public RequestHandle removeFavorite(String id, ApiCallback<Boolean> callback) {
        return start(favRequest(id, false), "FAV_REMOVE", callback);
    }

    @Override
    public RequestHandle fetchLocations(ApiCallback<List<Location>> callback) {
        return start(new LocationListRequest(), "LOCATIONS", callback);
    }

    /**
     * The channels of the category id.
     */
    @Override
    public RequestHandle fetchFmContents(long id, ApiCallback<List<FMContent>> callback) {
        FmByCategoryRequest request = new FmByCategoryRequest();
        request.setCategoryId((int) id);
        return start(request, "BY_CATEGORY", callback);
    }

    /**
     * The channels of the location id.
     */
    @Override
    public RequestHandle fetchFmHistory(long id, ApiCallback<List<FMContent>> callback) {
        FmByLocationRequest request = new FmByLocationRequest();
        request.setLocationId(id);
        return start(request, "BY_LOCATION", callback);
    }

    @Override
    public RequestHandle fetchFmCategories(ApiCallback<List<CategoryItem>> callback) {
        return start(new FmCategoryRequest(), "CATEGORIES", callback);
    }

    /**
     * The FM channel list. Its URL takes no parameters, so cid and count don't change the
     * request.
     */
    @Override
    public RequestHandle fetchFmPage(int cid, int count, ApiCallback<List<FMContent>> callback) {
        return start(new FmListRequest(), "LIST", callback);
    }

    /**
     * The day's programme of the channel id.
     */
    @Override
    public RequestHandle fetchFmDetail(String id, ApiCallback<FmDetail> callback) {
        FmDetailRequest request = new FmDetailRequest();
        request.setChannelId(id);
        return start(request, "DETAIL", callback);
    }

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
    }

    private static FmFavRequest favRequest(String id, boolean favorite) {
        FmFavRequest request = new FmFavRequest();
        request.setChannelId(id);
        request.setFavorite(favorite);
        return request;
    }

    private <T> RequestHandle start(FmRequest request, String mode, final ApiCallback<T> callback) {
        RemoteDataTask<T> task = new RemoteDataTask<>(request);
        task.setReporter(new CgiLogBuilder("FM").setFmMode(mode));
        task.setHandler(handler);
        task.setCallback(new HttpCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                if (callback != null) {
                    callback.onResult(code, message, data);
                }
            }
        });
        task.start();
        return task;
    }
}
