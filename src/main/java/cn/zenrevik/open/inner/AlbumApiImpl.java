/*
 * Builds request objects for the album list and for one album's tracks, then sends each one
 * through a private helper. The helper wraps the request, the shared Handler and the caller's
 * DataCallback in an OpenRequestRunnable. It runs that on the NET job type of KwThreadPool and
 * returns the runnable as the RequestHandle.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.runnable.HttpRunnable;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;

import app.cgi.AlbumDetailRequest;
import app.cgi.BaseListRequest;
import app.cgi.CollectRequest;
import app.cgi.FiveOneAlbumRequest;

/**
 * Same queue-and-return pattern as OpenApiImpl, but results go to a DataCallback.
 */
public class AlbumApiImpl implements FiveOneVoiceService {

    /**
     * Created with the object, so it binds to the constructing thread's Looper. Every runnable
     * built here shares this one instance.
     */
    private Handler handler = new Handler();

    /**
     * Any CollectRequest, subclass included, switches to POST. Other requests keep the runnable's
     * default method.
     */
    private <T> RequestHandle submitRequest(BaseListRequest baseListRequest, DataCallback<T> dataCallback) {
        HttpRunnable httpRunnable = new OpenRequestRunnable<>(handler, baseListRequest, dataCallback);
        // collect requests are sent as POST
        if (baseListRequest instanceof CollectRequest) {
            httpRunnable.setUsePost(true);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, httpRunnable);
        return httpRunnable;
    }

    @Override
    public RequestHandle fetchAlbumsList(int pn, DataCallback<KwList<AlbumInfo>> dataCallback) {
        BaseListRequest fiveOneAlbumRequest = new FiveOneAlbumRequest();
        fiveOneAlbumRequest.setPn(pn);
        return submitRequest(fiveOneAlbumRequest, dataCallback);
    }

    @Override
    public RequestHandle fetchAlbumMusic(AlbumInfo albumInfo, DataCallback<KwList<Music>> dataCallback) {
        AlbumDetailRequest albumDetailRequest = new AlbumDetailRequest();
        // A null albumInfo throws NullPointerException here, before anything is queued.
        albumDetailRequest.setAlbumId(albumInfo.getId());
        albumDetailRequest.setName(albumInfo.getName());
        albumDetailRequest.setArtist(albumInfo.getArtist());
        return submitRequest(albumDetailRequest, dataCallback);
    }
}
