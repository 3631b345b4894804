package login;

import listener.ErrorListener;
import listener.LoginListener;

/**
 * 登录状态观察者：every method has an empty default, so users override only the events they
 * need.
 * <p>
 * The user-info manager sends its events as {@link ErrorListener} calls (message type emptyType):
 * onResult(success, message, errType) for a login, onRequestResult(success, message, code) for a
 * logout, and onFailed(online, message) for an online/offline change. The defaults pass each on to
 * the names the screens implement:
 * <ul>
 * <li>login: onLogin, onLoginStateChanged, onUserInfoChanged;</li>
 * <li>logout: onLogout, onLoginResult(boolean, String, int), onLoginSuccess, onUserStatusChanged,
 * onUserInfoUpdated, onLoginStateUpdated;</li>
 * <li>online state: onUserStatusChange, onLogout(boolean, String).</li>
 * </ul>
 * {@link LoginListener#onLoginResult(boolean, String, String)} is a login result as well.
 */
public abstract class LoginObserver implements ErrorListener, LoginListener {

    // ---------------------------------------------------------------- sent events

    @Override
    public void onResult(boolean success, String message, String errType) {
        onLogin(success, message, errType);
        onLoginStateChanged(success, message, errType);
        onUserInfoChanged(success, message, errType);
    }

    @Override
    public void onRequestResult(boolean success, String message, int code) {
        onLogout(success, message, code);
        onLoginResult(success, message, code);
        onLoginSuccess(success, message, code);
        onUserStatusChanged(success, message, code);
        onUserInfoUpdated(success, message, code);
        onLoginStateUpdated(success, message, code);
    }

    @Override
    public void onFailed(boolean online, String message) {
        onUserStatusChange(online, message);
        onLogout(online, message);
    }

    @Override
    public void onLoginResult(boolean success, String uid, String message) {
        onResult(success, message, null);
    }

    // ---------------------------------------------------------------- login

    public void onLogin(boolean success, String message, String errType) {
    }

    public void onLoginStateChanged(boolean success, String message, String errType) {
    }

    public void onUserInfoChanged(boolean success, String message, String errType) {
    }

    // ---------------------------------------------------------------- logout

    public void onLogout(boolean success, String message, int code) {
    }

    public void onLoginResult(boolean success, String message, int code) {
    }

    public void onLoginSuccess(boolean success, String message, int code) {
    }

    public void onUserStatusChanged(boolean success, String message, int code) {
    }

    public void onUserInfoUpdated(boolean success, String message, int code) {
    }

    public void onLoginStateUpdated(boolean success, String message, int code) {
    }

    // ---------------------------------------------------------------- online state

    public void onUserStatusChange(boolean online, String message) {
    }

    public void onLogout(boolean online, String message) {
    }
}
