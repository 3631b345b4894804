/*
 * Observer for searches keyed by keyword: start, results split into two track lists, suggestions,
 * errors and changed keywords, plus empty-result, load-more and refresh events that carry no
 * keyword.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageObserver;

import java.util.List;

public interface SearchResultListener extends MessageObserver {

   void onSearchResult(String keyword, List<Music> songs, List<Music> moreSongs);

   void onSuggestion(String keyword, String suggestion);

   void onSearchError(String keyword);

   void onSearchStart(String keyword);

   void onSearchEmpty();

   void onKeywordChanged(String keyword);

   void onLoadMore();

   void onRefresh();
}
