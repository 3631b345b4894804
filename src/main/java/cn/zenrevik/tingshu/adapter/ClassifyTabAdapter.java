package cn.zenrevik.tingshu.adapter;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.SubClassifyBean;

import java.util.List;

/**
 * 听书分类的子分类标签栏的adapter: one tab per sub-category, the selected one highlighted.
 */
public class ClassifyTabAdapter extends TabAdapter<SubClassifyBean> {

    public ClassifyTabAdapter(Fragment fragment, List<SubClassifyBean> items) {
        super(fragment, items);
    }

    @Override
    protected CharSequence title(SubClassifyBean item) {
        return item.className;
    }
}
