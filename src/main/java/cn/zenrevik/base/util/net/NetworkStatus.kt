/*
 * Holds one connectivity snapshot: availability, a wifi/mobile flag pair kept exclusive by setWifi
 * and setMobile, a type id and name, an operator id and an access point name. Equality and hashing
 * use only available and wifi, and that decides when NetworkStateImpl notifies its listener.
 */
package cn.zenrevik.base.util.net

class NetworkStatus : Cloneable {
    /**
     * Java callers see this getter as isAvailable().
     */
    @get:JvmName("isAvailable")
    var available: Boolean = false
    var wifi: Boolean = false
        private set
    var mobile: Boolean = false
        private set
    var typeName: String = "UNKNOWN"
    var accessPointName: String = "None"
    var typeId: Int = NETWORK_UNKNOWN
    var operatorId: Int = 0

    fun setWifi() {
        wifi = true
        mobile = false
    }

    fun setMobile() {
        mobile = true
        wifi = false
    }

    /**
     * True only when a connection exists and setWifi was the last flag setter called.
     */
    fun isWifiAvailable(): Boolean = available && wifi

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        return other is NetworkStatus &&
                other.available == available && other.wifi == wifi
    }

    /**
     * Matches equals. For example, available = true and wifi = false gives 1231 * 31 + 1237 =
     * 39398 on the JVM.
     */
    override fun hashCode() = available.hashCode() * 31 +
            wifi.hashCode()

    override fun toString(): String {
        return StringBuffer()
            .append("[isAvailable ").append(available)
            .append(" isMobile ").append(mobile)
            .append(" isWifi ").append(wifi)
            .append(" networkTypeId ").append(typeId)
            .append(" networkOperatorID ").append(operatorId)
            .append(" networkTypeName ").append(typeName)
            .append(" accessPointName ").append(accessPointName)
            .append(" ]")
            .toString()
    }

    companion object {
        const val NETWORK_UNKNOWN = 0
        const val NETWORK_2G = 1
        const val NETWORK_3G = 2
        const val NETWORK_4G = 3
        const val NETWORK_5G = 4
        const val NETWORK_WIFI = 5
    }


}
