package app.login.parse;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.unkeep.base.utils.PayInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayFlags;

public class SingleMusicParser {
    /**
     * Never throws despite the declared JSONException: the whole body sits inside a catch of
     * Exception, and the Music is returned with whatever fields were set before the failure.
     */
    public static Music parseForApi(JSONObject object) throws JSONException {
        Music music = new Music();

        try{
            String releaseDate = object.optString("releaseDate");

            JSONArray musicSizeArray = object.optJSONArray("musicSize");
            List<MusicSizeInfo> mfs = new ArrayList<>();
            if (musicSizeArray != null) {
                for (int i = 0; i < musicSizeArray.length(); i++) {
                    JSONObject sizeObject = musicSizeArray.optJSONObject(i);
                    MusicSizeInfo mf = new MusicSizeInfo();
                    mf.setSize(sizeObject.optString("size"));
                    mf.setFormat(sizeObject.optString("format"));
                    mfs.add(mf);
                }
            }

            JSONArray noVipFormatArray = object.optJSONArray("noVipFormat");
            List<String> noVipFormats = new ArrayList<>();
            if (noVipFormatArray != null && noVipFormatArray.length() > 0) {
                for (int j = 0; j < noVipFormatArray.length(); j++) {
                    noVipFormats.add(String.valueOf(noVipFormatArray.get(j)));
                }
            }

            JSONArray formatArray = object.optJSONArray("format");
            List<String> formats = new ArrayList<>();
            if (formatArray != null && formatArray.length() > 0) {
                for (int k = 0; k < formatArray.length(); k++) {
                    formats.add(String.valueOf(formatArray.get(k)));
                }
            }

            music.albumId = object.optInt("albumId");
            music.album = object.optString("album");
            music.artistId = object.optLong("artistId");
            music.artist = object.optString("artist");


            music.pic = object.optString("pic");
            // An empty or missing pic falls back to pic300; if both are missing, pic stays an
            // empty string.
            if (TextUtils.isEmpty(music.pic)) {
                music.pic = object.optString("pic300");
            }
            music.duration = object.optInt("duration");

            music.name = object.optString("name");
            // The same fallback applies to the title: name first, then songName.
            if (TextUtils.isEmpty(music.name)) {
                music.name = object.optString("songName");
            }

            music.setMinfo(object.optString("minfo"));
            // The server's id is the song's rid, which the rest of the program reads.
            music.rid = music.id = object.optLong("id");
            music.overseasPay= object.optInt("overseasPay");
            music.overseasCopyright = object.optString("overseasCopyright");
            // Only the exact string 1 sets hasMv; any other value or a missing key gives false.
            music.hasMv = "1".equals(object.optString("mvFlag"));

        }catch (Exception e){
            KwLogger.errorWithThrowable("SingleMusicParserUtils", "m:parseMusicForApi", e);
        }
        return music;
    }

    public static Music parse(JSONObject object) {
        return parseWithFlag(object, false);
    }

    public static Music parseWithFlag(JSONObject object, boolean flag) {
        Music music = new Music();
        try {
            long id;
            String name = object.optString("name");

            String singerName = object.optString("artist");
            String albumName = object.optString("album");
            int time = object.optInt("duration");
            int pay = object.optInt("pay");

            int acpay = object.optInt("tpay");
            id = object.optLong("id");
            long albumId = object.optLong("albumId");
            String releaseDate;
            int copyright = object.optInt("copyright");

            long singerId = object.optLong("artistId");
            String newMinfo = object.optString("n_minfo");

            // The warning is only logged; parsing continues and falls back to minfo below.
            if (AppConfig.isLoginEnabled() && TextUtils.isEmpty(newMinfo)) {
                KwLogger.warn("SingleMusicParserUtils", "n_minfo is null");
            }

            // The token is read only for limited-exemption songs; otherwise music.token is left
            // untouched.
            if (object.optBoolean("isLimitedExemption")) {
                music.limitedExemption = true;
                music.token = object.optString("token");
            }

            String minfo = object.optString("minfo");
            int soverseaspay = object.optInt("overseasPay");
            String soverseascopyright = object.optString("overseasCopyright");

            releaseDate = object.optString("releaseDate");
            music.tpay = acpay;
            // tpayEnabled is only ever set here, never cleared: tpay 2 sets it, while tpay 0
            // leaves the Music's initial value.
            if (acpay != 0) {

                music.tpayEnabled = true;
            }

            music.rid = music.id = id;
            music.name = name;
            music.artistId = singerId;
            music.artist = singerName;

            music.albumId = albumId;
            music.album = albumName;
            music.duration = time;
            music.overseasCopyright = soverseascopyright;
            music.overseasPay = soverseaspay;
            // The pay flags are looked up by a key made of a fixed prefix followed by the pay
            // number, so pay 3 gives the prefix then 3.
            music.setPayInfo(PayFlags.fromKey("kuwo" + pay));

            music.setPay(pay);
            // n_minfo wins when non-empty; otherwise the minfo field is used.
            if (!TextUtils.isEmpty(newMinfo)) {
                music.setMinfo(newMinfo);
            } else {
                music.setMinfo(minfo);
            }

            music.pic = object.optString("pic");


            music.hasMv = "1".equals(object.optString("mvFlag"));
            music.isStar = object.optInt("isstar");
            PayInfoUtils.applyPayInfo(music, object.optJSONObject("payInfo"));
            if (flag) {
                return music;
            }
            if (copyright == 0) {
                music.hasCopyright = false;
                return music;
            }


            music.hasCopyright = true;

        } catch (Exception e) {
            // Errors are only printed, so the caller still gets a Music back, possibly without id
            // or name set.
            e.printStackTrace();
        }
        return music;
    }
}
