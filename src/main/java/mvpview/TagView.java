package mvpview;

import cn.zenrevik.bean.TSTagInfo;

import java.util.List;

/**
 * The audiobook ranking page: one tab per tag.
 */
public interface TagView extends BaseView {
    void showTags(List<TSTagInfo> tags);
}
