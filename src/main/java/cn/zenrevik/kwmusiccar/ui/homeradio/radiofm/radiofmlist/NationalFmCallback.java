/*
 * Receives the result of the national FM request and passes the error code, message and data, cast
 * to a raw list, to the presenter's national-result handler.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import cn.zenrevik.open.ApiCallback;

import java.util.List;

public final class NationalFmCallback implements ApiCallback {
   public final cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmListPresenter presenter;

   public NationalFmCallback(cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.FmListPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onResult(int errorCode, String msg, Object data) {
      FmListPresenter.onNationalResult(presenter, errorCode, msg, (List)data);
   }
}
