package cn.zenrevik.open;

/**
 * Something that yields a value of type T to an open-API caller (BaseOpenListener and its
 * listeners). The type only marks what a listener delivers; the delivering methods are the
 * listener's own.
 */
public interface ValueProvider<T> {
}
