/*
 * Tracks the app's activities and its foreground state through the Application lifecycle
 * callbacks, which start once register is called. Each created activity is pushed as a weak
 * reference to the head of a list and removed again when it is destroyed. A counter of started
 * minus stopped activities flips the foreground flag at zero. On each flip it logs the change and
 * sets OpenLogApi's debug mode to match. One shared instance is created lazily through a holder
 * class.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.OpenLogApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class AppActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The newest activity is at the head because push adds to the front. Weak references let
     * finished activities be garbage-collected; entries cleared that way stay in the list, but
     * getActivityCount skips them.
     */
    private final LinkedList<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();
    private boolean foreground;
    /**
     * Counts activities that are started but not yet stopped; zero means the app is in the
     * background.
     */
    private int startCount = 0;

    private AppActivityManager() {
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and JVM class
         * initialisation makes that creation happen once even across threads.
         */
        private static final AppActivityManager INSTANCE = new AppActivityManager();
    }

    public static AppActivityManager getInstance() {
        // Hot-patch hook: a patched implementation may take over this method.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[654] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 5238);
            if (result.isSupported) {
                return (AppActivityManager) result.result;
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private void dispatchForeground(boolean foreground) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[659] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(foreground, this, 5273).isSupported) {
            return;
        }
        KwLogger.info("AppActivityManager", "onAppForegroundStatusChanged foreground : " + foreground);
        this.foreground = foreground;

        // OpenLogApi debug mode follows foreground state: on while any activity is started, off
        // when the last one stops.
        OpenLogApi.setDebugMode(foreground);
    }

    public int getActivityCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[658] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5268);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        if (activities.isEmpty()) {
            return 0;
        }

        int count = 0;
        // Only references that still hold an activity are counted; for example, three entries with
        // one collected give a count of 2.
        for (WeakReference<Activity> activityWeakReference : activities) {
            if (activityWeakReference == null) {
                continue;
            }

            final Activity activity = activityWeakReference.get();
            if (activity != null) {
                count++;
            }
        }

        return count;
    }

    public Activity getTopActivity() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[656] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 5252);
            if (result.isSupported) {
                return (Activity) result.result;
            }
        }
        // peek returns the head, which is the most recently created activity still listed, not
        // necessarily the resumed one. The result is null when the list is empty or that activity
        // has been collected.
        final WeakReference<Activity> weakRef = activities.peek();
        if (weakRef == null) {
            return null;
        }

        return weakRef.get();
    }

    public boolean isForeground() {
        return foreground;
    }

    public void register(Application app) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[655] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(app, this, 5246).isSupported) {
            return;
        }
        // No tracking happens until this is called. Calling it twice registers this object twice,
        // so every callback and count would be applied twice.
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[659] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{activity, savedInstanceState}, this, 5280).isSupported) {
            return;
        }
        KwLogger.info("AppActivityManager", "onActivityCreated : " + activity.getClass().getName());
        activities.push(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[660] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 5286).isSupported) {
            return;
        }
        KwLogger.info("AppActivityManager", "onActivityStarted : " + activity.getClass().getName());

        // Example trace: two activities start, so the count goes 0 to 1 (foreground true) and then
        // to 2. Both stop, so it goes to 1 and then to 0 (foreground false). Switching between
        // activities starts the new one before stopping the old one, so the flag does not flicker.
        if (startCount == 0) {
            dispatchForeground(true);
        }
        startCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[661] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 5292).isSupported) {
            return;
        }
        startCount--;
        if (startCount == 0) {
            dispatchForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[712] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 5699).isSupported) {
            return;
        }
        KwLogger.info("AppActivityManager", "onActivityDestroyed : " + activity.getClass().getName());
        // An explicit iterator is needed so entries can be removed during the traversal; every
        // entry that refers to this activity is dropped.
        final Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            final WeakReference<Activity> next = iterator.next();
            if (next.get() == activity) {
                iterator.remove();
            }
        }
    }
}
