/*
 * Fetches one billboard's details and hands the first returned entry to the attached view.
 * loadBillboard keeps the new request's handle, and onStop cancels that handle after the base stop
 * logic has run.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import mvpview.BillboardView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class BillboardPresenter extends BasePresenter<BillboardView> {
    private RequestHandle request;

    public void loadBillboard(BillboardInfo info) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[835] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(info, this, 6682).isSupported) {
            return;
        }
        super.cancelRequests();
        // The API takes an array of ids, so the single id is wrapped in a one-element array, and
        // only the first entry of the reply is used.
        this.request = OpenApi.getBillboards(new long[]{info.getId()}, new DataCallback<List<BillboardInfo>>() {
            @Override
            public void deliver(ApiResult<List<BillboardInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[835] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6684).isSupported) {
                    return;
                }
                // A failed reply, null or empty data, or a detached view all end with no view
                // call, so nothing is shown for them.
                if (result != null && result.isSuccess() && result.getData() != null && ((List) result.getData()).size() > 0 && BillboardPresenter.this.getView() != null) {
                    BillboardPresenter.this.getView().onBillboardInfo((BillboardInfo) ((List) result.getData()).get(0));
                }
            }
        });
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[835] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6688).isSupported) {
            return;
        }
        super.onStop();
        // The handle stays null until loadBillboard has run once.
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
