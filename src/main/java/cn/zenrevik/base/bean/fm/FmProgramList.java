package cn.zenrevik.base.bean.fm;

import java.util.List;

/**
 * The programs of an FM channel as the program page shows them, and the time it was made
 * (milliseconds) to find the program on air.
 */
public class FmProgramList {
    private List<Program> programs;
    private long currentTime;

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    /** When the list was made, in milliseconds. */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * One program: its name and its start time as text ("HH:mm").
     */
    public static class Program {
        private String name;
        private String timeText;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }
    }
}
