/*
 * Builds the request URL from the track's rid using NativeStringBridge.buildTryUrl. It parses the
 * JSON reply into an OffsetKeyInfo holding a start/end pair, the URL, the bitrate and the format,
 * all taken from the first entry of "songs". getSourceType reports 2 to the base class.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeStringBridge;
import downloadkey.OffsetKeyInfo;

import org.json.JSONObject;

public class TryMusicAntiStealingLoader extends BaseAntiStealing<OffsetKeyInfo> {

    private static final String TAG = "TryMusicAntiStealing";

    public TryMusicAntiStealingLoader(AntiStealingCallback<OffsetKeyInfo> listener, Handler handler) {
        super(TAG, handler);
        setCallback(listener);
    }

    @Override
    protected int getSourceType() {
        return 2;
    }

    @Override
    protected String buildUrl(RequestParam param) {
        return NativeStringBridge.buildTryUrl(param.music.rid);
    }

    @Override
    protected OffsetKeyInfo parseResult(String data) {
        OffsetKeyInfo result = null;
        try {
            KwLogger.info(TAG, "playProcess -> TryMusicAntiStealingResult resultStr:" + data);
            JSONObject rootj = new JSONObject(data);

            // Only a result of "ok", in any letter case, produces an info; anything else returns
            // null.
            if ("ok".equalsIgnoreCase(rootj.optString("result"))) {
                // A missing or empty "songs" array makes cdj null. The NullPointerException that
                // follows is caught below, so the method returns null.
                JSONObject cdj = rootj.optJSONArray("songs").optJSONObject(0);
                OffsetKeyInfo info = new OffsetKeyInfo();
                // Start and end default to 0 when the keys are missing.
                info.setPrimaryValue(cdj.optInt("start"));
                info.setSecondaryValue(cdj.optInt("end"));
                if (AppConfig.isHttpsEnabled()) {
                    info.url = cdj.optString("https");
                }else{
                    info.url = cdj.optString("url");
                }
                info.flags = cdj.optInt("br");
                info.path = cdj.optString("format");
                result = info;
            }
        } catch (Exception e) {
            KwLogger.error(TAG, "playProcess -> TryMusicAntiStealingResult parse :" + e.getMessage()
                    + " resultStr:" + data);
        }
        return result;
    }
}
