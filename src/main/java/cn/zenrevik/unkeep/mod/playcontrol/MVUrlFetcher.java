/*
 * Runnable that looks up an MV address for rid at the chosen quality and reports it to owner
 * through notifyUrl. It sends one synchronous GET, logs the HTTP outcome, then scans the UTF-8
 * body line by line for the first non-empty url= value, and a missing body, no such line or a
 * thrown error all report null.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.util.NativeStringBridge;

class MVUrlFetcher implements Runnable {
    @Override
    public void run() {
        try {
            // LOW asks for MP4L, while HIGH and BD both ask for MP4.
            String requestUrl = NativeStringBridge.V0(this.rid, this.quality == MVAntistealing.Quality.LOW ? "MP4L" : "MP4");
            String serverIp = HttpUtil.resolveUrlHostIp(requestUrl);
            HttpResult httpResult = new HttpClient().syncGet(requestUrl);
            String result = null;
            if (httpResult != null) {
                httpResult.serverIP = serverIp;
                if (httpResult.isOk() && httpResult.data != null) {
                    result = httpResult.dataToString("UTF-8");
                }
            }
            // Logged even when httpResult is null or not OK, before the body is examined.
            CgiLogSender.send(new CgiLogSender.CgiLogBuilder("ANTI_STEALING_MV").setHttpResult(httpResult));
            if (result == null) {
                this.owner.notifyUrl((String) null);
                return;
            }
            // The pattern splits on a bare LF or on CRLF, so a body of a=1, CRLF, url= abc gives
            // the lines a=1 and url= abc.
            String[] lines = result.split("\\n|\\r\\n");
            int i = 0;
            for (int length = lines.length; i < length; ++i) {
                String line = lines[i];
                if (line.startsWith("url=")) {
                    int separatorPos = line.indexOf("=");
                    if (separatorPos != -1) {
                        // The line starts with url=, so the = is at index 3 and "url= abc " yields
                        // abc; a blank value is skipped and the scan moves on to later lines.
                        String mvUrl = line.substring(separatorPos + 1).trim();
                        if (!TextUtils.isEmpty(mvUrl)) {
                            this.owner.notifyUrl(mvUrl);
                            return;
                        }
                    }
                }
            }
            this.owner.notifyUrl((String) null);
        } catch (Throwable t) {
            this.owner.notifyUrl((String) null);
            KwLogger.error("MVAntistealing", "e:" + t.getMessage());
        }
    }

    long rid;

    MVAntistealing owner;

    MVAntistealing.Quality quality;
}
