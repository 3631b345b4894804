/*
 * Click listener that captures an adapter, a list item and its position when it is created. On
 * each click it passes them, together with the clicked view, to the static
 * SuitableCardAdapter.onTabClick.
 */
package app.adapter;

import android.view.View;

import app.cgi.ItemListRequest;

public final class ItemClickListener implements View.OnClickListener {
    public final SuitableCardAdapter adapter;

    public final ItemListRequest.ListItem item;

    public final int position;

    public ItemClickListener(SuitableCardAdapter adapter, ItemListRequest.ListItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SuitableCardAdapter.onTabClick(this.adapter, this.item, this.position, view);
    }
}
