/*
 * Login callback that can also receive the login dialog's result info.
 */
package cn.zenrevik.mod.stronglogin;

import app.model.LoginInfo;

public interface StrongLoginListener extends LoginCallback {
    void setDialogResult(LoginInfo info);
}
