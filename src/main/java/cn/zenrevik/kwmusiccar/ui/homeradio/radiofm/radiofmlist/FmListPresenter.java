/*
 * Presenter that fetches one of two FM lists and turns each callback result into either a list for
 * the view or a state code. Each load shows loading first. The matching callback then sends its
 * result through a static bridge into a private handler. Error code 0 means success, a null or
 * empty list becomes the empty state, and any other code is passed on as the state value itself.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FmApi;

import java.util.List;

class FmListPresenter extends BasePresenter<FmListView> {

   public void loadNationalFm() {
      showLoading();
      FmApi.fetchFmHistory(3L, new NationalFmCallback(this));
   }

   public void loadCollectFm() {
      showLoading();
      FmApi.fetchFmPage(0, 0, new CollectFmCallback(this));
   }

   private void handleCollectResult(int errorCode, String msg, List<FMContent> result) {
      // For example, code 0 with 5 stations shows the list, and code 0 with an empty list shows
      // the empty state.
      if (errorCode == 0) {
         if (result == null || result.size() == 0) {
            showState(STATE_EMPTY);
         } else {
            showList(result);
         }
      } else {
         // The non-zero error code is forwarded unchanged as the state to display.
         super.showState(errorCode);
      }
   }

   private void handleNationalResult(int errorCode, String msg, List<FMContent> result) {
      if (errorCode == 0) {
         showListOrEmpty(result);
      } else {
         super.showState(errorCode);
      }
   }

   /**
    * 处理
    */
   public static void onNationalResult(FmListPresenter p, int errorCode, String msg, List<FMContent> result) {
      p.handleNationalResult(errorCode, msg, result);
   }

   public static void onCollectResult(FmListPresenter p, int errorCode, String msg, List<FMContent> result) {
      p.handleCollectResult(errorCode, msg, result);
   }

   private void showList(List<FMContent> result) {
      // The view may already be detached when the asynchronous result arrives, so the list is
      // dropped if there is no view.
      if (getView() != null) {
         getView().showFmList(result);
      }
   }

   private void showListOrEmpty(List<FMContent> result) {
      if (result == null || result.size() == 0) {
         showState(STATE_EMPTY);
      } else {
         if (getView() != null) {
            getView().showFmList(result);
         }
      }
   }
}
