package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import listener.QukuItemListener;

/**
 * Item change events, with their flag, go to handleItemChange with the book page held here.
 */
public final class BookResultItemListener implements QukuItemListener {
    public final BookResultFragment fragment;

    public BookResultItemListener(BookResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChanged(BaseQukuItem item, boolean success) {
        BookResultFragment.handleItemChange(fragment, item, success);
    }
}
