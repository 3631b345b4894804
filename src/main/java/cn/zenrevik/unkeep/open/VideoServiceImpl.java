package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.open.MediaCallback;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;
import request.FmCategorizedRequest;
import request.FmIdRequest;
import request.FmRequest;
import request.FmTypedRequest;

import java.util.List;

/**
 * VideoService over RemoteDataTask: each call builds the video request of its kind, starts it on
 * the pool and hands the parsed answer to the callback.
 */
public class VideoServiceImpl implements VideoService {
    private volatile Handler handler;

    /**
     * The MVs of a song; the id is the song's music id.
     */
    @Override
    public RequestHandle fetchVideoList(long mvId, MediaCallback<List<Video>> callback) {
        FmTypedRequest request = new FmTypedRequest();
        request.setMusicId(mvId);
        return start(request, new CgiLogBuilder("VIDEO").setVideoMode("MV_LIST").setMusicRid(mvId), callback);
    }

    /**
     * Asked without a rate, the MV's URL request answers with the rates it has, "|"-separated.
     */
    @Override
    public RequestHandle fetchVideoUrl(long mvId, MediaCallback<String> callback) {
        FmCategorizedRequest request = new FmCategorizedRequest();
        request.setMvId(mvId);
        return start(request, request.getCgiProperties(), callback);
    }

    /**
     * filterAvailable lists only the videos that can be played.
     */
    @Override
    public RequestHandle searchVideos(String keyword, int pageIndex, int pageSize, boolean filterAvailable, MediaCallback<VideoList> callback) {
        FmIdRequest request = new FmIdRequest();
        request.setKeyword(keyword);
        request.setPn(pageIndex);
        request.setRn(pageSize);
        request.setAll(!filterAvailable);
        return start(request, new CgiLogBuilder("VIDEO").setVideoMode("SEARCH"), callback);
    }

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
    }

    private <T> RequestHandle start(FmRequest request, CgiLogBuilder reporter, final MediaCallback<T> callback) {
        RemoteDataTask<T> task = new RemoteDataTask<>(request);
        task.setReporter(reporter);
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
