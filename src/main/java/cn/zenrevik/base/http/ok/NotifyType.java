/*
 * Enumerates five notification kinds: start, failed, finish, cancel, status.
 */
package cn.zenrevik.base.http.ok;

public enum NotifyType {
    NOTIFY_START,
    NOTIFY_FAILED,
    NOTIFY_FINISH,
    NOTIFY_CANCEL,
    NOTIFY_STATUS
}
