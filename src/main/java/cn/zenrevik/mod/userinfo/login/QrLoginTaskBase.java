package cn.zenrevik.mod.userinfo.login;

/**
 * Base of the scan-to-login request class (QrLoginManager): its two requests, fetching the code
 * and asking for the scan result, are made by the subclass; nothing is shared between them yet.
 */
abstract class QrLoginTaskBase {
}
