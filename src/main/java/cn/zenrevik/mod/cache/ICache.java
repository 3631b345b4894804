/*
 * Contract for a serializable cache entry that reports its name and size, carries checked and
 * enabled flags, and can clear itself.
 */
package cn.zenrevik.mod.cache;

import java.io.Serializable;

public interface ICache extends Serializable {
    void clear();
    ICache setSize(long size);
    String getName();
    long getSize();
    boolean isChecked();
    boolean isEnabled();
    void setChecked(boolean checked);

}
