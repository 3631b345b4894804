package cn.zenrevik.base.bean.fm;

import java.util.List;

/**
 * The day's programs of an FM channel, each with its start time ("HH:mm:ss" or "HH:mm") and the
 * channel it plays on, and the server's time when the list was fetched (milliseconds). The answer
 * itself is an FmDetail, whose entries are FmProgramList.Program.
 */
public class ProgramList<E extends ProgramList.ProgramEntry> {
    private List<E> programs;
    private long serverTime;

    public List<E> getPrograms() {
        return programs;
    }

    public void setPrograms(List<E> programs) {
        this.programs = programs;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * One program of the day.
     */
    public static class ProgramEntry {
        private String time;
        private String channelId;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
