/*
 * A listener with two callbacks, onStart2 and onStop2, neither taking arguments.
 */
package com.zenrevik.h5;

public interface LifecycleListener {
    public void onStart2();

    public void onStop2();
}
