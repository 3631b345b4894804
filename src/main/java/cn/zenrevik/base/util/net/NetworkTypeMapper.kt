/*
 * Fills a NetworkStatus with the generation and operator id of the active mobile network. The
 * subtype of the active NetworkInfo selects a row of SUBTYPE_TABLE, whose second column becomes
 * operatorId. A separate when over the TelephonyManager subtype constants sets typeId and
 * typeName. For subtypes the when does not list, the subtype name is matched instead.
 */
package cn.zenrevik.base.util.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_GSM
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS

internal object NetworkTypeMapper {

    // [network type id, operator id], indexed by the network subtype
    private val SUBTYPE_TABLE: Array<IntArray> = arrayOf<IntArray>(
        IntArray(2), // Unknown
        intArrayOf(NetworkStatus.NETWORK_2G, 2), // GPRS
        intArrayOf(NetworkStatus.NETWORK_2G, 1), // EDGE
        intArrayOf(NetworkStatus.NETWORK_3G, 2), // UMTS
        intArrayOf(NetworkStatus.NETWORK_2G, 3), // CDMA: Either IS95A or IS95B
        intArrayOf(NetworkStatus.NETWORK_3G, 3), // EVDO 0
        intArrayOf(NetworkStatus.NETWORK_3G, 3), // EVDO A
        intArrayOf(NetworkStatus.NETWORK_2G, 3), // 1xRTT
        intArrayOf(NetworkStatus.NETWORK_3G, 2), // HSDPA
        intArrayOf(NetworkStatus.NETWORK_3G, 0), // HSUPA
        intArrayOf(NetworkStatus.NETWORK_3G, 2), // HSPA
        intArrayOf(NetworkStatus.NETWORK_2G, 0), // IDEN
        intArrayOf(NetworkStatus.NETWORK_3G, 3), // EVDO B
        intArrayOf(NetworkStatus.NETWORK_4G, 0), // LTE
        intArrayOf(NetworkStatus.NETWORK_3G, 3), // EHRPD
        intArrayOf(NetworkStatus.NETWORK_3G, 2), // HSPAP
        intArrayOf(NetworkStatus.NETWORK_2G, 1), // GSM
        intArrayOf(NetworkStatus.NETWORK_3G, 1), // TD_SCDMA
        intArrayOf(NetworkStatus.NETWORK_UNKNOWN, 0), // IWLAN
        intArrayOf(NetworkStatus.NETWORK_4G, 0),
        intArrayOf(NetworkStatus.NETWORK_5G, 0),
    )

    /**
     * Called for a mobile connection. It queries the ConnectivityManager again rather than reusing
     * the caller's NetworkInfo, so the subtype reflects the active network at this moment.
     */
    fun fillNetworkType(context: Context?, networkInfo: NetworkStatus) {
        val cm = context?.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
        val netInfo: NetworkInfo? = cm?.activeNetworkInfo
        // With no context, service or active network, the subtype is 0. That falls to the else
        // branch with a null name and yields unknown.
        val subType: Int = netInfo?.subtype ?: 0
        // getOrNull guards both lookups. Subtype 13 (LTE) reads row 13 and sets operator id 0, and
        // a subtype above 20 has no row and also gets 0.
        networkInfo.operatorId = SUBTYPE_TABLE.getOrNull(subType)?.getOrNull(1) ?: 0
        when (subType) {
            NETWORK_TYPE_1xRTT, NETWORK_TYPE_CDMA, NETWORK_TYPE_EDGE,
            NETWORK_TYPE_GPRS, NETWORK_TYPE_GSM, NETWORK_TYPE_IDEN -> {
                // The 2G, 3G, 4G and 5G branches set typeId to the NetworkStatus constants 1 to 4,
                // each with a matching name.
                networkInfo.typeId = NetworkStatus.NETWORK_2G
                networkInfo.typeName = "2G"
            }
            NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_UMTS,
            NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_EVDO_B,
            NETWORK_TYPE_HSPAP, NETWORK_TYPE_TD_SCDMA, NETWORK_TYPE_EHRPD -> {
                networkInfo.typeId = NetworkStatus.NETWORK_3G
                networkInfo.typeName = "3G"
            }
            // IWLAN is reported as 4G by this branch.
            NETWORK_TYPE_LTE, NETWORK_TYPE_IWLAN -> {
                networkInfo.typeId = NetworkStatus.NETWORK_4G
                networkInfo.typeName = "4G"
            }
            NETWORK_TYPE_NR -> {
                networkInfo.typeId = NetworkStatus.NETWORK_5G
                networkInfo.typeName = "5G"
            }
            else -> {
                // An unlisted subtype named "wcdma" matches case-insensitively and is reported as
                // 3G. A null name compares false through Kotlin's nullable equals.
                val subTypeName = netInfo?.subtypeName
                if (subTypeName.equals("TD-SCDMA", true) ||
                    subTypeName.equals("WCDMA", true) ||
                    subTypeName.equals("CDMA2000", true)
                ) {
                    networkInfo.typeId = NetworkStatus.NETWORK_3G
                    networkInfo.typeName = "3G"
                } else {
                    networkInfo.typeId = NetworkStatus.NETWORK_UNKNOWN
                    networkInfo.typeName = "UNKNOW"
                }
            }
        }
    }

}
