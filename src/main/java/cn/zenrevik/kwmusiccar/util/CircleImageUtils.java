/*
 * Animates one shared rotation angle for circular image views. setRotating starts or stops a
 * message loop on a WeakHandler. Each frame message 0 passed to handleFrameMessage adds 0.5
 * degrees to angle, invalidates every ImageView in circleImageCache and posts itself again 30 ms
 * later. Views join the cache through addToCache and leave through removeFromCache. Each method
 * first returns early when its SwordSwitches bit is set and SwordProxy reports the call as
 * supported.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Message;
import android.widget.ImageView;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.Map;

/**
 * 圆形动画管理类
 */
public class CircleImageUtils {

    /**
     * 当前旋转角度
     */
    public static float angle = 0f;

    public static long lastTime = 0l;

    /**
     * 缓存开关
     */
    public static boolean cacheEnabled = true;

    /**
     * 正在旋转的圆形图片缓存
     */
    public static Map<Long, ImageView> circleImageCache = new HashMap<>();

    /**
     * Messages go to MessageDispatchHandler.INSTANCE, which is held only weakly as the callback;
     * the handler is built when the class loads, so it uses that thread's Looper.
     */
    public static WeakHandler handler = new WeakHandler(MessageDispatchHandler.INSTANCE);

    /**
     * 每帧增加角度并重绘所有缓存的图片，30ms 后再次触发
     */
    static void handleFrameMessage(Message msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[661] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(msg, null, 5294).isSupported) {
            return;
        }
        // Only message 0 advances a frame; other message codes are ignored.
        if (msg.what == 0) {
            angle += 0.5;
            // At 0.5 degrees per 30 ms frame, a full turn takes 720 frames, about 21.6 s; once
            // angle passes 360 (reaching 360.5), it resets straight to 0.
            if( angle > 360f){
                angle = 0f;
            }
            for (Map.Entry<Long, ImageView> entry : circleImageCache.entrySet()) {
                entry.getValue().invalidate();
            }
            // Posting again keeps the loop alive until setRotating removes the pending message 0.
            handler.sendEmptyMessageDelayed(0, 30);
        }
    }

    /**
     * Stores the view under key, and a repeated key replaces the earlier view; nothing is stored
     * while cacheEnabled is false.
     */
    public static void addToCache(long key, ImageView imageView) {
        synchronized (CircleImageUtils.class) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[659] >> 6 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{key, imageView},null,5279).isSupported) {
                return;
            }
            if (cacheEnabled) {
                circleImageCache.put(key, imageView);
                KwLogger.info("CircleImageUtils", " add end CACHE_CIRCLE_MAP.size:" + circleImageCache.size());
            }
        }
    }

    /**
     * Looks the entry up by the view's own key, getRegistrationId for a CircleImageView or
     * getCacheKey for a CircleProgressView. It only drops an entry stored under that same key, and
     * views of other ImageView types stay cached.
     */
    public static void removeFromCache(ImageView imageView) {
        synchronized (CircleImageUtils.class) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[660] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(imageView,null,5288).isSupported) {
                return;
            }
            if (cacheEnabled) {
                if (imageView instanceof  CircleImageView) {
                    circleImageCache.remove(((CircleImageView) imageView).getRegistrationId());
                }
                if (imageView instanceof CircleProgressView) {
                    circleImageCache.remove(((CircleProgressView) imageView).getCacheKey());
                }
                KwLogger.info("CircleImageUtils", " remove end CACHE_CIRCLE_MAP.size:" + circleImageCache.size());
            }
        }
    }

    /**
     * 开始或停止旋转动画
     */
    public static void setRotating(boolean rotate) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[660] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(rotate,null,5285).isSupported) {
            return;
        }
        if (cacheEnabled) {
            // Clearing pending frames first keeps repeated start calls to one loop instead of
            // stacking several, each adding 0.5 degrees; with rotate false, this step alone stops
            // the animation.
            handler.removeMessages(0);
            if (rotate) {
                handler.sendEmptyMessage(0);
            }
        }
    }


}
