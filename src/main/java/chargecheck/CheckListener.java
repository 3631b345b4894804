package chargecheck;

import cn.zenrevik.service.PlayDelegate;

/**
 * The outcome of the charge check before a song is played or prefetched: it may play, or it is
 * refused with the reason (need VIP, need to buy the album, no copyright ...).
 */
public interface CheckListener {
    void onCheckPassed();

    void onCheckRefused(PlayDelegate.ErrorCode code);
}
