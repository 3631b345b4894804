/*
 * Playback record. describe adds source, quality, track id, name and length, the end code and RPT
 * to the base description, and the action name comes from the LogType, for example PLAY_MUSIC.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class PlayLog extends BaseLog {
    private long playLength;
    private Result result;
    private long rpt;
    private String src;
    private LogType logType;
    private int quality = 0;
    private Music music = null;

    public long getPlayLength() {
        return this.playLength;
    }

    public long getRpt() {
        return this.rpt;
    }

    public Result getResult() {
        return this.result;
    }

    public LogType getLogType() {
        return this.logType;
    }

    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }

    /**
     * A null src is written as the text "null" by StringBuilder.append.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describe());
        sb.append("|LSRC:");
        sb.append(this.src);
        sb.append("|QUALITY:");
        sb.append(this.quality);
        // Without a track, MUSIC is left empty and name and length are skipped, giving for example
        // "|MUSIC:|ENDTYPE:2|RPT:0".
        sb.append("|MUSIC:");
        if (this.music != null) {
            sb.append(this.music.rid);
            sb.append("|MUSICNAME:");
            sb.append(this.music.name);
            sb.append("|PLAYLENGTH:");
            sb.append(this.playLength);
        }
        // result must not be null, because getCode is called on it.
        sb.append("|ENDTYPE:").append(getResult().getCode()).append("|RPT:").append(getRpt());
        return sb.toString();
    }

    @Override
    public String getActionName() {
        return getLogType().getName();
    }

    /**
     * Codes written as ENDTYPE: User is 0, Fail is 1, End is 2.
     */
    public enum Result {
        User {
            @Override
            public int getCode() {
                return 0;
            }
        },
        Fail {
            @Override
            public int getCode() {
                return 1;
            }
        },
        End {
            @Override
            public int getCode() {
                return 2;
            }
        };

        public abstract int getCode();
    }

    /**
     * Action names per playback kind; Vinyl is reported as PLAY_LP.
     */
    public enum LogType {
        Music {
            @Override
            public String getName() {
                return "PLAY_MUSIC";
            }
        },
        Mv {
            @Override
            public String getName() {
                return "PLAY_MV";
            }
        },
        Radio {
            @Override
            public String getName() {
                return "PLAY_RADIO";
            }
        },
        AudioMaterial {
            @Override
            public String getName() {
                return "PLAY_AUDIO_MATERIAL";
            }
        },
        Vinyl {
            @Override
            public String getName() {
                return "PLAY_LP";
            }
        };

        public abstract String getName();
    }
}
