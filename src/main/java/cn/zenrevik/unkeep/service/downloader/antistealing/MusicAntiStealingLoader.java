/*
 * Resolves the key for playing or downloading a track, in two stages. buildUrl picks a quality
 * label and a bitrate, taking them from the track's own resource where it can and otherwise from
 * DownloadQualityMapper. It then selects a token and a timestamp for that bitrate from the track's
 * token JSON, and passes everything to NativeStringBridge.e2 to form the request URL. parseResult
 * turns the response body into a KeyInfo: it reads a JSON "data" object when the body parses as
 * JSON, and otherwise reads key=value lines. Both token helpers pick the same source string, in
 * the same order of precedence.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.base.util.Zpga201Profile;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.unkeep.service.downloader.DownloadQualityMapper;
import downloadkey.KeyInfo;

import org.json.JSONObject;

public class MusicAntiStealingLoader extends BaseAntiStealing<KeyInfo> {

    private static final String TAG = "MusicAntiStealing";

    /**
     * Hands the tag and handler to the base class and registers the listener as the callback that
     * receives results.
     */
    public MusicAntiStealingLoader(AntiStealingCallback<KeyInfo> listener, Handler handler) {
        super(TAG, handler);
        setCallback(listener);
    }

    /**
     * Starts from music.tokenTimestamp and replaces it only when tokens are enabled; the bitrate
     * argument plays no part. An empty or malformed token string throws inside the try, so the
     * stored tokenTimestamp is returned unchanged.
     */
    private long getTimeStamp(Music music, int requestType, int bitrate) {
        long result = music.tokenTimestamp;
        if (music.tokenEnabled) {
            // Source precedence is tokenInfo first, then songTokenInfo for SONG requests, or
            // otherTokenInfo for any other request type.
            String tokenStrs = music.tokenInfo;
            if (TextUtils.isEmpty(tokenStrs)) {
                if (requestType == DownType.SONG.ordinal()) {
                    tokenStrs = music.songTokenInfo;
                }else {
                    tokenStrs = music.otherTokenInfo;
                }
            }
            try {
                JSONObject jsonObj = new JSONObject(tokenStrs);
                // optLong yields 0 when the parsed JSON has no "timestamp" key, so a valid token
                // without that key returns 0, not tokenTimestamp.
                result = jsonObj.optLong("timestamp");
            } catch (Exception e) {
                KwLogger.error(TAG, " m:getTimeStamp" + e.getMessage());
                return result;
            }
            KwLogger.error(TAG, "playProcess ->  getTimeStamp:" + result);
        }
        return result;
    }

    /**
     * Returns null when no token string is available or the JSON fails to parse, and an empty
     * string when the chosen band key is absent, because optString defaults to "". Example:
     * bitrate 128 reads "H", 320 reads "S" and 1411 reads "F".
     */
    private String getToken(Music music, int requestType, int bitrate) {
        String tokenStrs = music.tokenInfo;
        if (TextUtils.isEmpty(tokenStrs)) {
            if (requestType == DownType.SONG.ordinal()) {
                tokenStrs = music.songTokenInfo;
            }else {
                tokenStrs = music.otherTokenInfo;
            }
        }
        String result = null;
        if (TextUtils.isEmpty(tokenStrs)) {
            KwLogger.info(TAG, "playProcess -> getToken -> tokenStrs: null");
            return result;
        }
        try {
            KwLogger.info(TAG, "playProcess -> getToken -> tokenStrs:" + tokenStrs + " bitrate:" + bitrate);
            JSONObject jsonObj = new JSONObject(tokenStrs);
            // The bands are tested in rising order, so each branch covers only the values above
            // the previous bound; a bitrate of 0 or less falls into the first band.
            if (bitrate <= 96){
                result = jsonObj.optString("L");
            }else if(bitrate <= 128){
                result = jsonObj.optString("H");
            }else if(bitrate <= 999){
                result = jsonObj.optString("S");
            }else if(bitrate <= 2000){
                result = jsonObj.optString("F");
            }else if(bitrate <= 4000){
                result = jsonObj.optString("HR");
            }else if(bitrate < 20000){
                result = jsonObj.optString("DB");
            }else if(bitrate <= Zpga201Profile.getInstance().getVersionCode()){
                result = jsonObj.optString(Zpga201Profile.getInstance().getDisplayName());
            }else if(bitrate <= 20900){
                result = jsonObj.optString("ZPLY");
            }else{
                result = jsonObj.optString("L");
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "m:getToken " + e.getMessage());
        }
        return result;
    }

    @Override
    protected String buildUrl(RequestParam param) {
        MusicQuality quality = MusicQuality.fromOrdinal(param.quality);
        DownType type = DownType.fromOrdinal(param.type);
        String qualityString = null;
        int bitrate = 0;
        // For a concrete quality, the track's resource supplies the label and bitrate only if its
        // bitrate is at least 48. AUTO, a missing resource or a lower bitrate leaves both unset,
        // to be filled in from the mapper.
        if (quality != MusicQuality.AUTO) {
            NetResource resource = param.music.getResource(quality);
            if ((resource != null) && (resource.bitrate >= 48)) {
                // A 192 kbps resource requested as HIGHQUALITY is requested as 128 kbps: format
                // "MP3" gives "128kmp3" with bitrate 128, while a 320 kbps "AAC" resource gives
                // "320kaac".
                if ((resource.bitrate == 192) && (quality == MusicQuality.HIGHQUALITY)) {
                    qualityString = ("128k" + resource.format).toLowerCase();
                    bitrate = 128;
                }else {
                    qualityString = (resource.bitrate + "k" + resource.format).toLowerCase();
                    bitrate = resource.bitrate;
                }
            }
        }
        // The label and the bitrate fall back to the mapper independently of each other.
        if (qualityString == null) {
            qualityString = DownloadQualityMapper.getQualityName(quality, type);
        }
        if (bitrate == 0) {
            bitrate = DownloadQualityMapper.getBitrate(quality, type);
        }
        // The token and timestamp are looked up with the final bitrate, so a bitrate that came
        // from the mapper also decides the token band.
        String token = getToken(param.music, param.type, bitrate);
        long ist = getTimeStamp(param.music, param.type, bitrate);
        // This depends on MusicQuality ordinal order: LOSSLESS and every later quality also accept
        // flac.
        String supportFormat = param.quality >= MusicQuality.LOSSLESS.ordinal() ? "flac|mp3|aac" : "mp3|aac";
        return NativeStringBridge.e2(param.music.rid, supportFormat, qualityString, param.signature, "bitrate", token, ist, type);
    }

    @Override
    protected KeyInfo parseResult(String data) {
        KeyInfo result = null;
        JSONObject infoObject = null;
        try {
            infoObject = new JSONObject(data);
        } catch (Exception e) {
            KwLogger.error(TAG, "m:parse" + e.getMessage());
        }
        // The JSON form requires url, format and sig, while bitrate and ekey are optional.
        if (infoObject != null) {
            JSONObject resultData = infoObject.optJSONObject("data");
            if (resultData != null) {
                int bitrate = resultData.optInt("bitrate");
                String sig = resultData.optString("sig");
                String format = resultData.optString("format");
                String url = resultData.optString("url");
                // With HTTPS enabled, "surl" replaces "url" entirely, so an empty "surl" rejects
                // the response even when "url" is present.
                if (AppConfig.isHttpsEnabled()) {
                    url = resultData.optString("surl");
                }
                String name = resultData.optString("ekey");
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(format) || TextUtils.isEmpty(sig)) {
                    KwLogger.warn(TAG, "data: " + data);
                    KwLogger.warn(TAG, "json parse url + " + url + " format: " + format + " sig: " + sig);
                }else {
                    // The fields map as follows: flags holds the bitrate, path the format, code
                    // the sig and fileName the ekey.
                    result = new KeyInfo();
                    result.url = url;
                    result.flags = bitrate;
                    result.path = format;
                    result.code = sig;
                    result.fileName = name;
                }
            }else {
                KwLogger.info(TAG, "resultData is null data: " + data);
            }
        }else {
            // Fallback: plain "key=value" lines
            String[] items = data.split("\\n|\\r\\n");
            // Fewer than three lines cannot carry url, format and sig, so the response is
            // rejected.
            if (items.length < 3) {
                KwLogger.warn(TAG, "items lenght < 3: " + data);
                result = null;
            } else {
                result = new KeyInfo();
                int eq = -1;
                int bitrate = 0;
                String value = null;
                // Lines without '=' are ignored, and the value is everything after the first '='.
                // A repeated key keeps its last value, and fileName is never set on this path.
                for (String item : items) {
                    eq = item.indexOf("=");
                    if (eq != -1) {
                        value = item.substring(eq + 1).trim();
                        if (item.startsWith("format=")) {
                            result.path = value;
                        } else if (item.startsWith("bitrate=")) {
                            // An unparsable bitrate is logged, and flags keeps its default.
                            try {
                                bitrate = NumberParser.parseInt(value);
                                result.flags = bitrate;
                            } catch (NumberFormatException e) {
                                KwLogger.errorWithThrowable(TAG, "m:parse", e);
                            }
                        } else if (item.startsWith("url=")) {
                            result.url = value;
                        } else if (item.startsWith("sig=")) {
                            result.code = value;
                        }
                    }
                }

                // The line form requires the same three fields as the JSON form, and returns null
                // if any is empty.
                if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.path)
                        || TextUtils.isEmpty(result.code)) {
                    KwLogger.warn(TAG, "data: " + data);
                    KwLogger.warn(TAG, "result.url + " + result.url + " result.format: " + result.path + " result.sig: " + result.code);
                    result = null;
                }
            }
        }
        return result;
    }
}
