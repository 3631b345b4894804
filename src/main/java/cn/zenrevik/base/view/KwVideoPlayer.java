/*
 * Plays one video at a time inside this FrameLayout by rendering an IMediaPlayer into a
 * TextureView, and records timing figures for one play log per load. A request runs playVideo,
 * then release, then urlPrepare, which waits for the surface to exist. urlPrepare resolves the
 * address from a downloaded local file, a remote request for sources "7" and "8", or the video's
 * own URL. prepare then calls load, which calls loadVideo, and finally onPrepared resizes the view
 * and starts playback. The isTargetNoPlay flag is shared by pause, stop and release and blocks
 * both loading and starting; a load blocked this way is kept in initLoadVideoAction for
 * continuePlay. Per-load metric fields are zeroed by clear, filled in by the player callbacks, and
 * read once by sendLog.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.http.SslHelper;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.mod.download.video.VideoDownloadFactory;
import cn.zenrevik.mod.download.video.VideoDownloadManager;
import cn.zenrevik.mod.download.video.VideoDownloadUtils;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import cn.zenrevik.unkeep.base.http.RemoteDataTask;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.fenlato.IMediaPlayer;

import request.FmCategorizedRequest;

public class KwVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IKwVideoPlayer {

    private static final String TAG = "KwVideoPlayer";

    /**
     * Source value that, together with "7", makes urlPrepare fetch the play address with a remote
     * request instead of using the video's own URL.
     */
    public static final String VIDEO_TYPE_BY_VID = "8";

    /**
     * Wraps the TextureView's current SurfaceTexture. It is created in onSurfaceTextureAvailable,
     * released and nulled on destroy, and handed to every new player in loadVideo, so it may be
     * null there.
     */
    private Surface surface;

    /**
     * Receives callbacks forwarded from the player listeners set in setListener. onError also
     * fires with what 5001 and extra -1 when loadVideo throws, and onFetchResUrlError fires when
     * the remote address request fails.
     */
    public interface VideoListener {
        void onPrepared();

        void onBufferingUpdate(int percent);

        void onCompletion();

        void onInfo(IMediaPlayer iMediaPlayer, int what, int extra);

        void onError(@Nullable IMediaPlayer iMediaPlayer, int what, int extra);

        void onStartPlaying();

        void onSeekComplete();

        void onBufferStart();

        void onBufferEnd();

        void onFetchResUrlError(@Nullable String url, int errorCode, @Nullable String desc);

        void onSurfaceCreated();
    }

    /**
     * Address handed to setDataSource; written only through setPath from prepare.
     */
    private String mPath;
    private Context mContext;
    /**
     * Last percent from the buffering listener. It is written to the log, and getBufferPercentage
     * exposes it only while a player exists.
     */
    private int mCurrentBufferPercentage;

    /**
     * Address after the optional https-to-http rewrite in prepare, used in the log's
     * VIDEOUrl/HTTPURL fields.
     */
    private String httpUrl;

    private TextureView mSurfaceView;
    private IMediaPlayer mMediaPlayer = null;

    private Map<String, String> mHeader;
    private VideoListener mvideoListener;
    /**
     * Bound to the looper of the thread that constructs the view, and passed to each remote
     * address request.
     */
    private final Handler handler = new Handler();

    private boolean useVideoSize; // 视频尺寸处理
    private boolean isVertical;

    /**
     * Remote address request of the current load. sendLog reads its result for the HTTP fields,
     * and release cancels it.
     */
    private RemoteDataTask<String> dataFetcher;
    /**
     * Load deferred by load while isTargetNoPlay is true; continuePlay runs it. It is dropped by
     * loadVideo, release, reset and clear.
     */
    private Runnable initLoadVideoAction;

    /**
     * Rate sent with the remote address request; playVideo(Video) takes it from the video's
     * thumbnail, changeQuality from the quality name.
     */
    private String currentQuality;

    private long clickStartPlayTime = 0; // 卡点日志使用，点击播放的时间
    protected long mStartRequestUrlTime = 0; // 请求url的开始时间
    protected long mStartBuffTotalTime = 0; // 开始到缓冲的总时长
    protected long mGetPlayUrlTime = 0; // 获取播放地址耗时。
    protected long mRealPlayStartTime = 0; // 真正开始播放的时间。
    protected long mRealPlayedTime = 0; // 一次播放的总时间。
    protected int mBufferCount = 0; // 缓冲次数
    protected long mBufferStartTime = 0; // 单次缓冲开始时间
    protected long mBufferTotalTime = 0; // 总缓冲时间
    protected long mFirstPreparedTime = 0; // 首次缓冲成功时间

    protected long mBufferDownFullTime = 0; // 缓冲满的时间

    /**
     * Set by pause, stop and release. While true, load keeps its action instead of running it and
     * videoStart does nothing.
     */
    private boolean isTargetNoPlay = false;// 是否要求不播放
    private boolean issurfaceCreated;
    private boolean mEnableMediaCodec;
    /**
     * True from seekTo until the seek completes; buffering start/end events in that window are not
     * counted.
     */
    private boolean misUserSeek;

    /**
     * Together with changePos, makes videoStart seek back to the saved position once the
     * replacement player has started.
     */
    private boolean isChangeQuality;// 是否正在切换码率
    private long changePos;// 切换码率时, 当前播放进度
    /**
     * Set to 1 only when a local file is found; the same value is written to both the CACHE and
     * SONGTYPE log fields.
     */
    private int onlinePlay = 0;//是否在线播放，1：离线，0：在线
    private long lastSendTime;
    private int errorCode;//播放错误码
    private String errorDesc;//播放错误描述
    private long startFirstPreparedTime;//拉流后开始获取preparefirst的时间
    private long firstPreparedTime;
    private long startFullBufferTime;//拉流后开始获取缓冲满的时间
    private long fullBufferTime;
    /**
     * Current item. Its size field is overwritten with a timestamp in playVideo(Video) and used as
     * a token to match the remote response to this request.
     */
    private Video video;
    /**
     * Sum of all play segments across pause/resume, whereas mRealPlayedTime holds only the latest
     * segment.
     */
    private long playRealTime;//播放的总时长
    /**
     * Limits sendLog to one send per load; loadVideo resets it.
     */
    private boolean haveSenLog;//是否已经发送过了

    public KwVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Static hook that lets code outside the class run the private loadVideo of a given instance.
     */
    public static void invokeLoadVideo(KwVideoPlayer kwPlayer) {
        kwPlayer.loadVideo();
    }

    /**
     * Sizes the TextureView, centred, to fit the video. The view's longer side is always treated
     * as width and the shorter as height, so view rotation does not matter. Non-vertical example
     * with a 1920x1080 view and 640x480 video: ratio 1.333 is below 1.777, so width = 1.333*1080 =
     * 1440 and height = 1080. Vertical example with 480x960 video: ratio 0.5 is below 1080/1920 =
     * 0.5625, so width = 0.5*1920 = 960 and height = 1920.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int newViewWidth = Math.max(viewWidth, viewHeight);
        int newViewHeight = Math.min(viewWidth, viewHeight);

        // A view that has not been laid out yet has a zero side; the surface then keeps its
        // current layout.
        if (newViewWidth == 0 || newViewHeight == 0) {
            return;
        }

        KwLogger.info(TAG, "changeVideoSize videoWidth :" + videoWidth + ", videoHeight : " + videoHeight);
        KwLogger.info(TAG, "changeVideoSize useVideoSize: " + this.useVideoSize + ", isVertical: " + isVertical
                + ", width : " + newViewWidth + ", height : " + newViewHeight);
        // With useVideoSize set, the raw video dimensions are applied unchanged, even if they
        // exceed the view.
        if (!this.useVideoSize) {
            float videoRatio = NumberUtils.safeDivideFloat(videoWidth, videoHeight);
            if (!this.isVertical) {
                //宽 > 高
                if (videoRatio >= NumberUtils.safeDivideFloat(newViewWidth, newViewHeight)) {
                    videoHeight = (int) NumberUtils.safeDivideFloat(newViewWidth, videoRatio);
                    videoWidth = newViewWidth;
                } else {
                    videoWidth = (int) (videoRatio * newViewHeight);
                    videoHeight = newViewHeight;
                }
            } else {
                if (videoRatio >= NumberUtils.safeDivideFloat(newViewHeight, newViewWidth)) {
                    videoHeight = (int) NumberUtils.safeDivideFloat(newViewHeight, videoRatio);
                    videoWidth = newViewHeight;
                } else {
                    videoWidth = (int) (videoRatio * newViewWidth);
                    videoHeight = newViewWidth;
                }
            }
        }
        KwLogger.info(TAG, "changeVideoSize videoWidth :" + videoWidth + ", videoHeight : " + videoHeight);
        LayoutParams layoutParams = new LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Zeroes the per-load figures before a new address is resolved. firstPreparedTime,
     * fullBufferTime, mCurrentBufferPercentage and haveSenLog are not touched here; player events
     * and loadVideo overwrite them.
     */
    private void clear() {
        initLoadVideoAction = null;
        clickStartPlayTime = 0;
        mStartRequestUrlTime = 0;
        mStartBuffTotalTime = 0;
        mGetPlayUrlTime = 0;
        mRealPlayStartTime = 0;
        mRealPlayedTime = 0;
        mBufferCount = 0;
        mBufferStartTime = 0;
        mBufferTotalTime = 0;
        mFirstPreparedTime = 0;
        mBufferDownFullTime = 0;

        errorCode = 0;
        errorDesc = "";
        playRealTime = 0;
        misUserSeek = false;
        onlinePlay = 0;
    }

    /**
     * A new player is built for each load, so a change made through setEnableMediaCodec only takes
     * effect on the next load.
     */
    private IMediaPlayer createPlayer() {
        KwLogger.info(TAG, "createPlayer");
        return VideoPlayerFactory.createPlayer(mEnableMediaCodec);
    }

    /**
     * The view is inserted at index 0 so it sits beneath any other children of this layout;
     * changeVideoSize later replaces its full-size params.
     */
    private void createSurfaceView() {
        KwLogger.info(TAG, "createSurfaceView");
        mSurfaceView = new TextureView(mContext);
        mSurfaceView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        addView(mSurfaceView, 0, params);
    }

    private void init(Context context) {
        KwLogger.info(TAG, "init");
        mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();
    }

    /**
     * Listeners are attached before setDataSource and prepareAsync so no early callback is lost.
     * Both timing starts are stamped just before prepareAsync, so firstPreparedTime and
     * fullBufferTime measure from the moment of pulling the stream. Any exception, including one
     * from a null video, ends in onError with 5001.
     */
    private void loadVideo() {
        try {
            initLoadVideoAction = null;
            haveSenLog = false;
            mMediaPlayer = createPlayer();
            setListener(mMediaPlayer);
            mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
            mMediaPlayer.setSurface(surface);
            startFullBufferTime = System.currentTimeMillis();
            startFirstPreparedTime = System.currentTimeMillis();
            KwLogger.info(TAG, "prepareAsync" + video.getTitle() + " id:" + video.getVideoId());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            KwLogger.debug(TAG, "initLoadVideoAction-e:" + e + " msg:" + e.getLocalizedMessage());
            // 加载失败，回调异常码
            if (mvideoListener != null) {
                mvideoListener.onError(mMediaPlayer, 5001, -1);
            }
        }
    }


    /**
     * The load action is always created. When playback is not wanted it is kept for continuePlay;
     * otherwise it runs at once and is dropped.
     */
    private void load() throws IOException {
        KwLogger.info(TAG, "load-isTargetNoPlay:" + isTargetNoPlay);
        initLoadVideoAction = new LoadVideoRunnable(this);
        if (isTargetNoPlay) {
            return;
        }
        initLoadVideoAction.run();
        initLoadVideoAction = null;
    }

    /**
     * release leaves isTargetNoPlay true, so it is cleared right after. Without a surface the flow
     * stops here, and onSurfaceTextureAvailable starts urlPrepare once the surface exists.
     */
    private void playVideo(Video video, String quality) {
        KwLogger.info(TAG, "playVideo video:" + video.getTitle() + " id:" + video.getVideoId());
        release();
        isTargetNoPlay = false;
        if (!issurfaceCreated) {
            return;
        }
        urlPrepare();
    }

    private void prepare(String url) {
        KwLogger.info(TAG, "设置播放地址" + video.getTitle() + " id:" + video.getVideoId());
        // Measured only once per load because clear resets mGetPlayUrlTime to 0. Example: click at
        // 1000 and now 1000 gives 0, which is recorded as 50.
        if (clickStartPlayTime > 0 && mGetPlayUrlTime <= 0) {
            mGetPlayUrlTime = System.currentTimeMillis() - clickStartPlayTime;
            // 耗时不足1毫秒时记为50毫秒
            if (mGetPlayUrlTime < 1) {
                mGetPlayUrlTime = 50;
            }
            KwLogger.info(TAG, "播放地址获取耗时:" + mGetPlayUrlTime + " ms");
        }
        // Sets the process-wide defaults of HttpsURLConnection, so they also apply to other HTTPS
        // connections in the app. They are changed only when both objects are available.
        if (AppConfig.isHttpsEnabled() && AppConfig.getDeviceType() == 1) {
            long ts = System.currentTimeMillis();
            SSLSocketFactory sslSocketFactory = SslHelper.getSSLSocketFactory();
            HostnameVerifier hostnameVerifier = KwMediaHttpsUtils.getHostnameVerifier();
            KwLogger.info(TAG, "getSSLSessionFactory dt: " + (System.currentTimeMillis() - ts));
            if (sslSocketFactory != null && hostnameVerifier != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                KwLogger.info(TAG, "setDefaultSSLSocketFactory");
            }
        }
        if (AppConfig.isHttpsEnabled()) {
            httpUrl = url;
        } else {
            httpUrl = url.replace("https://", "http://");
        }
        KwLogger.info(TAG, "prepare url:" + httpUrl);
        setPath(httpUrl);
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a "|KEY:value" play record and sends it once per load. It clamps the segment time to
     * the duration and the current position. Example: segment 65000, duration 60000 and position
     * 30000 give 30000. Both getters return 0 with no player, so release calls this before
     * dropping the player.
     */
    private void sendLog() {
        if (haveSenLog) {
            KwLogger.error("videoPlayLog", "已经发送过一次了");
            return;
        }
        if (video == null) {
            KwLogger.error("videoPlayLog", "video == null");
            return;
        }
        if (mRealPlayedTime > getDuration()) {
            mRealPlayedTime = getDuration();
        }
        if (mRealPlayedTime > getCurrentPosition()) {
            mRealPlayedTime = getCurrentPosition();
        }
        if(playRealTime>getCurrentPosition()){
            playRealTime=getCurrentPosition();
        }
        haveSenLog=true;
        KwLogger.error("videoPlayLog", "片段启动播放时间:" + mStartBuffTotalTime + ",歌曲地址:" + httpUrl
                + ",缓冲次数:" + mBufferCount
                + ",缓冲时长和:" + mBufferTotalTime
                + ",一次真实播放时长:" + mRealPlayedTime
                + "，请求防盗链时间：" + mGetPlayUrlTime
                + "，最后播放位置" + getCurrentPosition() + "，ERROR_CODE" + errorCode + ",真实播放时长:" + playRealTime
                + "首次preparetime：" + firstPreparedTime

                + "缓冲完整时间："
                + fullBufferTime);
        lastSendTime = System.currentTimeMillis();
        HttpResult httpResult = null;
        if (dataFetcher != null) {
            httpResult = dataFetcher.getResult();
        }
        // The buffer count is capped at 3 in the field itself, not only in the record.
        if(mBufferCount>3){
            mBufferCount=3;
        }
        StringBuilder sb = new StringBuilder(2048);
        sb.append("T:2");
        sb.append("|SUBTYPE:");
        sb.append(video.getSource());
        sb.append("|DELAY:");
        sb.append(mStartBuffTotalTime);
        sb.append("|RPT:");
        sb.append(mRealPlayedTime);
        sb.append("|BLKCNT:");
        sb.append(mBufferCount);
        sb.append("|BLKTIME:");
        sb.append(mBufferTotalTime);
        sb.append("|BUFFERPERCENTAGE:");
        sb.append(mCurrentBufferPercentage);
        sb.append("|GET_URL_TIME:");
        sb.append(mGetPlayUrlTime);
        sb.append("|NA:");
        sb.append(video.getTitle());
        sb.append("|AR:");
        sb.append((video.getAlbum() != null ? video.getAlbum() : ""));
        sb.append("|AL:");
        sb.append(video.getTitle());
        sb.append("|RID:");
        sb.append(video.getVideoId());
        sb.append("|DUR:");
        sb.append(video.getDuration());
        sb.append("|PT:");
        sb.append(mRealPlayedTime);
        sb.append("|END_POSITION:");
        sb.append(getCurrentPosition());
        sb.append("|CACHE:");
        sb.append(onlinePlay);
        sb.append("|SONGTYPE:");
        sb.append(onlinePlay);
        sb.append("|DOWNTIME:");//完成实时缓冲时间
        sb.append(fullBufferTime);
        sb.append("|FIRST_BLKTIME:");//首次缓冲时间
        sb.append(firstPreparedTime);
        sb.append("|DOWNLOAD:2");
        sb.append("|CTYPE:song2");
        if (httpResult != null) {
            // ERROR_CODE only says whether an error happened (0 or -1); the raw code goes in
            // SUBCODE.
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:");
            sb.append(errorCode);
            sb.append("|ERROR_DESC:");
            sb.append(errorDesc);
            sb.append("|EXCEPTION_TYPE:");
            sb.append(httpResult.exception);
            String host = HttpUtil.getHostFromUrl(httpResult.url);
            sb.append("|HTTPHOST:");
            sb.append(host);
            sb.append("|HTTPCODE:");
            sb.append(httpResult.code);
            sb.append("|RESPONSE_CODE:");
            sb.append(httpResult.serverResponseCode);
            sb.append("|CONTENT_TYPE:");
            sb.append(httpResult.host);
            sb.append("|COMPONENT_TYPE:");
            sb.append(httpResult.attempt);
            sb.append("|HOSTIP:");
            sb.append(httpResult.targetIP);
            if (TextUtils.isEmpty(httpResult.serverIP) && TextUtils.isEmpty(httpResult.targetIP)) {
                httpResult.serverIP = "";
            }
            sb.append("|SERVERIP:");
            // SERVERIP prefers serverIP and falls back to targetIP when serverIP is empty.
            sb.append(TextUtils.isEmpty(httpResult.serverIP) ? httpResult.targetIP : httpResult.serverIP);
            sb.append("|HTTPURL:");
            sb.append(httpResult.url);
            sb.append("|VIDEOUrl:");
            sb.append(httpUrl);
        } else {
            sb.append("|ERROR_CODE:").append(errorCode == 0 ? 0 : -1);
            sb.append("|SUBCODE:");
            sb.append(errorCode);
            sb.append("|HTTPCODE:");
            sb.append(0);
            sb.append("|RESPONSE_CODE:");
            sb.append(0);
            if (!TextUtils.isEmpty(httpUrl)) {
                sb.append("|HTTPURL:");
                sb.append(httpUrl);
            }
        }
        sb.append("|1:1");
        LogSender.send(LogDef.LogType.PLAY_MUSIC.name(), sb.toString(), 0);
    }

    /**
     * Connects the player's events to the metric fields and to mvideoListener. Every listener here
     * is removed again in release.
     */
    private void setListener(IMediaPlayer player) {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                KwLogger.info(TAG, "onPrepared" + issurfaceCreated);
                // Once the surface is gone the prepared player is left unstarted; a later surface
                // triggers a fresh urlPrepare.
                if (!issurfaceCreated) {
                    return;
                }
                mRealPlayStartTime = System.currentTimeMillis();
                mRealPlayedTime = 0;
                if (startFirstPreparedTime > 0) {
                    firstPreparedTime = System.currentTimeMillis() - startFirstPreparedTime;
                }
                // Dimensions are read from the player captured for this listener, which is the
                // player being prepared.
                changeVideoSize(player.getVideoWidth(), player.getVideoHeight());
                if (mvideoListener != null) {
                    mvideoListener.onPrepared();
                }
                videoStart();
            }
        });

        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer pmp, int percent) {
                mCurrentBufferPercentage = percent;
                // Above 98 percent counts as fully buffered. Each later update above 98 overwrites
                // the time, so the last one wins. Example: start at 0 and an update of 99 at 4200
                // ms give 4200.
                if (mCurrentBufferPercentage > 98 && startFullBufferTime > 0) {
                    //缓冲完成了
                    fullBufferTime = System.currentTimeMillis() - startFullBufferTime;
                }
                if (mvideoListener != null) {
                    mvideoListener.onBufferingUpdate(percent);
                }
            }
        });

        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer pmp) {
                if (mvideoListener != null) {
                    mvideoListener.onCompletion();
                }
                // mRealPlayStartTime is not cleared here. A later release still adds a segment,
                // but haveSenLog blocks a second send.
                if (mRealPlayStartTime > 0) {
                    mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
                    playRealTime = playRealTime + mRealPlayedTime;
                }
                //歌曲播放完成
                KwLogger.info(TAG, "播放完成 sendPlayLog");
                sendLog();
                mRealPlayedTime = 0;
            }
        });

        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                Log.e(TAG, "IMediaPlayer: onSeekComplete");
                if (mvideoListener != null) {
                    mvideoListener.onSeekComplete();
                }
                misUserSeek = false;
            }
        });

        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra)
                    throws IOException {
                KwLogger.info(TAG, "onError");
                if (mvideoListener != null) {
                    mvideoListener.onError(iMediaPlayer, what, extra);
                }
                // The listener is told first; the code and fixed description are then recorded so
                // the log carries them. Returning true reports the error as handled.
                errorCode = what;
                errorDesc = "播放器加载失败";
                sendLog();
                return true;
            }
        });

        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int arg, int arg1)
                    throws IOException {
                if (mvideoListener != null) {
                    mvideoListener.onInfo(iMediaPlayer, arg, arg1);
                }
                KwLogger.info(TAG, "IMediaPlayer:" + arg + "--" + (arg == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START));
                if (arg == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mvideoListener != null) {
                        mvideoListener.onStartPlaying();
                    }
                    // Time from the start of the address request in urlPrepare to the first
                    // rendered frame.
                    mStartBuffTotalTime = System.currentTimeMillis() - mStartRequestUrlTime;
                } else if (arg == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓冲
                    if (mvideoListener != null) {
                        mvideoListener.onBufferStart();
                    }
                    // Buffering caused by a seek, including the seek after a quality change, is
                    // kept out of the count.
                    if (misUserSeek) {
                        KwLogger.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不开始记录");
                    } else {
                        mBufferCount++;
                        mBufferStartTime = System.currentTimeMillis();
                        KwLogger.info(TAG, "第" + mBufferCount + "次缓冲开始于：" + mBufferStartTime);
                    }
                } else if (arg == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 缓冲结束
                    if (mvideoListener != null) {
                        mvideoListener.onBufferEnd();
                    }
                    if (misUserSeek) {
                        KwLogger.info(TAG, "第" + mBufferCount + "次缓冲是用户手动拖动引发，不记录到日志中");
                    } else if (mBufferStartTime > 0) {
                        long endBufferTime = System.currentTimeMillis();
                        long bufferTime = endBufferTime - mBufferStartTime;
                        mBufferTotalTime += bufferTime;
                        mBufferStartTime = 0; // 重置为0
                        KwLogger.info(TAG, mBufferCount + "次缓冲时间：" + bufferTime + "毫秒，总缓冲时间：" + mBufferTotalTime + "毫秒");
                    }
                }
                return true;
            }
        });
    }

    private void setPath(String path) {
        setPath(path, null);
    }

    /**
     * Header map stays null when set through the one-argument form.
     */
    private void setPath(String path, Map<String, String> header) {
        mPath = path;
        mHeader = header;
    }

    /**
     * Resets metrics, stamps the click time, then takes one of three routes: a downloaded file
     * plays offline, source "7"/"8" requests the address, and anything else uses the video's URL.
     * With a null video nothing is loaded.
     */
    private void urlPrepare() {
        KwLogger.info(TAG, "urlPrepare");
        clear();
        clickStartPlayTime = System.currentTimeMillis();
        if (video != null) {
            mStartRequestUrlTime = System.currentTimeMillis();
            String path = VideoDownloadFactory.getManager()
                    .getLocalPath(VideoDownloadUtils.getDownloadKey(video));
            if (FileUtils2.isExist(path)) {
                KwLogger.info(TAG, "找到本地文件: " + video);
                this.onlinePlay=1;
                prepare(path);
                return;
            }
            if ("7".equals(video.getSource()) || VIDEO_TYPE_BY_VID.equals(video.getSource())) {
                KwLogger.info(TAG, "开始请求视频链接");
                final FmCategorizedRequest param = new FmCategorizedRequest();
                param.setMvId(video.getVideoId());
                param.setRate(currentQuality);
                param.setSource(video.getSource());
                param.setSize(video.getSize());
                dataFetcher = new RemoteDataTask<>(param);
                dataFetcher.setHandler(handler);
                dataFetcher.setCallback(new HttpCallback<String>() {
                    @Override
                    public void onResult(int code, String errorMsg, String requestInfo, String data) {
                        // A response of "url,token" is split at its first comma and the token is
                        // compared with video.getSize(), the timestamp stamped by
                        // playVideo(Video). Example: "u,1700" with size 1700 plays "u". A response
                        // with no comma keeps the size and plays as received.
                        if (code == 0 && !TextUtils.isEmpty(data)) {
                            KwLogger.info(TAG, "prepare 视频链接 请求成功");
                            long lastPlayTime = video.getSize();
                            if (!TextUtils.isEmpty(data) && data.contains(",")) {
                                String item = data.toString();
                                data = item.substring(0, item.indexOf(","));
                                lastPlayTime = NumberParser.parseLong(
                                        item.substring(item.indexOf(",") + 1, item.length()));
                                KwLogger.info(TAG, "prepare 视频链接 url:" + data + " lastPlayTime:" + lastPlayTime);
                            }
                            // 当lastPlayTime和请求时间不同的时候，说明在请求时是当前的歌曲已经换了，这时候不播了
                            if (lastPlayTime != video.getSize()) {
                                KwLogger.info(TAG, "请求返回链接和当前不是同一个 不执行");
                                return;
                            }
                            prepare(data);
                        } else {
                            KwLogger.info(TAG, "prepare 视频链接 请求失败");
                            // The failure is recorded and logged right away, because no player
                            // will exist for this load.
                            errorCode = code;
                            errorDesc = errorMsg;
                            if (mvideoListener != null) {
                                mvideoListener.onFetchResUrlError(NativeStringBridge.stringify(param), code, errorMsg);
                            }
                            sendLog();
                        }
                    }
                });
                dataFetcher.setReporter(param.getCgiProperties());
                dataFetcher.start();
            } else {
                KwLogger.info(TAG, "prepare 视频链接");
                //非防盗链类型的文件
                String urlString = video.getUrl();
                prepare(CryptUtils.buildUrl(urlString, HttpPathUtil.getLogDir()));
            }
        }
    }

    /**
     * Does nothing while playback is blocked. After a quality change it starts first and then
     * seeks to the saved position, clearing the flag so the seek happens only once.
     */
    private void videoStart() {
        KwLogger.info(TAG, "VideoStart " + (mMediaPlayer != null) + " isTargetNoPlay:" + isTargetNoPlay);
        if (isTargetNoPlay) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (isChangeQuality) {
                //如果正在切换
                isChangeQuality = false;
                seekTo(changePos);
            }
        }
    }

    @Override
    public void changeQuality(MVAntistealing.Quality quality, long pos) {
        if (pos > 0) {
            changePos = pos;
        } else {
            changePos = getCurrentPosition();
        }
        isChangeQuality = true;
        this.currentQuality = quality.getName();
        playVideo(video, this.currentQuality);
    }

    @Override
    public void continuePlay() {
        isTargetNoPlay = false;
        mRealPlayStartTime = System.currentTimeMillis();
        mRealPlayedTime = 0;
        if (initLoadVideoAction != null) {
            KwLogger.debug(TAG, "continuePlay-initaction");
            initLoadVideoAction.run();
        } else {
            videoStart();
        }
    }

    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        KwLogger.info(TAG, "onSurfaceTextureAvailable");
        surface = new Surface(surfaceTexture);
        if (mvideoListener != null) {
            mvideoListener.onSurfaceCreated();
        }
        issurfaceCreated = true;
        // The player and request from an earlier surface are released before the new request.
        boolean targetNoPlay = isTargetNoPlay;
        release();
        isTargetNoPlay = targetNoPlay;
        urlPrepare();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        KwLogger.info(TAG, "onSurfaceTextureDestroyed");
        issurfaceCreated = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(null);
            } catch (Exception e) {

            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        KwLogger.info(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void pause() {
        KwLogger.info(TAG, "pause");
        isTargetNoPlay = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            //播放段累加
            playRealTime = playRealTime + mRealPlayedTime;
        }
    }

    @Override
    public void playVideo(Video video) {
        KwLogger.info(TAG, "playVideo----------------------");
        if (video != null) {
            this.video = video;
            video.setSize(System.currentTimeMillis());
            this.currentQuality = video.getThumbnail();
            playVideo(video, this.currentQuality);
        }
    }

    @Override
    public void release() {
        isTargetNoPlay = true;
        initLoadVideoAction = null;
        KwLogger.info(TAG, "release 释放资源");
        if (mRealPlayStartTime > 0) {
            mRealPlayedTime = System.currentTimeMillis() - mRealPlayStartTime;
            mRealPlayStartTime = 0;
            playRealTime = playRealTime + mRealPlayedTime;
            sendLog();
        }
        final IMediaPlayer tempMediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        if (tempMediaPlayer != null) {
            tempMediaPlayer.setOnSeekCompleteListener(null);
            tempMediaPlayer.setOnCompletionListener(null);
            tempMediaPlayer.setOnInfoListener(null);
            tempMediaPlayer.setOnPreparedListener(null);
            tempMediaPlayer.setOnBufferingUpdateListener(null);
            tempMediaPlayer.setOnErrorListener(null);
            try {
                tempMediaPlayer.setSurface(null);
            } catch (Exception e) {

            }
        }
        if (tempMediaPlayer != null) {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    KwLogger.info(TAG, "tempMediaPlayer 释放资源");
                    tempMediaPlayer.stop();
                    tempMediaPlayer.release();
                }
            });
        }
        if (dataFetcher != null) {
            dataFetcher.cancel();
            dataFetcher = null;
        }
    }

    @Override
    public void reset() {
        isTargetNoPlay = false;
        initLoadVideoAction = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long postion) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(postion);
            misUserSeek = true;
        }
    }

    public void setEnableMediaCodec(boolean enableMediaCodec) {
        mEnableMediaCodec = enableMediaCodec;
    }

    @Override
    public void setStyle(boolean useVideoSize, boolean isVertical, int width, int height) {
        this.useVideoSize = useVideoSize;
        this.isVertical = isVertical;
    }

    @Override
    public void setVideoListener(VideoListener l) {
        mvideoListener = l;
    }

    @Override
    public void stop() {
        isTargetNoPlay = true;
        KwLogger.info(TAG, "stop" + (mMediaPlayer != null));
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

}
