/*
 * Carries the result of fetching a login QR code: the decoded bitmap and a numeric status code.
 * Messages passed to setMessage are discarded.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

public class QrCodeResult {

    /**
     * 二维码bitmap
     */
    private Bitmap bitmap;

    private int code;

    public Bitmap getBitmap() {

        return bitmap;
    }

    public int getCode() {

        return code;
    }

    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    public void setCode(int code) {

        this.code = code;
    }

    public void setMessage(String message) {

        // 消息内容不保存
    }
}
