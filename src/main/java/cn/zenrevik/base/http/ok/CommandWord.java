package cn.zenrevik.base.http.ok;

/**
 * 请求的用途，用于流量统计：CDN 播放、预取、下载（含分段 TS、5.1 和 24bit/96kHz 音源），或其它。
 */
public enum CommandWord {
    OTHER,
    CDN_PLAY,
    CDN_PREFETCH,
    CDN_DOWN,
    CDN_PLAY_TS,
    CDN_PREFETCH_TS,
    CDN_DOWNLOAD_TS,
    CDN_51,
    CDN_2496
}
