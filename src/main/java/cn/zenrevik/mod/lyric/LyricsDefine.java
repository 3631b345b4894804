/*
 * Shared lyric definitions: the layout width used when slicing lyrics; enums for download status,
 * request protocol, lyric format and search status; and small holders for a fetch result, a time
 * span and layout sizes.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.util.AppInfo2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class LyricsDefine {
    /**
     * Computed once when the class loads, so a later change to screenWidth is not seen. A width of
     * 0 falls back to 400; otherwise the value is 3/8 of the width in integer math, for example
     * 1080 gives 3240 / 8 = 405.
     */
    public static int lyricsSize = AppInfo2.screenWidth == 0 ? 400 : (3 * AppInfo2.screenWidth) / 8;

    /**
     * 歌词下载类型
     */
    public enum DownloadStatus {
        /**
         * 歌词开始下载
         */
        BEGIN,
        /**
         * 歌词下载成功
         */
        SUCCESS,
        /**
         * 歌词下载失败
         */
        FAILED,
        /***
         * 未找到歌词
         */
        NONE;

    }



    /**
     * 请求协议类型
     */
    public enum ProtocolType {
        LIST,
        CONTENT,

        NONE;
    }



    /**
     * 歌词类型
     */
    public static enum LyricsType {
        /**
         * normal lrc
         */
        LRC,
        /**
         * extended lrc
         */
        LRCX,
        /**
         * plain text
         */
        TXT;

        /**
         * whether the lyrics type is extended type
         *
         * @return True if this type is extended or else return False
         */
        public boolean isLrcx() {
            // When this switch bit is set and SwordProxy reports the call as supported, its boxed
            // result replaces the equality test below.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[756] >> 4 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6053);
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
            }
            // Only LRCX counts as extended; LRC and TXT give false.
            return this.equals(LRCX);
        }
    }

    /**
     * 歌词搜索结果贮存类
     */
    public static class LyricsFetchResult {
        /**
         * 歌词地址
         */
        String url;
        /**
         * 歌词内容
         */
        String content;
        /**
         * 歌词类型
         */
        LyricsType type;
        /**
         * 是否缓存
         */
        boolean fromCache;
    }

    public static class LyricsTiming {
        public int startTime;//开始时间
        public int endTime;//结束时间
    }

    /**
     * Sizes are boxed Integers, so each stays null until assigned instead of defaulting to 0.
     */
    public static class LyricsLayout {
        Integer width;
        Integer height;
        Integer lineHeight;
        Integer padding;
        Integer margin;
    }

    public enum LyricsSearchStatus {
        /**
         * 初始化
         */
        INITIALIZATION,
        /**
         * 搜索中
         */
        SEARCHING,
        /**
         * 成功找到歌词
         */
        SUCCESS,
        /**
         * 未找到歌词
         */
        FAIL,
        /**
         * 搜索被取消
         */
        CANCEL;
    }



}
