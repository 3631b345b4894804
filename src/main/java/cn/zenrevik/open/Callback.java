package cn.zenrevik.open;

/**
 * What every open-API result callback is (DataCallback ...): the type a request keeps its
 * caller's callback under, whatever form the result takes.
 */
public interface Callback {
}
