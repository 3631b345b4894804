/*
 * Loads the category list through OpenApi and passes it to CategoryView, reporting an empty or
 * failed result as a state instead. The request handle is kept so that onDestroy can cancel a
 * fetch still in flight.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import mvpview.CategoryView;

import java.util.List;

public class CategoryPresenter extends BasePresenter<CategoryView> {
    private RequestHandle categoryRequest;
    private void showCategories(List<KwList<CategoryListInfo>> result){
        // An empty list becomes STATE_EMPTY and returns before the view check, so onDataLoaded is
        // never called with no categories.
        if (result.size() == 0){
            showState(STATE_EMPTY);
            return;
        }

       if (getView() != null){
           getView().onDataLoaded(result);
       }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryRequest != null){
            categoryRequest.cancel();
        }
    }

    public void loadCategories(){
        super.showLoading();
        // The handle replaces any earlier one, so only the latest request is cancelled on destroy.
        categoryRequest = OpenApi.fetchCategories(new DataCallback<List<KwList<CategoryListInfo>>>() {
            @Override
            public void deliver(ApiResult<List<KwList<CategoryListInfo>>> result) {
                if (result.isSuccess()){
                    showCategories(result.getData());
                }else {
                    // The API error is converted through BasePresenter.mapErrorCode before it is
                    // reported.
                    showState(BasePresenter.mapErrorCode(result.getError()));
                }
            }
        });
    }
}
