package v;

/**
 * Hears the end of an anti-steal request: success with the parsed info, or a message why not
 * (info is null then).
 */
public interface AntiStealingListener {

    void onFinish(boolean success, String message, AntiStealingInfo info);
}
