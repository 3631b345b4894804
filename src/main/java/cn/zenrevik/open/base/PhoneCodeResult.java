/*
 * Mutable result of a phone code request, holding a status, a tm string and a message; success is
 * judged from the status alone.
 */
package cn.zenrevik.open.base;

public class PhoneCodeResult {

    private int status;
    private String tm;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getTm() {
        return tm;
    }

    /**
     * Only status 200 counts as success; an unset status stays 0 and reads as failure.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        return "PhoneCodeResult{" +
                "status=" + status +
                ", tm='" + tm + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
