/*
 * Hands each config-fetch result delivered through DataCallback to
 * StrongLoginManager.onConfigResponse, which passes it on to the manager's processConfigResult.
 */
package cn.zenrevik.mod.stronglogin;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ConfigFetchCallback implements DataCallback {
    public final StrongLoginManager manager;

    public ConfigFetchCallback(StrongLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void deliver(ApiResult result) {
        StrongLoginManager.onConfigResponse(this.manager, result);
    }
}
