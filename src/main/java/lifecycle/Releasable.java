package lifecycle;

/**
 * A module with a life cycle: ModuleRegistry calls init once when it first creates the module and
 * release when the registry is torn down.
 */
public interface Releasable {
    void init();

    void release();
}
