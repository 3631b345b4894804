package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.MediaCallback;
import cn.zenrevik.open.base.RequestHandle;

import java.util.List;

/**
 * The video (MV) requests of the open API (VideoApi). Every request runs in the background and
 * answers through its callback, on the attached handler when there is one.
 */
public interface VideoService {
    RequestHandle fetchVideoList(long mvId, MediaCallback<List<Video>> callback);

    RequestHandle fetchVideoUrl(long mvId, MediaCallback<String> callback);

    RequestHandle searchVideos(String keyword, int pageIndex, int pageSize, boolean filterAvailable, MediaCallback<VideoList> callback);

    void attachHandler(Handler handler);
}
