package mvpview;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

/**
 * The chart pages: the chart list with its banner ads (BillboardListPresenter), and one chart's
 * details (BillboardPresenter). Each page overrides the callbacks of its presenter.
 */
public interface BillboardView extends BaseView {

    default void showList(List<BillboardInfoV2> billboards) {
    }

    default void showAds(List<SongRecord> records) {
    }

    /**
     * There are no banner ads to show.
     */
    default void onAdsEmpty() {
    }

    default void onBillboardInfo(BillboardInfo billboardInfo) {
    }
}
