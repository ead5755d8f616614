/*
 * Holds the session key given at start-up; matches reports whether a key read from storage equals
 * it, through ObjectUtils.equal.
 */
package app.survey;

/**
 * The session key the app was started with; stored data of another key is reset.
 */
public class SessionInfo {
    private final String sessionKey;

    public SessionInfo(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean matches(String storedKey) {
        return ObjectUtils.equal(sessionKey, storedKey);
    }
}
