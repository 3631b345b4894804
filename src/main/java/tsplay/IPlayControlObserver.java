package tsplay;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * What the audiobook play control tells the play bar about chapter loading: it wants more chapters
 * loaded, or a page of chapters arrived. Both have empty defaults.
 */
public interface IPlayControlObserver {

    /** The player reached the end of the loaded chapters and needs the next page. */
    default void onRequestLoadMore() {
    }

    /** A page of chapters arrived; errorCode 200 means success. */
    default void onRequestMore(boolean ok, List<ChapterBean> chapters, int errorCode) {
    }
}
