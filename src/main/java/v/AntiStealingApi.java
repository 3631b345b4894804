package v;

/**
 * Asks the anti-steal service for the real play address of an audiobook chapter.
 */
public interface AntiStealingApi {

    /** Requests url; the listener hears the parsed reply or why it failed. */
    void requestPlayInfo(String url, AntiStealingListener listener);
}
