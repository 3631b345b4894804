/*
 * Abstract base for ValueProvider implementations that keeps the Callback passed at construction
 * and exposes it to subclasses through getSource.
 */
package cn.zenrevik.open;

public abstract class BaseOpenListener<T> implements ValueProvider<T> {

    private Callback source;

    public BaseOpenListener(Callback source) {
        this.source = source;
    }

    protected Callback getSource() {
        return source;
    }
}
