/*
 * Converts holiday skin JSON text into model objects: jsonToBean reads one JSON object into a
 * HolidaySkinInfo, and parseSkin reads an array of per-screen entries into a map keyed by
 * screenType. Neither method throws on bad input; each logs through KwLogger and returns null, an
 * empty map or the entries read so far. Each method first tests one bit of
 * SwordSwitches.switches1, and when the matching SwordProxy call reports support, it returns the
 * proxy's result instead of running its own body.
 */
package cn.zenrevik.mod.holiday

import android.text.TextUtils
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HolidaySkinJsonUtils {

    fun jsonToBean(jsonStr: String?): HolidaySkinInfo? {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1095].toInt() shr 7 and 1) > 0) {
            val __sp = SwordProxy.proxyOneArg(jsonStr, this, 8768)
            // The cast expects the proxy result to be a HolidaySkinInfo or null.
            if (__sp.isSupported) { return __sp.result as HolidaySkinInfo? }
        }
        // ===== SWORD_PROXY_END =====
        if (TextUtils.isEmpty(jsonStr)) return null

        return try {
            // The !! cannot fire, because the isEmpty check above already returned for null.
            // Top-level text that is not a JSON object, such as an array, throws JSONException and
            // gives null.
            val jsonObject = JSONObject(jsonStr!!)
            val info = HolidaySkinInfo()
            // Missing keys do not fail. The opt getters fall back to their defaults, so the input
            // {"id":"a"} gives resId "a" with startTime and endTime both 0.
            info.resId = jsonObject.optString("id")
            info.resUrl = jsonObject.optString("resUrl")
            // startDate and endDate are copied as raw longs, with no unit conversion and no check
            // that the start comes before the end.
            info.startTime = jsonObject.optLong("startDate")
            info.endTime = jsonObject.optLong("endDate")
            info.md5 = jsonObject.optString("resMd5")
            info
        } catch (e: JSONException) {
            KwLogger.error("HolidaySkinJsonUtils", "jsonToBean-JSONException:" + e.message)
            null
        } catch (e: Exception) {
            KwLogger.error("HolidaySkinJsonUtils", "jsonToBean-Exception:" + e.message)
            null
        }
    }

    // json格式数据转成map格式
    fun parseSkin(json: String?, dir: String?): Map<Int, HolidaySkin> {
        // ===== SWORD_PROXY_START =====
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1096].toInt() shr 4 and 1) > 0) {
            val __sp = SwordProxy.proxyMoreArgs(arrayOf(json, dir), this, 8773)
            if (__sp.isSupported) { return __sp.result as Map<Int, HolidaySkin> }
        }
        // ===== SWORD_PROXY_END =====
        val map = linkedMapOf<Int, HolidaySkin>()

        if (json.isNullOrEmpty()) {
            KwLogger.error("HolidaySkinJsonUtils", "parseSkin json is null or empty")
            return map
        }
        // dir is checked before parsing because it is stored unchanged in every HolidaySkin built
        // below.
        if (dir.isNullOrEmpty()) {
            KwLogger.error("HolidaySkinJsonUtils", "parseSkin dir is null or empty")
            return map
        }

        return try {
            // A top-level value that is not an array throws JSONException, which ends in the empty
            // map.
            val ja = JSONArray(json)

            for (i in 0 until ja.length()) {
                // optJSONObject gives null for elements that are not objects, and those are
                // skipped, so [1, {"screenType":2}] yields a single entry keyed 2.
                val jo = ja.optJSONObject(i)
                if (jo != null) {
                    // A missing screenType becomes 0. When two entries share a screenType, the
                    // later entry's values replace the earlier ones, but the key keeps its first
                    // position in the linked map's order.
                    val type = jo.optInt("screenType")
                    val elementColor = jo.optString("elementColor")
                    val elementDarkColor = jo.optString("elementDarkColor")
                    val playCtrlBg = jo.optString("playCtrlBg")
                    val playCtrlDarkBg = jo.optString("playCtrlDarkBg")
                    val playCtrlFg = jo.optString("playCtrlFg")
                    val playCtrlDarkFg = jo.optString("playCtrlDarkFg")
                    val playingPageBg = jo.optString("playingPageBg")
                    val playingPageDarkBg = jo.optString("playingPageDarkBg")
                    val homePageBg = jo.optString("homePageBg")
                    val homePageDarkBg = jo.optString("homePageDarkBg")
                    val playBtn = jo.optString("playBtn")
                    val playBtnDark = jo.optString("playBtnDark")
                    val pauseBtn = jo.optString("pauseBtn")
                    val pauseBtnDark = jo.optString("pauseBtnDark")
                    map[type] = HolidaySkin(
                        dir,
                        type,
                        elementColor,
                        elementDarkColor,
                        playCtrlBg,
                        playCtrlDarkBg,
                        playCtrlFg,
                        playCtrlDarkFg,
                        playingPageBg,
                        playingPageDarkBg,
                        homePageBg,
                        homePageDarkBg,
                        playBtn,
                        playBtnDark,
                        pauseBtn,
                        pauseBtnDark
                    )
                }
            }
            map
        } catch (e: JSONException) {
            KwLogger.error("HolidaySkinJsonUtils", "parseSkin json exception: ${e.message}")
            // If the failure happens inside the loop, the map returned here still holds the
            // entries added before it.
            map
        } catch (e: Exception) {
            KwLogger.error("HolidaySkinJsonUtils", "parseSkin exception: ${e.message}")
            map
        }
    }
}
