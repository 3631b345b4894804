package cn.zenrevik.unkeep.mod.quku;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cgi.BaseListRequest;
import app.parser.MusicPageParser;
import app.parser.SongListParser2;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import java.util.ArrayList;
import java.util.List;

import qukudata.QukuResult;

/**
 * Runs one library (quku) request: reads the cached answer under the signed URL when there is
 * one, otherwise fetches the URL on a network thread, parses the answer into sections by the
 * request's type, caches it, and reports the state and result to the callback on the main thread.
 */
public final class QukuDispatcher {
    private static final String TAG = "QukuDispatcher";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QukuDispatcher() {
    }

    /**
     * A builder without URL or request is answered at once with PARAM__ERROR.
     */
    public static void dispatch(final Builder builder, final QukuCallback callback) {
        if (builder == null || callback == null) {
            return;
        }
        final String listKey = builder.request == null ? null : builder.request.getListKey();
        if (TextUtils.isEmpty(builder.url) || builder.request == null) {
            deliver(callback, QukuRequestState.PARAM__ERROR, null, listKey);
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                load(builder, callback, listKey);
            }
        });
    }

    private static void load(Builder builder, QukuCallback callback, String listKey) {
        byte[] data = null;
        boolean fromCache = false;
        if (!TextUtils.isEmpty(builder.signedUrl)) {
            data = CacheKeyUtils.loadCachedBytes(builder.signedUrl);
            fromCache = data != null;
        }
        if (data == null) {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                deliver(callback, QukuRequestState.NET_UNAVAILABLE, null, listKey);
                return;
            }
            HttpResult result = new HttpClient().syncGet(builder.url);
            if (builder.logBuilder != null) {
                CgiLogSender.send(builder.logBuilder.setHttpResult(result));
            }
            if (result == null || !result.isOk()) {
                deliver(callback, QukuRequestState.HTTP_ERROR, null, listKey);
                return;
            }
            data = result.data;
            if (data == null || data.length == 0) {
                deliver(callback, QukuRequestState.EMPTY_DATA, null, listKey);
                return;
            }
        }
        QukuResult parsed;
        try {
            parsed = parse(builder.request, data);
        } catch (UnsupportedOperationException e) {
            deliver(callback, QukuRequestState.UNSUPPORTED_PARSER, null, listKey);
            return;
        } catch (Exception e) {
            KwLogger.error(TAG, "parse " + builder.request.getType() + ": " + e);
            parsed = null;
        }
        if (parsed == null) {
            // A cached answer that no longer parses is reported apart from a bad server answer.
            deliver(callback, fromCache ? QukuRequestState.READ_CACHE_ERROR : QukuRequestState.DATA_PARSE_ERROR, null, listKey);
            return;
        }
        if (parsed.getSections().isEmpty()) {
            deliver(callback, QukuRequestState.EMPTY_DATA, parsed, listKey);
            return;
        }
        // Only a fresh answer that parsed is cached.
        if (!fromCache && !TextUtils.isEmpty(builder.signedUrl)) {
            CacheKeyUtils.cacheData(builder.signedUrl, data);
        }
        deliver(callback, QukuRequestState.SUCCESS, parsed, listKey);
    }

    /**
     * Song-list kinds become one section of song lists, song kinds one section of songs; an empty
     * list gives a result without sections. A type with neither throws
     * UnsupportedOperationException.
     */
    private static QukuResult parse(QukuRequest request, byte[] data) throws Exception {
        OnlineType type = request.getType();
        if (type == OnlineType.LIBRARY_HOT_SONGLIST || type == OnlineType.TAG_LIST) {
            ApiResult<KwList<SongListInfo>> apiResult = new SongListParser2(null).parse(data);
            KwList<SongListInfo> lists = apiResult == null ? null : apiResult.getData();
            if (lists == null) {
                return null;
            }
            QukuResult result = new QukuResult();
            if (lists.getItems() == null || lists.getItems().isEmpty()) {
                return result;
            }
            BaseOnlineSection section = new BaseOnlineSection();
            section.setName(request.getTitle());
            section.setTotal(lists.getTotal());
            section.setItems(new ArrayList<BaseQukuItem>(lists.getItems()));
            result.addSection(section);
            return result;
        }
        if (type == OnlineType.LIBRARY_SUBLIST || type == OnlineType.PERSONAL_RECOMMEND) {
            ApiResult<KwList<Music>> apiResult = new MusicPageParser(new BaseListRequest()).parse(data);
            KwList<Music> page = apiResult == null ? null : apiResult.getData();
            if (page == null) {
                return null;
            }
            QukuResult result = new QukuResult();
            if (page.getItems() == null || page.getItems().isEmpty()) {
                return result;
            }
            BaseOnlineSection section = new OnlineMusic();
            section.setName(TextUtils.isEmpty(page.getName()) ? request.getTitle() : page.getName());
            section.setTotal(page.getTotal());
            List<MusicInfo> musics = new ArrayList<>();
            for (Music music : page.getItems()) {
                MusicInfo info = new MusicInfo();
                info.setRid(music.rid);
                info.setName(music.name);
                info.setArtist(music.artist);
                info.setAlbum(music.album);
                info.setDuration(music.duration);
                musics.add(info);
            }
            section.setMusicInfoList(musics);
            result.addSection(section);
            return result;
        }
        throw new UnsupportedOperationException(String.valueOf(type));
    }

    private static void deliver(final QukuCallback callback, final QukuRequestState state, final QukuResult result, final String listKey) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(state, result, listKey);
            }
        });
    }

    /**
     * What one request needs: the URL to fetch, the cache key (signed URL, null when caching is
     * off), the request itself, the listener the caller reports to, and the CGI log to fill.
     */
    public static final class Builder {
        private String url;
        private String signedUrl;
        private QukuRequest request;
        private Object listener;
        private CgiLogBuilder logBuilder;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSignedUrl(String signedUrl) {
            this.signedUrl = signedUrl;
            return this;
        }

        public Builder setRequest(QukuRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(Object listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Null leaves the request unlogged.
         */
        public Builder setLogBuilder(CgiLogBuilder logBuilder) {
            this.logBuilder = logBuilder;
            return this;
        }

        /**
         * The party waiting for this request: the listener given to setListener. OpenApiImpl keeps
         * it in its result holder and calls it when the result arrives.
         */
        public Object getRequest() {
            return this.listener;
        }
    }
}
