package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "payInfo" object that songs carry in the lists: "play" and "download" hold, per
 * quality, whether listening and downloading must be paid for (one digit per quality, '1' paid),
 * and "tpay"/"fpay" the trial and free flags.
 */
public final class PayInfoUtils {
    private static final String TAG = "PayInfoUtils";

    private PayInfoUtils() {
    }

    /**
     * Applies the "payInfo" object of a song's JSON to the song; a song without one is left as it
     * is.
     */
    public static void parseMusicPayInfo(Music music, JSONObject songJson) {
        if (music == null || songJson == null) {
            return;
        }
        applyPayInfo(music, songJson.optJSONObject("payInfo"));
    }

    /**
     * Copies the pay strings of a payInfo object to the song. A null object changes nothing.
     */
    public static void applyPayInfo(Music music, JSONObject payInfo) {
        if (music == null || payInfo == null) {
            return;
        }
        if (payInfo.has("play")) {
            music.playPay = payInfo.optString("play");
        }
        if (payInfo.has("download")) {
            music.downloadPay = payInfo.optString("download");
        }
        if (payInfo.has("tpay")) {
            music.tpay = payInfo.optInt("tpay");
            music.tpayEnabled = music.tpay != 0;
        }
    }

    /**
     * Takes the trial and free flags of a payInfo JSON string into the library entry. An empty or
     * malformed string changes nothing.
     */
    public static void parseMusicInfoPayInfo(MusicInfo musicInfo, String payInfo) {
        if (musicInfo == null || TextUtils.isEmpty(payInfo)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payInfo);
            if (json.has("tpay")) {
                musicInfo.setTpay(json.optInt("tpay"));
            }
            if (json.has("fpay")) {
                musicInfo.setFpay(json.optString("fpay"));
            }
        } catch (JSONException e) {
            KwLogger.warn(TAG, "payInfo is not json: " + e.getMessage());
        }
    }
}
