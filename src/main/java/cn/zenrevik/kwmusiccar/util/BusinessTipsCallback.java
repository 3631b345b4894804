/*
 * Stateless shared DataCallback that hands each delivered ApiResult to
 * LoginDialogPatternUtil.onBusinessTipsResult; use INSTANCE, as the constructor is private.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class BusinessTipsCallback implements DataCallback {
    public static final BusinessTipsCallback INSTANCE = new BusinessTipsCallback();

    private BusinessTipsCallback() {
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        LoginDialogPatternUtil.onBusinessTipsResult(apiResult);
    }
}
