/*
 * Callback that tests a value together with the int position given alongside it.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface ItemPredicate<T> {
    boolean matches(T value, int position);
}
