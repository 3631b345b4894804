/*
 * Callback variant that receives its outcome wrapped in an ApiResult through deliver.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.ApiResult;

public interface DataCallback<T> extends Callback {
    void deliver(ApiResult<T> apiResult);
}
