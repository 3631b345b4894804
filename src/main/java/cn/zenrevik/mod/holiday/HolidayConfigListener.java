/*
 * Bridges startup configuration loading to the holiday skin provider: when the config arrives, it
 * passes its stored provider and that config to HolidaySkinProvider.onStartUpConfig.
 */
package cn.zenrevik.mod.holiday;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import listener.StartUpListener;

public final class HolidayConfigListener implements StartUpListener {
    public final HolidaySkinProvider manager;

    public HolidayConfigListener(HolidaySkinProvider manager) {
        this.manager = manager;
    }

    @Override
    public final void onConfigLoaded(StartUpConfig startUpConfig) {
        HolidaySkinProvider.onStartUpConfig(this.manager, startUpConfig);
    }
}
