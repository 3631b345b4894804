/*
 * Builds lookup keys from a resource id, bitrate and format, and stores or reads the matching ekey
 * strings in the sec_ekey section of ConfMgr. saveEKey decodes and decrypts an incoming ekey,
 * strips the device id from it and stores it under the key from getStringKey. The three-argument
 * getEKey reads with that same key, so both must build it the same way to match.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.Zpga201Profile;

import crypto.CipherUtil;
import codec.StringCodec;

public class EKeyUtil {
    
    private static final String TAG = "EKeyUtil";
    
    public static String checkFormat(int bitrate, String format) {
        //兼容format为空的情况
        if (MusicFormat.parse(format) == MusicFormat.NONE) {
            // Only reached when the format is not recognised, a fallback is picked from the
            // bitrate: up to 96 gives AAC, 97 to 999 gives MP3, and above that FLAC or MFLAC.
            if (bitrate <= 96) {
                //如果码率<=96，则为aac
                format = MusicFormat.AAC.getValue();
            } else if (bitrate <= 999) {
                //大于96，否则为mp3
                format = MusicFormat.MP3.getValue();
            } else {
                // Above 999 the bitrate is compared with the profile's version code: FLAC when it
                // does not exceed it, MFLAC otherwise.
                if (bitrate <= Zpga201Profile.getInstance().getVersionCode()) {
                    format = MusicFormat.FLAC.getValue();
                } else {
                    format = MusicFormat.MFLAC.getValue();
                }
            }
        }

        return format;
    }
    
    public static String getEKey(long rid, int bitrate, String format) {
        format = checkFormat(bitrate, format);
        String strKey = getStringKey(rid, bitrate, format);

        // An empty string comes back when no ekey was saved under this key.
        return ConfMgr.getString("sec_ekey", strKey, "");
    }

    public static String getEKey(long rid, String format) {

        // Unlike getStringKey, this key has no bitrate and the format is not normalised, so it
        // only matches a stored entry whose key has this rid-format shape.
        String strKey = rid + "-" + format;
        strKey = strKey.toLowerCase();
        KwLogger.error(TAG, "playProcess -> getEKey strKey:" + strKey);
        return ConfMgr.getString("sec_ekey", strKey, "");
    }


    public static String getEncryptFormat(int bitrate, String format) {
        format = checkFormat(bitrate, format);

        // For example, bitrate 320 with an unrecognised format becomes 320k followed by the MP3
        // value, lowercased.
        String encryptFormat = bitrate + "k" + format;
        encryptFormat = encryptFormat.toLowerCase();

        return encryptFormat;
    }

    private static String getStringKey(long rid, int bitrate, String format) {
        format = checkFormat(bitrate, format);
        // For rid 123 and bitrate 128 this yields 123-128k followed by the format, all lowercased,
        // so case differences in the format do not create separate entries.
        String strKey = rid + "-" + bitrate + "k" + format;
        strKey = strKey.toLowerCase();
        return strKey;
    }

    public static void saveEKey(String eKey, long rid, int bitrate, String format) {
        KwLogger.info(TAG, "playProcess -> saveEKey rid" + rid + " bit" + bitrate + " format" + format);
        if (!TextUtils.isEmpty(eKey)) {
            try {
                byte[] aesDecodeBuffer = StringCodec.decode(eKey);
                // A decode or decrypt failure leaves eKey empty, which skips the store below.
                eKey = new String(CipherUtil.decrypt(aesDecodeBuffer, CipherUtil.DEFAULT_KEY)).trim();
            } catch (Exception e) {
                KwLogger.errorWithThrowable(TAG, " m:saveEKey ", e);
                eKey = "";
            }

            KwLogger.info(TAG, "playProcess -> saveEKey eKey decoded, empty: " + TextUtils.isEmpty(eKey));

            // get device id
            String deviceId = AppInfo2.getDeviceId();
            if (!TextUtils.isEmpty(eKey)) {
                String strKey = getStringKey(rid, bitrate, format);
                // Every occurrence of this device's id is removed before the value is stored.
                eKey = eKey.replace(deviceId, "");
                KwLogger.info(TAG, "playProcess -> saveEKey DeviceInfo.DEVICE_ID:" + deviceId + " strKey:" + strKey);
                ConfMgr.putString("sec_ekey", strKey, eKey, false);
            }
        }

    }
}
