/*
 * Wraps Glide for the rest of the app: memory and disk cache control, preset request options, a
 * shared rounded-corner transformation, and request managers bound to an Activity, Fragment, View
 * or Context. A null or unusable target is replaced by the application context from getAppContext,
 * reached either directly or through resolveContext. Most methods first test a bit of
 * SwordSwitches.switches1; when SwordProxy reports the call as supported, they return its result
 * or return early instead of running their own body.
 */
package cn.zenrevik.base.imageloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.messagemgr.MessageManager;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.kwmusiccar.KwApp;

import com.bumptech.glide.Glide;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;

import listener.IndexListener;
import cn.zenrevik.base.messagemgr.MessageIds;

public class ImageManager {

    public static void initialize(Context context) {
    }

    /**
     * Uses getGlide, which returns null instead of throwing when Glide cannot be obtained, so a
     * failure here is skipped without notice.
     */
    public static void onLowMemory(Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[56] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(context, null, 454).isSupported) {
            return;
        }
        Glide glide = getGlide(resolveContext(context));
        if (glide != null) {
            glide.onLowMemory();
        }
    }

    /**
     * The level is handed to Glide unchanged, and a null context falls back to the application
     * context.
     */
    public static void onTrimMemory(Context context, int level) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[57] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, level}, null, 461).isSupported) {
            return;
        }
        Glide glide = getGlide(resolveContext(context));
        if (glide != null) {
            glide.onTrimMemory(level);
        }
    }

    /**
     * Glide requires clearMemory to run on the main thread, so this method must be called from
     * there.
     */
    public static void clearMemory(Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[55] & 1) > 0 && SwordProxy.proxyOneArg(context, null, 441).isSupported) {
            return;
        }
        Glide glide = getGlide(resolveContext(context));
        if (glide != null) {
            glide.clearMemory();
        }
    }

    public static void clearDiskCache(final Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[58] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(context, null, 466).isSupported) {
            return;
        }
        // Runs as a thread pool job rather than on the caller's thread; listeners are notified
        // only after clearDiskCache() returns.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                byte[] runSwitches = SwordSwitches.switches1;
                if (runSwitches != null && ((runSwitches[40] >> 6) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 327).isSupported) {
                    return;
                }
                // Glide requires clearDiskCache to run off the main thread, which the pool job
                // supplies. Unlike the other cache methods, this calls Glide.get directly, so an
                // exception from it is not caught here.
                Glide.get(resolveContext(context)).clearDiskCache();
                // Listeners of OBSERVER_INDEX get onIndexChanged(0) once the cache work is done.
                MessageManager.getInstance().addObserver(MessageIds.OBSERVER_INDEX, new MessageManager.Callback<IndexListener>() {
                    @Override
                    public void call() {
                        byte[] callSwitches = SwordSwitches.switches1;
                        if (callSwitches != null && (callSwitches[40] & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 321).isSupported) {
                            return;
                        }
                        this.ob.onIndexChanged(0);
                    }
                });
            }
        });
    }

    /**
     * Fresh options with the wrapper's defaults only (no override size).
     */
    public static KwRequestOptions newRequestOptions() {
        // Builds a new instance on every call, with no SwordSwitches check.
        return new KwRequestOptions();
    }

    /**
     * Style 3 maps to an override size of 160 in getRequestOptions.
     */
    public static KwRequestOptions getDefaultRequestOptions() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[53] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 428);
            if (proxyResult.isSupported) {
                return (KwRequestOptions) proxyResult.result;
            }
        }
        return getRequestOptions(3);
    }

    /**
     * Maps a style number to an override size: 1→1000, 2→240, 3→160, 4→100. Any other value, such
     * as 0 or 5, leaves the options with no override size, like newRequestOptions. A new instance
     * is built on each call, so changing it affects no other caller.
     */
    public static KwRequestOptions getRequestOptions(int style) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[54] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(style, null, 434);
            if (proxyResult.isSupported) {
                return (KwRequestOptions) proxyResult.result;
            }
        }
        KwRequestOptions defaultRequestOptions = new KwRequestOptions();
        switch (style) {
            case 1:
                defaultRequestOptions.setOverrideSize(1000);
                break;
            case 2:
                defaultRequestOptions.setOverrideSize(240);
                break;
            case 3:
                defaultRequestOptions.setOverrideSize(160);
                break;
            case 4:
                defaultRequestOptions.setOverrideSize(100);
                break;
        }

        return defaultRequestOptions;
    }

    /**
     * Created on first use by getRoundTransformation and then shared by every later caller.
     */
    private static RoundCornerTransformation roundTransformation;

    public static RoundCornerTransformation getRoundTransformation() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[43] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 349);
            if (proxyResult.isSupported) {
                return (RoundCornerTransformation) proxyResult.result;
            }
        }
        // The anonymous subclass sets the radius to a tenth of the width in integer division: a
        // 240-pixel-wide bitmap gets 24-pixel corners and a 9-pixel-wide one gets 0.
        if (roundTransformation == null) {
            roundTransformation = new RoundCornerTransformation() {
                @Override
                public int computeRadius(int w, int h) {
                    return w / 10;
                }
            };
        }
        return roundTransformation;
    }

    @NonNull
    public static KwRequestManager requestManagerForActivity(@NonNull Activity activity) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[50] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(activity, null, 403);
            if (proxyResult.isSupported) {
                return (KwRequestManager) proxyResult.result;
            }
        }
        // Glide.with refuses a destroyed Activity, so a destroyed or null one falls back to the
        // application context, whose requests are not tied to any Activity lifecycle.
        if (activity != null && !activity.isDestroyed()) {
            return new KwRequestManager(Glide.with(activity));
        } else {
            return new KwRequestManager(Glide.with(getAppContext()));
        }
    }

    @NonNull
    public static KwRequestManager requestManagerForFragmentActivity(@NonNull FragmentActivity activity) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[50] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(activity, null, 408);
            if (proxyResult.isSupported) {
                return (KwRequestManager) proxyResult.result;
            }
        }
        // Same fallback as requestManagerForActivity, using the FragmentActivity overload of
        // Glide.with.
        if (activity != null && !activity.isDestroyed()) {
            return new KwRequestManager(Glide.with(activity));
        } else {
            return new KwRequestManager(Glide.with(getAppContext()));
        }
    }

    @NonNull
    public static KwRequestManager requestManagerForFragment(@NonNull Fragment fragment) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[51] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(fragment, null, 413);
            if (proxyResult.isSupported) {
                return (KwRequestManager) proxyResult.result;
            }
        }
        // A null Fragment is bound to the application context; otherwise requests follow the
        // Fragment's lifecycle.
        if (fragment == null) {
            return new KwRequestManager(Glide.with(getAppContext()));
        } else {
            return new KwRequestManager(Glide.with(fragment));
        }
    }

    @NonNull
    public static KwRequestManager requestManagerForView(@NonNull View v) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[52] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(v, null, 423);
            if (proxyResult.isSupported) {
                return (KwRequestManager) proxyResult.result;
            }
        }
        // A null View is bound to the application context; otherwise Glide takes the lifecycle
        // from the View's host.
        if (v == null) {
            return new KwRequestManager(Glide.with(getAppContext()));
        } else {
            return new KwRequestManager(Glide.with(v));
        }
    }

    @NonNull
    public static KwRequestManager requestManagerForContext(Context ctx) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[44] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(ctx, null, 357);
            if (proxyResult.isSupported) {
                return (KwRequestManager) proxyResult.result;
            }
        }
        // FragmentActivity is tested before Activity because it is a subclass of Activity; in the
        // other order, a FragmentActivity would take the plain Activity path. Any other context,
        // such as the application context, goes straight to Glide.with.
        Context context = resolveContext(ctx);
        if (context instanceof FragmentActivity) {
            return requestManagerForFragmentActivity((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return requestManagerForActivity((Activity) context);
        } else {
            return new KwRequestManager(Glide.with(context));
        }
    }

    /**
     * Catches any Exception from Glide.get and returns null, so callers must null-check the
     * result, as onLowMemory, onTrimMemory and clearMemory do.
     */
    private static Glide getGlide(Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[56] & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, null, 449);
            if (proxyResult.isSupported) {
                return (Glide) proxyResult.result;
            }
        }
        Glide result = null;
        try {
            result = Glide.get(context);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    /**
     * Returns the argument unchanged when it is non-null, and the application context otherwise.
     */
    private static Context resolveContext(Context possibleContext) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[59] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(possibleContext, null, 475);
            if (proxyResult.isSupported) {
                return (Context) proxyResult.result;
            }
        }
        Context result;
        if (possibleContext != null) {
            result = possibleContext;
        } else {
            result = getAppContext();
        }
        return result;
    }

    private static Context getAppContext() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[59] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 479);
            if (proxyResult.isSupported) {
                return (Context) proxyResult.result;
            }
        }
        return KwApp.getInstance3();
    }


    /**
     * Adds the sizes that FileUtils2 reports for the image_manager_disk_cache folder, Glide's
     * default disk cache folder name, under both the internal and the external cache directory.
     */
    public static long getCacheSize(Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[58] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, null, 469);
            if (proxyResult.isSupported) {
                return (Long) proxyResult.result;
            }
        }
        long sub1 = 0;
        Context cContext = resolveContext(context);
        // Concatenating with "" turns the File from getCacheDir into its path string before the
        // folder name is appended.
        File file = new File(cContext.getCacheDir() + "" + "/image_manager_disk_cache");
        sub1 += FileUtils2.getFileSize(file);
        file = new File(cContext.getExternalCacheDir() + "" + "/image_manager_disk_cache");
        sub1 += FileUtils2.getFileSize(file);
        return sub1;
    }
}
