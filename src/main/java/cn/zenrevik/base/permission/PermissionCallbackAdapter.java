/*
 * Base PermissionCallback whose onFailure does nothing, so a subclass overrides only the rest.
 */
package cn.zenrevik.base.permission;

import cn.zenrevik.base.permission.core.PermissionCallback;

public abstract class PermissionCallbackAdapter implements PermissionCallback {
    @Override
    public void onFailure(int reqId) {
    }
}
