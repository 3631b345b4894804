package mvpview;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

/**
 * A book's chapter list: first the list info (counts and paging), then the chapters of a page
 * once their play rights have been checked.
 */
public interface ChapterListView extends BaseView {
    void onChapterInfoLoaded(ChapterListInfo chapterListInfo);

    void onChapterListLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> chapters);
}
