/*
 * Holds the numeric status code of a QR login check; any message passed to it is dropped.
 */
package cn.zenrevik.mod.userinfo.login;

public class LoginStatus {

    private int code;

    public int getCode() {

        return code;
    }

    public void setCode(int code) {

        this.code = code;
    }

    public void setMessage(String message) {

        // 消息内容不保存
    }
}
