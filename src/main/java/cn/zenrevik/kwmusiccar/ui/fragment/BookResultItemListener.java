package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

/**
 * Item listener tied to one BookResultFragment. It passes the changed item and its flag to
 * handleItemChange.
 */
public final class BookResultItemListener implements QukuItemListener {
    public final BookResultFragment f$0;

    public BookResultItemListener(BookResultFragment bookResultFragment) {
        this.f$0 = bookResultFragment;
    }

    @Override
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean z) {
        BookResultFragment.handleItemChange(this.f$0, baseQukuItem, z);
    }
}
