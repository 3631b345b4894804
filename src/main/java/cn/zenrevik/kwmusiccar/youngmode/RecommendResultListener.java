/*
 * Routes item clicks from the recommend list to YoungModeRecommendFragment.handleItemClick,
 * passing the data type and position through unchanged.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import app.adapter.OnItemClickListener;
import app.cgi.ItemListRequest;

public final class RecommendResultListener implements OnItemClickListener {
    public final YoungModeRecommendFragment fragment;

    public RecommendResultListener(YoungModeRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(String dataType, Object comInfo, int position) {
        // The clicked object is cast to ItemListRequest.ListItem, so an object of any other type
        // throws ClassCastException here, while null passes through to the fragment.
        YoungModeRecommendFragment.handleItemClick(this.fragment, dataType, (ItemListRequest.ListItem) comInfo, position);
    }
}
