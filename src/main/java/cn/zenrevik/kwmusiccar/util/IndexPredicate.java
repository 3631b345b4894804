package cn.zenrevik.kwmusiccar.util;

/**
 * Predicate checking by index.
 */
public interface IndexPredicate {
    /**
     * @param index position to check
     * @return true if matching
     */
    boolean check(int index);
}
