/*
 * Declares how a track is turned into a download key. Callers fill a RequestParam, call request,
 * check isRunning, and afterwards read getResult or getUrl. Each implementation reports the key
 * through its own callback.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import downloadkey.KeyInfo;

/**
 * 防盗链链接处理
 */
public interface AntiStealer<T extends KeyInfo> {

    HttpResult getResult();

    String getUrl();

    void request(RequestParam param);

    void cancel();

    boolean isRunning();

    /**
     * 请求防盗链参数
     */
    class RequestParam {
        public long getMusicId() {
            // Returns -1 when no music is set, so callers get a sentinel id instead of a
            // NullPointerException.
            return music != null ? music.rid : -1;
        }

        public Music music; // 歌曲
        public int quality; // 音质
        public int type; // 下载类型
        public String signature; // 签名

        @Override
        public String toString() {
            return "RequestParam{" +
                    "music=" + music +
                    ", quality=" + quality +
                    ", type=" + type +
                    ", sig='" + signature + '\'' +
                    '}';
        }
    }
}
