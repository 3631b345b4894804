package contract;

import app.ads.SongRecord;

import java.util.List;

import mvpview.BaseView;

/**
 * The search page as its presenter (SearchSuggestPresenter) sees it: the hot search words, the
 * suggestions for the text being typed, and the search page's ad.
 */
public interface ISearchView extends BaseView {

    void onHotWordsLoaded(List<String> words);

    /**
     * Suggestions for the text typed now; an empty list when there are none or the request
     * failed.
     */
    void onAssociationLoaded(List<String> words);

    void onSearchAdLoaded(SongRecord record);
}
