/*
 * Searches books by keyword and acts as its own ResultCallback. searchBooks sends a request typed
 * "album", and onResult picks the data, empty or failure state. Only a 200 code with a non-empty
 * book list and a nonzero total reaches the view.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import mvpview.BookListView;
import app.request.SearchRequest;

public class BookSearchPresenter extends BasePresenter<BookListView> implements ResultCallback<SearchBookInfo> {

    /**
     * Wraps the books and total in a KwList. A null argument would give a list with neither set,
     * though onResult only passes non-null results.
     */
    private void handleBookResult(SearchBookInfo searchBookInfo) {
        if (getView() != null) {
            KwList<BookBean> list = new KwList<>();
            if (searchBookInfo != null) {
                list.setList(searchBookInfo.getBooks());
                list.setTotal(searchBookInfo.getTotal());
            }
            getView().onDataLoaded(list);
        }
    }


    public void searchBooks(String query, int pageNo, int pageSize) {
        super.showLoading();
        SearchRequest request = new SearchRequest();
        request.setType("album");
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setKeyword(query);
        // Passing this routes the reply to onResult.
        BookApi.searchBooks(request, this);



    }

    @Override
    public void onResult(ApiError error, SearchBookInfo result) {
        // A 200 code with no books or a zero total counts as empty. Any other code shows state 1.
        if (error.code == 200) {
            if (result != null &&
                    result.getBooks() != null &&
                    !result.getBooks().isEmpty() &&
                    result.getTotal() != 0) {
                handleBookResult(result);
            } else {
                showState(STATE_EMPTY);
            }
        } else {
            showState(1);
        }
    }
}
