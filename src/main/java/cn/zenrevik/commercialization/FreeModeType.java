package cn.zenrevik.commercialization;

/**
 * State of the ad-supported free listening mode: OPEN while it runs, CLOSE when it is offered but
 * not running (the top bar may then show its tip), HIDDEN when it is not offered at all.
 */
public enum FreeModeType {
    OPEN,
    CLOSE,
    HIDDEN
}
