package cn.zenrevik.changtingkit.verify;

/**
 * One charge check on its way through ChargeVerifyJob: what is asked for ("play" or "download")
 * and the task whose chapters are checked and whose callbacks get the verdict.
 */
public class ChargeEvent {
    public final String type;
    public final ChargeTask task;

    public ChargeEvent(String type, ChargeTask task) {
        this.type = type;
        this.task = task;
    }
}
