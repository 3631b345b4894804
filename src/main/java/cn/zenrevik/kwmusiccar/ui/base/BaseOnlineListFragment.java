/*
 * Base for paged list fragments that collect loaded items in one KwList and track the next page
 * index. loadData resets the index to 0 and clears the list on init or refresh. onDataLoaded
 * appends each delivered batch through saveData and advances the index by one. On first visibility
 * the fragment starts a fresh load when nothing is cached. Otherwise it replays the cached items
 * through onDataLoaded, so subclasses redraw them without a new request. This class writes only
 * the page index to the saved-state Bundle; the items stay in memory.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mvp.presenter.WeakViewPresenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import mvpview.DataListView;

public abstract class BaseOnlineListFragment<V extends DataListView<D>, T extends WeakViewPresenter<V>, D>
        extends BaseMvpFragment<V, T> implements DataListView<D> {
    private final static String TAG = "BaseOnlineListFragment";
    /**
     * Index of the next page to request; starts at 0 and grows by one for each delivered batch.
     */
    private int page;
    private static final String KEY_page = "key_page";
    /**
     * All items loaded since the last refresh, plus the total reported by the most recent batch.
     */
    private KwList<D> dataList = new KwList<>();
    /**
     * 加载列表数据
     *
     * @param isInitOrRefresh 是否初始化或刷新
     */
    public void loadData(boolean isInitOrRefresh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(isInitOrRefresh, this, 2044).isSupported) {
            return;
        }
        KwLogger.info(TAG, this + "loadData");
        // Load-more keeps the current index. A refresh forces page 0 and drops the collected
        // items, so the next batch does not land after old ones.
        int page = this.getPage();
        if (isInitOrRefresh) {
            page = 0;
            dataList.clear();
        }
        setPage(page);
    }

    public void saveData(KwList<D> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 2052).isSupported) {
            return;
        }
        // A null batch changes nothing here, while onDataLoaded still advances the page.
        if (list != null) {
            KwLogger.info(TAG, this + "saveData kwList: " + list.size() +
                    " saveDataList: " + dataList.size());
            // The total is overwritten by each batch while items are appended. For example,
            // batches of 20 and 15 items, each reporting a total of 100, leave 35 items and a
            // total of 100.
            dataList.setTotal(list.getTotal());
            dataList.addAll(list.getItems());
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onDataLoaded(KwList<D> kwList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(kwList, this, 2050).isSupported) {
            return;
        }
        saveData(kwList);
        // Incremented after saving, so after pages 0 and 1 arrive the index is 2, the next page to
        // fetch.
        page++;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 2010).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_page, page);
        KwLogger.info(TAG, this + "onSaveInstanceState page: " + page + " saveDataList: "
                + dataList.size());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[248] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1989).isSupported) {
            return;
        }
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt without a default yields 0 when the key is missing; only the index is
            // restored, not the items.
            page = savedInstanceState.getInt(KEY_page);
        }
        KwLogger.info(TAG, this + "onViewStateRestored: " + dataList + "page:" + page);
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedBundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedBundle, this, 2033).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedBundle);
        // dataList is never null in this class, so the load branch is taken whenever no items are
        // cached, as on first creation.
        if (dataList == null || dataList.size() <= 0) {
            KwLogger.info(TAG, this + "onFragmentFirstVisible" + " load");
            loadData(true);
        } else {
            // Copies the cached items and total before dataList is replaced, so the replay starts
            // from an empty list and ends holding the same items.
            KwList<D> tempList = new KwList<>(dataList.getItems());
            tempList.setTotal(dataList.getTotal());
            KwLogger.info(TAG, this + "onFragmentFirstVisible");
            // Steps back one so the onDataLoaded call below returns the index to its current
            // value: with page 3, this gives 2 and the replay gives 3 again.
            page--;
            dataList = new KwList<>();
            onDataLoaded(tempList);
        }
    }
}
