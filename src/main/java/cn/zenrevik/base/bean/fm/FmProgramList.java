package cn.zenrevik.base.bean.fm;

/**
 * The programs of an FM channel as the program page reads them: the same day's list as
 * ProgramList, with each program's name, and the server's time as the time it was made
 * (milliseconds) to find the program on air.
 */
public class FmProgramList extends ProgramList<FmProgramList.Program> {

    /** When the list was made, in milliseconds. */
    public long getCurrentTime() {
        return getServerTime();
    }

    /**
     * One program: its name and its start time as text ("HH:mm", or "HH:mm:ss").
     */
    public static class Program extends ProgramList.ProgramEntry {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTimeText() {
            return getTime();
        }
    }
}
