package cn.zenrevik.bean;

/**
 * The last listening position in one audiobook: which chapter, how far, and when. Kept locally and
 * synced with the cloud.
 */
public class RecentBean {
    public long bookId;
    public String bookName;
    public String artist;
    public String img;
    public int categoryId;
    public long chapterId;
    public String chapterName;
    /**
     * Index of the chapter in the book's chapter list.
     */
    public int index;
    /**
     * Chapter length in seconds.
     */
    public int duration;
    /**
     * Played position in milliseconds.
     */
    public int progress;
    /**
     * Seconds since the epoch.
     */
    public int lastAccessTime;

    public RecentBean() {
    }

    public RecentBean(RecentBean other) {
        this.bookId = other.bookId;
        this.bookName = other.bookName;
        this.artist = other.artist;
        this.img = other.img;
        this.categoryId = other.categoryId;
        this.chapterId = other.chapterId;
        this.chapterName = other.chapterName;
        this.index = other.index;
        this.duration = other.duration;
        this.progress = other.progress;
        this.lastAccessTime = other.lastAccessTime;
    }
}
