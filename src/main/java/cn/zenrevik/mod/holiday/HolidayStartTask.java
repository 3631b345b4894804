/*
 * Runnable that hands its stored provider and skin info to HolidaySkinProvider.initHolidayStrategy
 * when run, so that call can be posted to any executor or thread.
 */
package cn.zenrevik.mod.holiday;

public final class HolidayStartTask implements Runnable {
    public final HolidaySkinProvider holidayManager;
    public final HolidaySkinInfo info;

    public HolidayStartTask(HolidaySkinProvider holidayManager, HolidaySkinInfo info) {
        this.holidayManager = holidayManager;
        this.info = info;
    }

    @Override
    public final void run() {
        HolidaySkinProvider.initHolidayStrategy(this.holidayManager, this.info);
    }
}
