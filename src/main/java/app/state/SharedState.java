/*
 * Holds one mutable static long shared across the process, with no synchronization.
 */
package app.state;

import java.util.HashSet;

public class SharedState {
    public static long value;

    static {
        new HashSet<>();
    }
}
