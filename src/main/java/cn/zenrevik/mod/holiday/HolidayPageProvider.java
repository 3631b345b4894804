package cn.zenrevik.mod.holiday;

import module.BaseModule;

/**
 * Module returning the holiday skin for a page position, with reset.
 */
public interface HolidayPageProvider extends BaseModule {
    HolidaySkin getHolidayPage(int position);

    void reset();
}
