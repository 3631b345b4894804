package cn.zenrevik.base.bean.video;

import java.util.List;

/**
 * One page of a video search: the videos of the page and the total the server has for the query.
 */
public class VideoList {
    private int total;
    private List<Video> videos;

    /**
     * The number of matches on the server, not the size of this page.
     */
    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Video> getVideos() {
        return this.videos;
    }

    public void setList(List<Video> videos) {
        this.videos = videos;
    }
}
