package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

/**
 * Item listener tied to one BookResultFragment. It passes the changed item and its flag to
 * handleItemChange.
 */
public final /* synthetic */ class BookResultItemListener implements QukuItemListener {
    public final /* synthetic */ BookResultFragment f$0;

    public /* synthetic */ BookResultItemListener(BookResultFragment bookResultFragment) {
        this.f$0 = bookResultFragment;
    }

    @Override // listener.QukuItemListener
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean collected) {
        BookResultFragment.handleItemChange(this.f$0, baseQukuItem, collected);
    }
}
