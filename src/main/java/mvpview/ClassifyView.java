package mvpview;

import cn.zenrevik.bean.ClassifyBean;

/**
 * The audiobook category page: the categories arrive as one loaded list.
 */
public interface ClassifyView extends DataListView<ClassifyBean> {
}
