package cn.zenrevik.base.util;

/**
 * Single-method test, so a lambda can implement it. true means the item matches.
 */
public interface ItemPredicate<T> {
    boolean test(T item);
}
