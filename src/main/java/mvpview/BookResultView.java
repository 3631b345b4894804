package mvpview;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * A page listing audiobooks, such as the subscribed books.
 */
public interface BookResultView extends BaseView {
    void showList(List<BookBean> books);
}
