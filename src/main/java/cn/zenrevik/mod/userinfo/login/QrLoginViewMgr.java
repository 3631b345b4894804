package cn.zenrevik.mod.userinfo.login;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.zenrevik.base.log.KwLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the scan-to-login code shown on a page: fetches the login QR code into the given image
 * view, then asks every two seconds whether it was scanned, until the login is confirmed, the code
 * expires or the page hides it. The page learns each step through StateCallback:
 * 1 loading the code, 2 code shown, 3 scanned and waiting for the confirmation on the phone,
 * 4 the code failed to load or expired (refreshQrCode loads a new one), 10 logged in.
 * The requests run on a worker thread; the callback and the image are set on the main thread.
 */
public class QrLoginViewMgr {

    public interface StateCallback {
        void onQrState(int state);
    }

    public static final int STATE_LOADING = 1;
    public static final int STATE_SHOWN = 2;
    public static final int STATE_SCANNED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_LOGGED_IN = 10;

    private static final String TAG = "QrLoginViewMgr";
    private static final long POLL_INTERVAL_MS = 2000L;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final QrLoginManager loginManager = new QrLoginManager();

    private static WeakReference<ImageView> qrView;
    private static StateCallback callback;
    /**
     * Raised by every new code and by hideQrCode; answers of an older round are dropped.
     */
    private static int round;

    /**
     * Loads a new code into view and starts waiting for its scan. A code shown elsewhere before is
     * given up.
     */
    public static void showQrCode(ImageView view, StateCallback stateCallback) {
        qrView = new WeakReference<>(view);
        callback = stateCallback;
        loadCode();
    }

    /**
     * Stops waiting for the code shown in view. A view that no longer shows the code changes
     * nothing.
     */
    public static void hideQrCode(ImageView view) {
        ImageView current = qrView != null ? qrView.get() : null;
        if (current != null && current != view) {
            return;
        }
        round++;
        mainHandler.removeCallbacksAndMessages(null);
        qrView = null;
        callback = null;
    }

    /**
     * Replaces the code shown now (for example an expired one) with a new one.
     */
    public static void refreshQrCode() {
        if (qrView == null || qrView.get() == null) {
            return;
        }
        loadCode();
    }

    private static void loadCode() {
        final int myRound = ++round;
        mainHandler.removeCallbacksAndMessages(null);
        notifyState(STATE_LOADING);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final QrCodeResult result = loginManager.fetchQrCodeImage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myRound != round) {
                            return;
                        }
                        ImageView view = qrView != null ? qrView.get() : null;
                        if (result.getCode() == 0 && result.getBitmap() != null && view != null) {
                            view.setImageBitmap(result.getBitmap());
                            notifyState(STATE_SHOWN);
                            schedulePoll(myRound);
                        } else {
                            KwLogger.info(TAG, "qr code not loaded, code:" + result.getCode());
                            notifyState(STATE_FAILED);
                        }
                    }
                });
            }
        });
    }

    private static void schedulePoll(final int myRound) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myRound == round) {
                    poll(myRound);
                }
            }
        }, POLL_INTERVAL_MS);
    }

    private static void poll(final int myRound) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final LoginStatus status = loginManager.checkLoginResult();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myRound != round) {
                            return;
                        }
                        // checkLoginResult codes: 1 logged in, 2 waiting for confirmation, 3 expired,
                        // 4 network or data error, 5 no code fetched.
                        switch (status.getCode()) {
                            case 1:
                                round++;
                                notifyState(STATE_LOGGED_IN);
                                break;
                            case 2:
                                notifyState(STATE_SCANNED);
                                schedulePoll(myRound);
                                break;
                            case 3:
                            case 5:
                                notifyState(STATE_FAILED);
                                break;
                            default:
                                // A failed check is asked again; the code on screen stays valid.
                                schedulePoll(myRound);
                                break;
                        }
                    }
                });
            }
        });
    }

    private static void notifyState(int state) {
        StateCallback cb = callback;
        if (cb != null) {
            cb.onQrState(state);
        }
    }
}
