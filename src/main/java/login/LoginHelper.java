/*
 * Queries the QR-code login result for an app id through OpenApi and passes its data to the
 * caller's callback, or passes null when no ApiResult arrives.
 */
package login;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;

public class LoginHelper {

    public interface LoginCallback {
        void onResult(QrCodeResult userInfo);
    }

    public static void fetchUserInfo(String appId, final LoginCallback callback) {
        // A null callback skips the query altogether.
        if (callback == null) {
            return;
        }
        OpenApi.queryQrCodeResult(appId, new DataCallback<QrCodeResult>() {
            @Override
            public void deliver(ApiResult<QrCodeResult> apiResult) {
                // A null ApiResult is passed on as a null result, not dropped.
                QrCodeResult result = apiResult != null ? apiResult.getData() : null;
                callback.onResult(result);
            }
        });
    }

}
