/*
 * Reads and writes the logged-in user's credentials and profile through ConfMgr and ConfSp,
 * keeping two copies of uid, sid, username and password under plain and mmkv-prefixed keys. Every
 * uid/sid save stamps login_uid_sid_sp_time in ConfSp. It also stamps login_uid_sid_mmkv_time when
 * the plain keys already existed in ConfSp. getLastLocalUserInfo compares the two stamps to choose
 * which copy to read. saveAllUserData delegates uid and sid to saveUidAndSid, then writes profile
 * fields that the reader takes from a single set of keys.
 */
package cn.zenrevik.unkeep.mod.userinfo

import android.text.TextUtils
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.config.ConfSp
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.MainThreadUtil
import cn.zenrevik.base.util.NumberParser

object UserInfoDataRWHelper {
    /**
     * 同一个用户从SP到MMKV迁移存储，登录之后，取最新存储值
     */
    @JvmStatic
    fun getLastLocalUserInfo(): UserInfo {
        val uidAndSidSpTime = ConfSp.getLong("login_uid_sid_sp_time", 0L)
        val uidAndSidMMKVTime = ConfMgr.getLong("", "login_uid_sid_mmkv_time", 0L)
        // Ties favour the plain keys. With nothing saved, both stamps default to 0, so
        // login_uid/login_sid are read and their defaults give uid "0" and an empty sid.
        val isUseSPValue = uidAndSidSpTime >= uidAndSidMMKVTime
        KwLogger.debug("UserInfoDataRWHelper", "getLastLocalUserInfo()-spTime:$uidAndSidSpTime mmkvTime:$uidAndSidMMKVTime [isUseSPValue:$isUseSPValue]")
        val uidLocal: String
        val sidLocal: String
        if (isUseSPValue) {
            uidLocal = ConfMgr.getString("", "login_uid", "0")
            sidLocal = ConfMgr.getString("", "login_sid", "")
        } else {
            uidLocal = ConfMgr.getString("", "login_mmkv_uid", "0")
            sidLocal = ConfMgr.getString("", "login_mmkv_sid", "")
        }
        var uid = NumberParser.parseIntSafe(uidLocal, 0)

        // A user exists only with a positive uid and a non-empty sid. Otherwise the returned
        // UserInfo keeps state 0 and this method sets none of its other fields.
        val isExistsLocalUserInfo = uid > 0 && !TextUtils.isEmpty(sidLocal)
        var sid = sidLocal
        var userName = ""
        var password = ""
        if (isExistsLocalUserInfo) {
            if (isUseSPValue) {
                userName = ConfMgr.getString("", "login_username", "")
                password = ConfMgr.getString("", "login_password", "")
            } else {
                userName = ConfMgr.getString("", "login_mmkv_username", "")
                password = ConfMgr.getString("", "login_mmkv_password", "")
            }
        }
        val userInfo = UserInfo()
        userInfo.state = 0
        if (isExistsLocalUserInfo) {
            // Nickname, head picture, level and bind type have no mmkv variant, so they come from
            // the same keys whichever copy won the timestamp check.
            val nickName = ConfMgr.getString("", "login_nickname", "")
            val headPic = ConfMgr.getString("", "login_headpic", "")
            val grade = ConfMgr.getInt("", "login_level", 0)
            val bindType = ConfMgr.getString("", "login_bind_type", UserInfo.DEFAULT_BIND_TYPE)
            userInfo.uid = uid
            userInfo.sid = sid
            userInfo.nickname = nickName
            userInfo.headPic = headPic
            userInfo.level = grade
            userInfo.username = userName
            userInfo.password = password
            userInfo.bindType = bindType
            // state becomes 2 only on this path, after every field has been filled.
            userInfo.state = 2

            // 此处的loginType暂时写死的
            userInfo.loginType = UserInfo.DEFAULT_LOGIN_TYPE
            userInfo.source = UserInfo.DEFAULT_SOURCE
        }
        return userInfo
    }

