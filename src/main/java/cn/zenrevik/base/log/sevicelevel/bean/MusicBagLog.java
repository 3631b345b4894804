/*
 * Log bean for music bag pages whose action name comes from its LogType; only PageFrom events add
 * page and track origin to the description.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class MusicBagLog extends BaseLog {
    private LogType logType;
    private String pageFrom;
    private Music music;

    public LogType getLogType() {
        return this.logType;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    /**
     * A null pageFrom is replaced by "" and stored back, and a missing track is reported as
     * MUSICFROM:0, for example "...|PAGEFROM:home|MUSICFROM:0".
     */
    @Override
    public String describe() {
        if (getLogType() == LogType.PageFrom) {
            if (this.pageFrom == null) {
                this.pageFrom = "";
            }
            if (this.music != null) {
                return super.describe() + "|PAGEFROM:" + this.pageFrom + "|MUSICFROM:" + this.music.rid;
            }
            return super.describe() + "|PAGEFROM:" + this.pageFrom + "|MUSICFROM:0";
        }
        return super.describe();
    }

    /**
     * Requires logType to be set; a null type makes this throw NullPointerException.
     */
    @Override
    public String getActionName() {
        return this.logType.getName();
    }

    public enum LogType {
        PageFrom {
            @Override
            public String getName() {
                return "MUSIC_BAG_PAGE_FROM";
            }
        },
        PagePay {
            @Override
            public String getName() {
                return "MUSIC_BAG_PAGE_PAY";
            }
        },
        PagePaySuccess {
            @Override
            public String getName() {
                return "MUSIC_BAG_PAY_SUCCESS";
            }
        };

        public abstract String getName();
    }
}
