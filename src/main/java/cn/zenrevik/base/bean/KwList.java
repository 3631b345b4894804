package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server list: the items of this page, the total the server has (across all
 * pages) and the list's name. The item list is never null.
 */
public class KwList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int total;
    private List<T> items = new ArrayList<>();

    public KwList() {
    }

    /** A page holding items (null: empty), whose total is its own size. */
    public KwList(List<T> items) {
        setItems(items);
        total = this.items.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** How many items the server has in all, not only on this page. */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getItems() {
        return items;
    }

    /** Takes the given list as this page's items; null leaves the page empty. */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    /** Same as {@link #getItems()}. */
    public List<T> getList() {
        return items;
    }

    /** Same as {@link #setItems(List)}. */
    public void setList(List<T> list) {
        setItems(list);
    }

    /** Appends a further page's items (the total stays as it is). */
    public void addAll(List<T> more) {
        if (more != null) {
            items.addAll(more);
        }
    }

    /** The number of items on this page. */
    public int size() {
        return items.size();
    }

    /** Same as {@link #size()}. */
    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Drops this page's items and the total. */
    public void clear() {
        items.clear();
        total = 0;
    }
}
