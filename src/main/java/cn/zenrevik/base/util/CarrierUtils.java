/*
 * Maps the device's SIM subscriber ID to an integer carrier type and a short carrier name.
 * getCarrierName calls getCarrierType, which calls CarrierHelper.detectCarrierType; that reads the
 * ID through getImsi and matches its first five digits, and getCarrierNameByType turns the type
 * into a label. When a method's bit in SwordSwitches.switches1 is set and SwordProxy reports
 * support, the method returns the proxy's result instead of running its body. Both public methods
 * return "" or 0 until PrivacyAgreement reports agreement, so they don't read the ID before that.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.kwmusiccar.ui.PrivacyAgreement;

/*
 工具类，获取当前运营商名字
 */
public class CarrierUtils {

    public static String getCarrierName(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[122] >> 3) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 980)).isSupported) {
            return (String) proxyResult.result;
        }
        // Checked here as well as in getCarrierType. Without agreement, the name is then "" rather
        // than the label for the 0 that getCarrierType would return.
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            return "";
        }
        return CarrierHelper.getCarrierNameByType(getCarrierType(context));
    }

    public static int getCarrierType(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[121] >> 6) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 975)).isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            return 0;
        }
        return CarrierHelper.detectCarrierType(context);
    }

    public static class CarrierHelper {
        static int detectCarrierType(Context context) {
            byte[] switches1 = SwordSwitches.switches1;
            SwordProxyResult proxyResult;
            if (switches1 != null && ((switches1[124] >> 5) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 998)).isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            String imsi = getImsi(context);
            // An ID that is null or empty, not all digits, not exactly 15 characters, or all zeros
            // yields 4, which getCarrierNameByType shows as "OTHER".
            if (TextUtils.isEmpty(imsi) || !TextUtils.isDigitsOnly(imsi) || imsi.length() != 15 || imsi.equals("000000000000000")) {
                return 4;
            }
            // Example: "460021234567890" starts with "46002", so it yields 1, which is shown as
            // "CMCC".
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return 1;
            }
            if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                return 0;
            }
            // A valid 15-digit ID that matches none of the nine prefixes falls through to 3.
            return (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) ? 2 : 3;
        }

        static String getImsi(Context context) {
            byte[] switches1 = SwordSwitches.switches1;
            SwordProxyResult proxyResult;
            if (switches1 != null && ((switches1[123] >> 2) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(context, null, 987)).isSupported) {
                return (String) proxyResult.result;
            }
            try {
                // The service is looked up by the literal name "phone". Any failure, including a
                // missing permission or a null service, returns null, and detectCarrierType treats
                // null as invalid.
                return ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
            } catch (Throwable t) {
                return null;
            }
        }

        static String getCarrierNameByType(int type) {
            // Both 3 and 4, and any other unlisted value, map to "OTHER".
            return type == 1 ? "CMCC" : type == 0 ? "CUCC" : type == 2 ? "CTCC" : "OTHER";
        }
    }
}
