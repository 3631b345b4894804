package cn.zenrevik.commercialization;

/**
 * Commercial settings the player reads. {@link #vipTrialTime} is the VIP free-trial time the user
 * has left, in milliseconds; 0 means no trial, and nothing in the app grants one, so the VIP
 * checks apply as they are.
 */
public final class CommercialConfig {

    public static volatile long vipTrialTime = 0L;

    private CommercialConfig() {
    }
}
