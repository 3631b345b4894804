/*
 * Holds one String that getValue returns; nothing in the class assigns it.
 */
package cn.zenrevik.base.util;

public final class ValueHolder {

    private String value;

    public ValueHolder() {
    }

    public final String getValue() {
        return value;
    }
}
