/*
 * Static facade that forwards video calls to one VideoServiceImpl created at class load. It covers
 * list and URL lookups keyed by an MV id, paged keyword search and attaching an Android Handler.
 * Fetch methods return the implementation's RequestHandle and deliver results through a
 * MediaCallback.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.unkeep.open.VideoService;
import cn.zenrevik.unkeep.open.VideoServiceImpl;

import java.util.List;

public class VideoApi {

    private static final VideoService impl = new VideoServiceImpl();

    public static RequestHandle fetchVideoList(long mvId, MediaCallback<List<Video>> callback) {
        return impl.fetchVideoList(mvId, callback);
    }

    public static RequestHandle fetchVideoUrl(long mvId, MediaCallback<String> callback) {
        return impl.fetchVideoUrl(mvId, callback);
    }

    public static void attachHandler(Handler handler){
        impl.attachHandler(handler);
    }

    /**
     * The keyword, both paging ints and filterAvailable go to the implementation exactly as given.
     */
    public static RequestHandle searchVideos(String keyword, int pageIndex, int pageSize, boolean filterAvailable, MediaCallback<VideoList> callback) {
        return impl.searchVideos(keyword, pageIndex, pageSize, filterAvailable, callback);
    }
}
