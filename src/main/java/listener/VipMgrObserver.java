package listener;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

/**
 * VIP 信息观察者的空实现。The VIP manager sends {@link VipListener} events; a loaded list goes on
 * to {@link #onVipLoaded} and an error to {@link #onVipLoadFailed}.
 */
public abstract class VipMgrObserver implements VipListener {

    @Override
    public void onVipInfoLoaded(List<VipUserInfo> infos) {
        onVipLoaded(infos);
    }

    @Override
    public void onVipExpired() {
    }

    @Override
    public void onVipError(int code, String message) {
        onVipLoadFailed(code, message);
    }

    public void onVipLoaded(List<VipUserInfo> infos) {
    }

    public void onVipLoadFailed(int code, String message) {
    }
}
