/*
 * Holds one free-play quota record as FreePlayQuotaParser builds it; create gives an all-zero
 * placeholder, which isFree reports as free.
 */
package cn.zenrevik.mod.limitfreeplay

class FreePlayQuota(
    val timestamp: Long,
    val id: Int,
    val freeType: Int,
    val freeNum: Int,
    val freeTime: Long,
    val freeCount: Int,
    val useNum: Int
) {
    companion object Factory {
        fun create(): FreePlayQuota {
            return FreePlayQuota(0, 0, 0, 0, 0, 0, 0)
        }
    }

    fun isFree(): Boolean {
        return freeType == 0
    }
}
