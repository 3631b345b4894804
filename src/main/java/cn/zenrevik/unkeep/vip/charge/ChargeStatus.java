package cn.zenrevik.unkeep.vip.charge;

/**
 * Where a charge request stands when ChargeListener.onChargeStart reports it.
 */
public enum ChargeStatus {
    /** The request goes to the charge service for the auth info of its musics. */
    REQUESTING
}
