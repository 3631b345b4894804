package monitor;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.hooks.CustomizerHolder;
import app.hooks2.FragmentLifecycleListener;
import cn.zenrevik.base.log.KwLogger;

/**
 * Where the app's pages (BaseKuwoFragment) report their lifecycle. The callback hands each event
 * to the customizer's fragment lifecycle listener; entering and leaving a page inside its host
 * (tab switches, which are no fragment lifecycle event) are logged.
 */
public final class FragmentMonitor {
    public static final FragmentMonitor instance = new FragmentMonitor();

    /**
     * The events a page reports.
     */
    public interface Callback {
        void onFragmentViewCreated(Fragment fragment, View view);

        void onFragmentStarted(Fragment fragment);

        void onFragmentResumed(Fragment fragment);

        void onFragmentPageEnter(Fragment fragment);

        void onFragmentPageLeave(Fragment fragment);

        void onFragmentPaused(Fragment fragment);

        void onFragmentStopped(Fragment fragment);

        void onFragmentViewDestroyed(Fragment fragment);
    }

    private final Callback callback = new Callback() {
        @Override
        public void onFragmentViewCreated(Fragment fragment, View view) {
            listener().onViewCreated(fragment, view);
        }

        @Override
        public void onFragmentStarted(Fragment fragment) {
            listener().onStart(fragment);
        }

        @Override
        public void onFragmentResumed(Fragment fragment) {
            listener().onResume(fragment);
        }

        @Override
        public void onFragmentPageEnter(Fragment fragment) {
            KwLogger.debug("FragmentMonitor", "page enter " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onFragmentPageLeave(Fragment fragment) {
            KwLogger.debug("FragmentMonitor", "page leave " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onFragmentPaused(Fragment fragment) {
            listener().onPause(fragment);
        }

        @Override
        public void onFragmentStopped(Fragment fragment) {
            listener().onStop(fragment);
        }

        @Override
        public void onFragmentViewDestroyed(Fragment fragment) {
            listener().onDestroyView(fragment);
        }
    };

    private FragmentMonitor() {
    }

    public Callback getCallback() {
        return callback;
    }

    private static FragmentLifecycleListener listener() {
        return CustomizerHolder.customizer.getAudioPlayer();
    }
}
