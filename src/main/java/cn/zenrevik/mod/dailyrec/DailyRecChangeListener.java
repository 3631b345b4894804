/*
 * Callback with no data, posted by DailyRecManager whenever it sets or restores its current list
 * info.
 */
package cn.zenrevik.mod.dailyrec;

public interface DailyRecChangeListener {
    void onChanged();
}
