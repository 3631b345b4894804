/*
 * Stateless shared DataCallback that hands each delivered ApiResult to
 * LoginDialogPatternUtil.showLinkResponse; use INSTANCE, as the constructor is private.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class BusinessTipsRetryCallback implements DataCallback {
    public static final BusinessTipsRetryCallback INSTANCE = new BusinessTipsRetryCallback();

    private BusinessTipsRetryCallback() {
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        LoginDialogPatternUtil.showLinkResponse(apiResult);
    }
}
