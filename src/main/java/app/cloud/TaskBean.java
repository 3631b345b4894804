/*
 * Plain data holder for a storage id, an id, a name, an integer op and an array of rids. The rids
 * array can be turned into comma-separated text with joinRids, read back from such text with
 * parseRids, or filled from boxed Longs with setRids.
 */
package app.cloud;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.Arrays;

public class TaskBean {

    /**
     * Starts at -1, while id starts at 0.
     */
    public long storageId = -1;

    public long id = 0;

    public String name;

    /**
     * 操作
     */
    public int op;

    public long[] rids;

    /**
     * Joins with commas and no spaces, so {3, 7, 12} gives "3,7,12"; a null array gives null and
     * an empty array gives an empty string.
     */
    public String joinRids() {
        if (rids == null) {
            return null;
        }
        StringBuffer sbfBuffer = new StringBuffer();

        for (int i = 0; i < rids.length; i++) {
            if (i > 0) {
                sbfBuffer.append(",");
            }
            sbfBuffer.append(rids[i]);
        }
        return sbfBuffer.toString();
    }

    public void parseRids(String s) {
        if (TextUtils.isEmpty(s)) {
            rids = null;
            return;
        }

        String[] splits = s.split(",");
        // A string made only of commas splits into an empty array, and then rids keeps its
        // previous value.
        if (splits.length > 0) {
            rids = new long[splits.length];
            int count = 0;
            for (int i = 0; i < splits.length; i++) {
                long id = StringUtils.parseLongOr(splits[i], -1L);
                // Only values of 0 or more are kept, packed to the front, and copyOf trims the
                // array to count, so "5,-2,9" yields {5, 9}.
                if (id >= 0) {
                    rids[count++] = id;
                }
            }
            rids = Arrays.copyOf(rids, count);
        }
    }

    /**
     * Null or empty input leaves rids unchanged instead of clearing it; each element is unboxed,
     * so a null element throws NullPointerException.
     */
    public void setRids(Long[] ls) {
        if (ls != null && ls.length > 0) {
            long[] values = new long[ls.length];
            for (int i = 0; i < ls.length; i++) {
                values[i] = ls[i];
            }
            rids = values;
        }
    }

    @Override
    public String toString() {
        return "TaskBean{" + "storageId: " + storageId + "id=" + this.id + ", name='" + name + '\'' + ", op=" + op + ", rids=" + Arrays.toString(rids) + '}';
    }
}
