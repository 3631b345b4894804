/*
 * Builds a SkinPack from the JSON text of a skin.conf, returning null when the text is not valid
 * JSON. Missing keys fall back to optString's empty string and optLong/optInt's 0. A pack with a
 * skinUrl becomes type 3, with its key and id taken from skinUrl and skinId; any other pack is
 * type 2.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

public class SkinPackParser {
    private static final String TAG = "c";
    public static SkinPack parse(String source) {
        JSONObject json = null;
        try {
            json = new JSONObject(source);
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:parse ", e);
        }

        SkinPack pack = null;
        if (json != null) {
            pack = new SkinPack();
            pack.setSummary(json.optString("skinCover"));
            pack.setAuthor(json.optString("skinName"));
            String skinPath = json.optString("skinPath");
            pack.setId(json.optLong("id")); //皮肤id
            
            KwLogger.info(TAG, "skinPath: " + skinPath);
            // skinPath becomes the name, which SkinManager uses as the storage folder, the asset
            // folder and the saved skin key.
            pack.setName(skinPath);
            pack.setUrl(json.optString("skinThumbnailPath"));//skinThumbnailPath

            pack.setNightUrl(json.optString("skinThumbnailVerticalPath"));

            pack.setPreview(json.optString("skinFile"));//skinFile
            // Without needPay, the cacheable flag keeps whatever SkinPack starts with.
            if (json.has("needPay")) {//needPay true需要支付
                pack.setCacheable(json.optBoolean("needPay"));
            }

            //本地皮肤版本号
            if (json.has("versionCode")) {
                pack.setVersion(json.optInt("versionCode"));//需要更新时使用
            }

            if (json.has("skinUrl")) {
                pack.setType(3);
                pack.setKey(json.optString("skinUrl"));

                // Replaces the id set from "id"; a missing skinId gives 0.
                pack.setId(json.optLong("skinId"));//皮肤id
            } else {
                pack.setType(2);
            }
        }
        return pack;
    }
}
