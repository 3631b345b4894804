/*
 * Mutable holder for a skin resource's id, URL, time window and md5.
 */
package cn.zenrevik.mod.holiday

data class HolidaySkinInfo(
    var resId: String? = null,
    var resUrl: String? = null,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    private val curTime: Long = 0L,
    var md5: String? = null
)
