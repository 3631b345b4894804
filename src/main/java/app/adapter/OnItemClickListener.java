/*
 * Callback for a row click, given an id, the item and its index.
 */
package app.adapter;

/**
 * 列表点击事件
 */
public interface OnItemClickListener<T> {
    void onItemClick(String id, T t, int index);
}
