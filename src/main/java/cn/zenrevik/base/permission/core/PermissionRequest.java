package cn.zenrevik.base.permission.core;

/**
 * 权限申请过程中需要用户确认的两个提示：申请前的说明（rationale），以及权限被永久拒绝后去系统设置的提示。
 * The answer comes through the callbacks, at once or later.
 */
public interface PermissionRequest {
    /** Explains why the permissions are needed; onGrant to go on asking, onDeny to stop. */
    void showRationale(String[] permissions, GrantCallback grantCallback, DenyCallback denyCallback);

    /** The permissions were denied for good; onDeny opens the system settings page. */
    void showSettingsPrompt(String[] permissions, GrantCallback grantCallback, DenyCallback denyCallback);

    interface GrantCallback {
        void onGrant();
    }

    interface DenyCallback {
        void onDeny();
    }
}
