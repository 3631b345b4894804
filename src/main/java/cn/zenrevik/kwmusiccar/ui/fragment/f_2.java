package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import listener.QukuItemListener;

/**
 * Item listener tied to one BookResultFragment. It passes the changed item and its flag to
 * onBookItemChanged.
 */
public final /* synthetic */ class f_2 implements QukuItemListener {
    public final /* synthetic */ BookResultFragment f$0;

    public /* synthetic */ f_2(BookResultFragment bookResultFragment) {
        this.f$0 = bookResultFragment;
    }

    @Override // listener.QukuItemListener
    public final void onItemChanged(BaseQukuItem baseQukuItem, boolean z) {
        BookResultFragment.onBookItemChanged(this.f$0, baseQukuItem, z);
    }
}
