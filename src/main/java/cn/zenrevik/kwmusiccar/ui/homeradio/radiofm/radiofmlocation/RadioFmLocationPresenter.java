/*
 * Loads the radio location list for the fragment. loadLocations shows loading and calls
 * FmApi.fetchLocations with a PresenterResultCallback, whose onResult returns through
 * dispatchResult to handleResponse. A zero status goes to handleLocations, which drops locations
 * with id 3. It then either shows the rest on the attached view or reports the empty state.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FmApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

class RadioFmLocationPresenter extends BasePresenter<RadioFmLocationView> {
    public static void dispatchResult(RadioFmLocationPresenter radioFmLocationPresenter, int status, String message, List list) {
        radioFmLocationPresenter.handleResponse(status, message, list);
    }

    // 处理地区列表
    private void handleLocations(List<Location> locations) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[426] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(locations, this, 3415);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (locations != null && locations.size() != 0) {
            // 去掉 id 为 3 的地区
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                if (location.getId() == 3) {
                    locations.remove(i);
                    i--;
                }
            }

            // If every entry had id 3, the filtered list is empty and the empty state is shown
            // instead of an empty tab row.
            if (locations.isEmpty()) {
                showState(STATE_EMPTY);
                return;
            }

            if (getView() != null) {
                getView().showLocations(locations);
            }
        } else {
            showState(STATE_EMPTY);
        }
    }

    private void handleResponse(int status, String message, List<Location> locations) {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[428] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(status), message, locations}, this, 3427);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Only status 0 counts as success. Any other status is passed to showState unchanged.
        if (status == 0) {
            handleLocations(locations);
        } else {
            super.showState(status);
        }
    }

    public void loadLocations() {
        byte[] patchSwitches = SwordSwitches.switches1;
        if (patchSwitches != null && ((patchSwitches[425] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3407);
            if (proxyResult.isSupported) {
                return;
            }
        }
        showLoading();
        // 获取城市列表
        FmApi.fetchLocations(new PresenterResultCallback(this));
    }
}
