/*
 * Plain mutable record of a type, label, count, subtitle, and two flags defaulting false.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

public class ListItemInfo {
    public int type;
    public String label;
    public int count;
    public String subtitle;
    public boolean checked = false;
    public boolean enabled = false;
}
