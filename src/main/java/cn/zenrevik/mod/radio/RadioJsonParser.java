/*
 * Turns radio JSON responses into song objects. Music is used for playback and MusicInfo for
 * online sections. Each list parser decodes the bytes as UTF-8 and accepts only a "success" state.
 * It saves the response's offset in configuration, where RadioAccessorImpl reads it back for the
 * next page. It then maps each entry of "lists" through the single-item parser.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.unkeep.base.utils.PayInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.PayFlags;

/**
 * 对返回的json串进行解析
 */
public class RadioJsonParser {
    private static String TAG = "RadioJsonParser";

    /**
     * Returns null when the object is missing or its "id" does not parse to a positive number;
     * otherwise id and rid hold the same value.
     */
    protected static Music parseMusic(JSONObject data) {
        if (data == null) {
            LegacyLogger.warn(TAG, "[getMusicInfo] empty param");
            return null;
        }
        Music music = new Music();

        music.id = music.rid = NumberParser.parseLong(data.optString("id"));
        if (music.rid <= 0) {
            LegacyLogger.info(TAG, "[getMusicInfo] rid invalid: " + data.optString("id"));
            return null;
        }
        music.artist = data.optString("artist");
        music.name = data.optString("songname");
        music.artistId = data.optInt("artistid");
        JSONObject mtoken = data.optJSONObject("token");
        // Pay details are parsed from the whole object first; the try block then sets paytag, pay
        // flags, tpay and quality info.
        PayInfoUtils.parseMusicPayInfo(music, data);

        try {
            int paytag = NumberParser.parseInt(data.optString("paytag"));
            music.setPayTag(paytag);
            // The pay flag is looked up by a key built from the paytag value.
            music.setPayInfo(PayFlags.fromKey("kuwo" + paytag));
            music.tpay = NumberParser.parseInt(data.optString("tpay"));
            int fpay = data.optInt("fpay", 0);
            String mi = data.optString("minfo");
            String n_mi = data.optString("n_minfo");
            // A non-empty "n_minfo" takes priority over "minfo".
            if (NumberParser.isNotEmpty(n_mi)) {
                music.setMinfo(n_mi);
            } else {
                music.setMinfo(mi);
            }
        } catch (Exception e) {
            KwLogger.error(TAG, " m:getMusic " + e.getMessage());
        }
        music.overseasCopyright = data.optString("overseas_copyright");
        music.duration = data.optInt("duration");
        music.album = data.optString("album");
        music.setTraceId(data.optString("traceid"));
        return music;
    }

    /**
     * Same checks as parseMusic, but it fills a MusicInfo. Pay info comes from the "payInfo"
     * string and is applied before the rid check.
     */
    protected static MusicInfo parseMusicInfo(JSONObject data) {
        if (data == null) {
            LegacyLogger.warn(TAG, "[getMusicInfo] empty param");
            return null;
        }
        MusicInfo music = new MusicInfo();
        PayInfoUtils.parseMusicInfoPayInfo(music, data.optString("payInfo"));
        music.setRid(NumberParser.parseLong(data.optString("id")));
        if (music.getRid() <= 0) {
            LegacyLogger.info(TAG, "[getMusicInfo] rid invalid: " + data.optString("id"));
            return null;
        }
        music.setArtist(data.optString("artist"));
        music.setName(data.optString("songname"));

        try {
            music.setPayTag(NumberParser.parseInt(data.optString("paytag")));
            music.setTpay(NumberParser.parseInt(data.optString("tpay")));
            music.setFpay(data.optString("fpay"));
            String mi = data.optString("minfo");
            String n_mi = data.optString("n_minfo");
            if (NumberParser.isNotEmpty(n_mi)) {
                music.setMinfo(n_mi);
            } else
                music.setMinfo(mi);
        } catch (Exception e) {
            KwLogger.error(TAG, " m:getMusicInfo " + e.getMessage());
        }
        music.setOverseasCopyright(data.optString("overseas_copyright"));
        music.setDuration(data.optInt("duration"));
        music.setAlbum(data.optString("album"));
        return music;
    }

    /**
     * Returns null when the bytes can't be decoded, the JSON is invalid or the state is not
     * "success". Returns an empty list when the state is "success" but "lists" is missing or
     * empty.
     */
    public static List<Music> parseMusicList(byte[] data, int fid, String radioName) {
        String content = null;
        JSONObject jsonData = null;
        List<Music> musicList = null;

        try {
            content = new String(data, "utf-8");
            jsonData = new JSONObject(content);
            String state = jsonData.optString("state");
            if ("success".equalsIgnoreCase(state)) {
                int offset = jsonData.optInt("offset");
                // Stores the next paging offset before the songs are parsed, so it is saved even
                // if parsing later fails; a missing "offset" is stored as 0.
                ConfMgr.putLong("quku", "radio" + fid, offset, false);
                LegacyLogger.infoSecondary("RadioOffset","set fid = " + fid + "offset = " + offset);
                JSONArray lists = jsonData.optJSONArray("lists");
                musicList = new ArrayList<Music>();
                if (lists != null && lists.length() > 0) {
                    JSONObject obj = null;
                    Music music = null;
                    for (int i = 0; i < lists.length(); ++i) {
                        obj = lists.optJSONObject(i);
                        // An entry that fails parseMusic is still added as null, so the list has
                        // one slot per JSON entry.
                        music = parseMusic(obj);
                        if (music != null) {
                            // Both source fields get the caller's radio name; RadioMgrImpl later
                            // shows this value as the song's source.
                            music.source = radioName;
                            music.sourceInfo = radioName;
                        }
                        musicList.add(music);
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:parse ", e);
        }
        return musicList;
    }

    /**
     * Same flow as parseMusicList, with MusicInfo items and no source stamping; a rejected entry
     * is also added as null.
     */
    public static List<MusicInfo> parseMusicInfoList(byte[] data, int fid) {
        String content = null;
        JSONObject jsonData = null;
        List<MusicInfo> musicList = null;

        try {
            content = new String(data, "utf-8");
            jsonData = new JSONObject(content);
            String state = jsonData.optString("state");
            if ("success".equalsIgnoreCase(state)) {
                int offset = jsonData.optInt("offset");
                ConfMgr.putLong("quku", "radio" + fid, offset, false);
                LegacyLogger.infoSecondary("RadioOffset","set fid = " + fid + "offset = " + offset);
                JSONArray lists = jsonData.optJSONArray("lists");
                musicList = new ArrayList<MusicInfo>();
                if (lists != null && lists.length() > 0) {
                    JSONObject obj = null;
                    MusicInfo music = null;
                    for (int i = 0; i < lists.length(); ++i) {
                        obj = lists.optJSONObject(i);
                        music = parseMusicInfo(obj);
                        musicList.add(music);
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:parseInfo ", e);
        }
        return musicList;
    }
}
