/*
 * Releasable source of holiday skins looked up by position, which can be reset.
 */
package cn.zenrevik.mod.holiday;

import lifecycle.Releasable;

public interface HolidayPageProvider extends Releasable {
    HolidaySkin getHolidayPage(int position);

    void reset();
}
