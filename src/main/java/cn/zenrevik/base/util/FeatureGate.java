/*
 * Holds fixed build-time switches (a build and an expiry date, a playback filter mode, four
 * feature flags and an expiry switch) and answers gate checks from them. The expiry checks parse
 * the expiry string with a shared yyyyMMdd formatter, and the music check applies stricter
 * conditions as the mode number rises.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LegacyLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能开关控制
 */
public class FeatureGate {

    private static final String TAG = "r2";

    // APP构建日期（yyyyMMdd）
    private static final String BUILD_DATE = "20181009";

    // APP过期日期（yyyyMMdd）
    private static final String EXPIRE_DATE = "20181009";

    public static String getBuildDate() {
        return BUILD_DATE;
    }

    public static String getExpireDate() {
        return EXPIRE_DATE;
    }

    // 功能开关模式：0=全部开放
    private static final int FEATURE_MODE = 0;

    // 功能1开关
    private static final boolean FEATURE_ONE_ENABLED = false;

    // 功能2开关
    private static final boolean FEATURE_TWO_ENABLED = false;

    // 功能3开关
    private static final boolean FEATURE_THREE_ENABLED = true;

    // 功能四开关
    private static final boolean FEATURE_FOUR_ENABLED = true;

    // 过期检查开关 - 设置为false时不进行过期检查
    private static final boolean EXPIRY_ENABLED = false;

    // 日期格式化器
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * 检查APP是否仍在有效期内
     * 
     * @return true-未过期或未开启过期检查，false-已过期
     */
    public static boolean isExpired() {
        // With the expiry switch off this reports true, which the javadoc reads as still valid.
        if (!EXPIRY_ENABLED) {
            return true;
        }

        Date currentDate = new Date(System.currentTimeMillis());
        Date expireDate = null;
        try {
            // The parsed date is midnight at the start of that day in the default time zone, so
            // validity ends at that moment.
            expireDate = DATE_FORMAT.parse(EXPIRE_DATE);
        } catch (Exception e) {
        }
        return currentDate.before(expireDate);
    }

    /**
     * 验证VIN码是否有效
     * @return true-验证通过，false-验证失败
     */
    public static boolean isVinValid() {
        String vinCode = AppInfo2.getVinCode();
        LegacyLogger.infoSecondary(TAG, "vinCode: " + vinCode);
        // Passes whenever AppInfo2 reports no support, so a VIN is only required where it is
        // supported.
        return !AppInfo2.isSupported() || !TextUtils.isEmpty(vinCode);
    }

    /**
     * 判断当前功能模式是否允许播放指定歌曲
     *
     * @param music 传入需要判断的歌曲对象
     * @return true-允许播放，false-不允许播放
     */
    public static boolean isMusicAllowed(Music music) {
        if (music == null) {
            return false;
        }

        // Mode 0 allows everything; modes 1 to 3 each add one condition: 1 needs X() false, 2 also
        // needs Y(), 3 also needs S(). Unknown modes allow.
        int mode = getMode();
        // MODE 0：全部开放
        if (mode == 0) {
            return true;
        }

        // 根据不同模式判断是否允许播放
        switch (mode) {
            case 1:
                return !music.X();
            case 2:
                return !music.X() && music.Y();
            case 3:
                return !music.X() && music.Y() && music.S();
            default:
                // 默认允许
                return true;
        }
    }

    public static boolean isFeatureOneEnabled() {
        return FEATURE_ONE_ENABLED;
    }

    public static boolean isFeatureTwoEnabled() {
        return FEATURE_TWO_ENABLED;
    }

    public static boolean isFeatureThreeEnabled() {
        return FEATURE_THREE_ENABLED;
    }
    
    public static boolean isFeatureFourEnabled() {
        return FEATURE_FOUR_ENABLED;
    }

    public static int getMode() {
        return FEATURE_MODE;
    }
    
    /**
     * 获取过期检查开关状态
     * @return true-进行过期检查，false-不进行过期检查
     */
    public static boolean isExpiryEnabled() {
        return EXPIRY_ENABLED;
    }
    
    /**
     * 检查是否即将在7天内过期
     * @return true-即将在7天内过期，false-不会在7天内过期
     */
    public static boolean isExpiringSoon() {
        if (!EXPIRY_ENABLED) {
            return false;
        }
        
        long currentTime = System.currentTimeMillis();
        Date expireDate = null;
        try {
            expireDate = DATE_FORMAT.parse(EXPIRE_DATE);
        } catch (Exception e) {
            // A parse failure counts as not expiring soon.
            return false;
        }
        if (expireDate == null) {
            return false;
        }
        long expireTime = expireDate.getTime();
        
        // The product 86,400,000 fits in an int before it is widened to long.
        long oneDayInMillis = 24 * 60 * 60 * 1000;
        // Integer division truncates toward zero: 6.9 days left gives 6 and returns true, 7.2 days
        // gives 7 and returns false, and a past date gives a negative count, also true.
        long daysUntilExpiry = (expireTime - currentTime) / oneDayInMillis;
        
        return daysUntilExpiry <= 6;
    }
}
