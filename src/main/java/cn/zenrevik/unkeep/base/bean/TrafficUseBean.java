package cn.zenrevik.unkeep.base.bean;

/**
 * Mobile data used on one day, as TrafficStatisticsUtils reads it back from the play_traffic table:
 * the date and the traffic as display text in MB.
 */
public class TrafficUseBean {
    private String date;
    private String traffic;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }
}
