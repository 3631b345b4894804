/*
 * Process-wide list of strings plus a version number; add, remove and contains synchronize on the
 * instance before touching the list.
 */
package recent;

import java.util.ArrayList;
import java.util.List;

public class RecentCache {
    private long version;
    private List<String> mData;

    private static final class RecentCacheHolder {
        private static final RecentCache INSTANCE = new RecentCache();
    }

    private RecentCache() {
        // Starts at -1 until setVersion is called.
        this.version = -1;
        this.mData = new ArrayList();
    }

    public static RecentCache getInstance() {
        return RecentCacheHolder.INSTANCE;
    }

    public void addItem(String item) {
        synchronized (this) {
            if (this.mData != null) {
                this.mData.add(item);
            }
        }
    }

    public boolean contains(String item) {
        boolean isContains;
        synchronized (this) {
            isContains = this.mData == null ? false : this.mData.contains(item);
        }
        return isContains;
    }

    public void removeItem(String item) {
        synchronized (this) {
            if (this.mData != null) {
                this.mData.remove(item);
            }
        }
    }

    public boolean matchesVersion(long version) {
        // True only when the stored version equals the argument and its decimal text is also an
        // item in the list; for example, version 7 also needs "7" to have been added.
        return this.version == version && getInstance().contains(this.version + "");
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
