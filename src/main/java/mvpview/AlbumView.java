package mvpview;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

/**
 * An audiobook's detail page: the book itself, its charge info and whether the user has
 * collected it. showLoading and onStateChanged (BaseView) cover the book load; showError reports
 * a failed charge info request with its code.
 */
public interface AlbumView extends BaseView {
    void showBook(BookBean book);

    void showChargeInfo(BookChargeInfo chargeInfo);

    void showError(int code);

    void setCollected(boolean collected);
}
