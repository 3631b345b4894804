/*
 * Releasable contract for looking up a holiday's index, name, icon, theme, poster, banner and
 * title by theme id, with each lookup taking a filter flag.
 */
package cn.zenrevik.mod.holiday;

import lifecycle.Releasable;

public interface HolidayProvider extends Releasable {
    void reset();

    int getHolidayIndex(int themeId, boolean filter);

    String getHolidayName(int themeId, boolean filter);

    String getHolidayIcon(int themeId, boolean filter);

    String getHolidayTheme(int themeId, boolean filter);

    String getHolidayPoster(int themeId, boolean filter);

    String getHolidayBanner(int themeId, boolean filter);

    String getHolidayTitle(int themeId, boolean filter);
}
