package account;

/**
 * The logged-in user as the charge checks send it: uid and session id, both as text.
 */
public final class UserProfile {
    private final String uid;
    private final String sessionId;

    public UserProfile(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
