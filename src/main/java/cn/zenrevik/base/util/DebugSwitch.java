/*
 * Reports whether debug behavior is on; the answer is always false.
 */
package cn.zenrevik.base.util;

public class DebugSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
