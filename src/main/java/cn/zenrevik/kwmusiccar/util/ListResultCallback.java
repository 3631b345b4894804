/*
 * Bridges a DataCallback result into MusicQualityUtils.fetchMusicQualities, handing it both the
 * delivered ApiResult and the list captured when the callback was built.
 */
package cn.zenrevik.kwmusiccar.util;

import java.util.List;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ListResultCallback implements DataCallback {
   public ListResultCallback(List list) {
      this.list = list;
   }

   @Override
   public final void deliver(ApiResult result) {
      MusicQualityUtils.fetchMusicQualities(this.list, result);
   }

   public final List list;
}
