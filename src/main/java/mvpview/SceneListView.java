package mvpview;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

/**
 * The relax page's list of sound scenes. A failed load reaches onStateChanged instead.
 */
public interface SceneListView extends BaseView {
    void onSceneListLoaded(ApiResult<KwList<SoundSceneInfo>> result);
}
