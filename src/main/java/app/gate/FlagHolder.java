/*
 * Holds one eagerly created instance, and isEnabled always returns true.
 */
package app.gate;

public class FlagHolder {
    private static FlagHolder instance = new FlagHolder();

    public static FlagHolder getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return true;
    }
}
