package mvpview;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * Books similar to one audiobook (SimilarBookPresenter loads them).
 */
public interface SimilarView extends BaseView {
    void showBooks(List<BookBean> books);

    /**
     * The books could not be loaded; code is the request's error code.
     */
    void showError(int code);
}
