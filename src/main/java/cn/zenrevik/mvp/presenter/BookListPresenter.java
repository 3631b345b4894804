/*
 * Loads one page of books for a sub-classification through BookApi. loadBookList builds a
 * BookListRequest from the item's category and classify ids, the page and the size, with no
 * filters and a fixed sorter. The callback sends a 200 code to onDataLoaded, wrapped in a KwList,
 * and any other code to onStateChanged. No request handle is kept, so nothing here cancels the
 * call.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SorterValueBean;
import cn.zenrevik.bean.SubClassifyBean;
import mvpview.BookListView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.request.BookListRequest;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends BasePresenter<BookListView> {

    /**
     * 加载声音列表
     *
     * @param item 子分类对象
     * @param page 请求页码
     * @param size 请求单页中的数据数量
     */
    public void loadBookList(SubClassifyBean item, int page, int size) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[861] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{item, page, size}, this, 6894).isSupported) {
            return;
        }
        super.showLoading();
        BookListRequest request = new BookListRequest();
        // item must be non-null, since its categoryId and id are read directly.
        request.setCategoryId(item.categoryId);
        request.setClassifyId(item.id);
        // The sorter is fixed on every request: tag "tsScore" with its display name, alongside a
        // fresh empty filter list.
        SorterValueBean bean = new SorterValueBean();
        bean.name = "综合排序";
        bean.tag = "tsScore";
        request.setFilters(new ArrayList<>());
        request.setSorter(bean);
        request.setPage(page);
        request.setPageSize(size);
        BookApi.getBookList(request, new ResultCallback<List<BookBean>>() {
            @Override
            public void onResult(ApiError apiError, List<BookBean> data) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[860] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{apiError, data}, this, 6885).isSupported) {
                    return;
                }
                int code = apiError.code;
                // Only exactly 200 counts as success. For example, code 500 goes to showError(500)
                // and the view gets onStateChanged(500), whatever data holds.
                if (code == 200) {
                    showBookList(data);
                } else {
                    showError(code);
                }
            }
        });
    }

    /**
     * 显示声音列表
     */
    private void showBookList(List<BookBean> data) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[863] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 6910).isSupported) {
            return;
        }

        if (getView() != null) {
            // onDataLoaded takes the raw list wrapped in a new KwList.
            getView().onDataLoaded(new KwList<>(data));
        }
    }

    /**
     * 数据加载失败
     */
    private void showError(int code) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[863] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(code, this, 6906).isSupported) {
            return;
        }

        if (getView() != null) {
            getView().onStateChanged(code);
        }
    }
}
