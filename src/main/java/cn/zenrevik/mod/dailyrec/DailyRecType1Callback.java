/*
 * Links a type 1 daily list request to DailyRecManager. It keeps the manager and listener given
 * when the request was made and forwards the result through deliverType1.
 */
package cn.zenrevik.mod.dailyrec;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class DailyRecType1Callback implements DataCallback {
    public final DailyRecManager manager;
    public final DailyRecListener listener;

    public DailyRecType1Callback(DailyRecManager manager, DailyRecListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Passes the result unchanged; handleFetchResult decides whether it counts as success, empty
     * data or an error.
     */
    @Override
    public final void deliver(ApiResult result) {
        DailyRecManager.deliverType1(manager, listener, result);
    }
}
