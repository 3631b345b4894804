package cn.zenrevik.tingshu.adapter;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.TSChildTagListInfo;

import java.util.List;

/**
 * 听书榜单的子榜单标签栏的adapter: one tab per child tag, the selected one highlighted.
 */
public class RankTabAdapter extends TabAdapter<TSChildTagListInfo> {

    public RankTabAdapter(Fragment fragment, List<TSChildTagListInfo> items) {
        super(fragment, items);
    }

    @Override
    protected CharSequence title(TSChildTagListInfo item) {
        return item.getName();
    }
}
