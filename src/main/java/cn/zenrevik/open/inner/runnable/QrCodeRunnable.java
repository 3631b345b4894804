/*
 * Fetches a QR code image through the open-request pipeline and, instead of parsing JSON, decodes
 * the response bytes into a Bitmap wrapped in a QrCodeResult.
 */
package cn.zenrevik.open.inner.runnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.cgi.BaseListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.userinfo.login.QrCodeResult;
import cn.zenrevik.open.DataCallback;

public class QrCodeRunnable extends OpenRequestRunnable<QrCodeResult> {

    public QrCodeRunnable(Handler handler, BaseListRequest param, DataCallback<QrCodeResult> callback) {
        super(handler, param, callback);
    }

    @Override
    protected ApiResult<QrCodeResult> parseResponse(byte[] bytes) {
        // Null or empty bytes skip decoding and go straight to the failure result.
        boolean success = bytes != null && bytes.length > 0;

        ApiResult<QrCodeResult> result = new ApiResult<QrCodeResult>();
        QrCodeResult qrCode = new QrCodeResult();
        if (success) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // RGB_565 with a sample size of 2 halves each dimension at two bytes per pixel, so
                // a 400x400 image decodes to 200x200 in about 80,000 bytes.
                opts.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                qrCode.setBitmap(bitmap);
                success = bitmap != null;
            } catch (Throwable t) {
                KwLogger.warn("QrCodeWorker", "parse: " + t);
                success = false;
            }
        }
        // The QrCodeResult is attached even on failure, when its bitmap may be null, so callers
        // must check the code: 0 for success, 3 for failure.
        result.setData(qrCode);
        result.setCode(success ? 0 : 3);
        result.setMessage(success ? "图片解析成功": "图片解析失败");
        return result;
    }
}
