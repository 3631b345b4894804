package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.DataCallback;

/**
 * Forwards every delivered result, with the stored presenter and ad type, to
 * AlbumListPresenter.onAdResult.
 */
public final class AdResultAdapter implements DataCallback {
   public final AlbumListPresenter adPresenter;
   public final AdType adType;

   public AdResultAdapter(AlbumListPresenter adPresenter, AdType adType) {
      this.adPresenter = adPresenter;
      this.adType = adType;
   }

   @Override
   public final void deliver(ApiResult result) {
      AlbumListPresenter.onAdResult(this.adPresenter, this.adType, result);
   }
}
