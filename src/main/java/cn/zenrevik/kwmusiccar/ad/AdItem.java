package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Observer of ad screens: told when the full-screen ad page closes and when the ad dialog is
 * dismissed. Sent through {@link MessageManager}.
 */
public interface AdItem extends MessageObserver {
    void notifyAdClosed();

    void onAdDialogDismissed();
}