    /**
     * 保存所有用户数据：uid sid username password nickname headPic bindType loginType level
     */
    @JvmStatic
    fun saveAllUserData(userInfo: UserInfo, needSavePassword: Boolean) {
        MainThreadUtil.runOnMainThread {
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveAllUserData-needSavePassword:[$needSavePassword]")
            // The mmkv username/password copy is written only when a plain one already exists in
            // ConfSp; this check runs before the plain keys are written below, mirroring
            // saveUidAndSid.
            if (needSavePassword && (ConfSp.contains("login_username") || ConfSp.contains("login_password"))) {
                // 存储到MMKV，与SP做区分
                val userName = userInfo.username ?: ""
                ConfMgr.putString("", "login_mmkv_username", userName, false)
                val password = userInfo.password ?: ""
                ConfMgr.putString("", "login_mmkv_password", password, false)
                KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveAllUserData-username passoword mmkv end")
            }
            // A null sid is stored as empty. The timestamps and the mmkv uid/sid mirror are
            // handled inside saveUidAndSid.
            saveUidAndSid(userInfo.uid.toString(), userInfo.sid ?: "")
            // Without needSavePassword the earlier username and password are left in place, so a
            // later read returns them alongside the new uid.
            if (needSavePassword) {
                val userName = userInfo.username ?: ""
                ConfMgr.putString("", "login_username", userName, false)
                val password = userInfo.password ?: ""
                ConfMgr.putString("", "login_password", password, false)
            }
            val nickName = userInfo.nickname ?: ""
            ConfMgr.putString("", "login_nickname", nickName, false)
            val headPic = userInfo.headPic ?: ""
            ConfMgr.putString("", "login_headpic", headPic, false)
            val bindType = userInfo.bindType ?: ""
            ConfMgr.putString("", "login_bind_type", bindType, false)
            val loginType = userInfo.loginType ?: ""
            ConfMgr.putString("", "login_type", loginType, false)
            ConfMgr.putInt("", "login_level", userInfo.level, false)
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveAllUserData-username passoword SP end")
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveAllUserData-end")
        }
    }

    private fun currentTime() = System.currentTimeMillis()

    /**
     * 保存uid与sid
     */
    @JvmStatic
    fun saveUidAndSid(uid: String?, sid: String?, forceStoreMMKV: Boolean = false) {
        MainThreadUtil.runOnMainThread {
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveUidAndSid")
            // A null uid becomes "0" and a null sid becomes empty, which are the values the reader
            // treats as no user.
            val uidNew = uid ?: "0"
            val sidNew = sid ?: ""
            val currentTime = currentTime()
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveUidAndSid time:$currentTime uid:$uid")
            // On a first save, neither plain key exists, so only the sp stamp is set (T) and the
            // mmkv stamp stays 0. The reader then picks the plain keys because T >= 0.
            if (ConfSp.contains("login_uid") || ConfSp.contains("login_sid")) {
                ConfMgr.putLong("", "login_uid_sid_mmkv_time", currentTime, forceStoreMMKV)
                ConfMgr.putString("", "login_mmkv_uid", uidNew, forceStoreMMKV)
                ConfMgr.putString("", "login_mmkv_sid", sidNew, forceStoreMMKV)
                KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveUidAndSid time:$currentTime MMKV end")
            }
            ConfMgr.putString("", "login_uid", uidNew, forceStoreMMKV)
            ConfMgr.putString("", "login_sid", sidNew, forceStoreMMKV)
            // Written last, with the same currentTime used for the mmkv stamp. After any save, the
            // sp stamp is at least the mmkv stamp, so the reader's >= check selects the plain
            // keys.
            ConfSp.putLong("login_uid_sid_sp_time", currentTime)
            KwLogger.debug("UserInfoDataRWHelper", "LOGIN---saveUidAndSid time:$currentTime SP end")
        }
    }
}
