package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

/**
 * Item listener tied to one BookResultFragment. It passes the changed item and its flag to
 * handleItemChange.
 */
public final class BookResultItemListener implements QukuItemListener {
    public final BookResultFragment fragment;

    public BookResultItemListener(BookResultFragment bookResultFragment) {
        this.fragment = bookResultFragment;
    }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        BookResultFragment.handleItemChange(this.fragment, baseQukuItem, collected);
    }
}
