/*
 * Two-constant enum, TYPE_NUM and TYPE_TIME, each carrying a fixed int code, 1 and 2, which
 * getValue returns.
 */
package cn.zenrevik.mod.limitfreeplay;

public enum ZenraTroType {
    TYPE_NUM(1),
    TYPE_TIME(2);

    private final int value;
    private ZenraTroType(int value) {
        this.value = value;
    }
    public final int getValue() {
        return value;
    }
}
