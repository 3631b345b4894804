package cn.zenrevik.unkeep.vip.charge;

/**
 * Hears how handing a temporary-pay account over to the logged-in user goes.
 */
public interface TemporaryPayCallback {
    void onStart();

    void onFailure();

    void onSuccess();
}
