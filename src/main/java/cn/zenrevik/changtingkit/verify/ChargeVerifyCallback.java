package cn.zenrevik.changtingkit.verify;

/**
 * Outcome of a ChargeVerifyJob. onChargeUpdate reports that the album's charge info has arrived
 * and the chapters are being checked; then exactly one of onChargeSuccess (every chapter's rights
 * are set on it) or onChargeFailed (the rights could not be fetched) follows.
 */
public interface ChargeVerifyCallback {
    void onChargeFailed(ChargeEvent event);

    void onChargeUpdate(ChargeEvent event, ChargeVerifyJob job);

    void onChargeSuccess(ChargeEvent event);
}
