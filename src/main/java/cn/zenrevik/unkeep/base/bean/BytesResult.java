/*
 * Byte payload with a presence tag; new instances start as none, with data null.
 */
package cn.zenrevik.unkeep.base.bean;

public class BytesResult {
    public byte[] data;
    public ResultType type;

    public enum ResultType {
        bytes,
        none
    }

    public BytesResult() {
        this.type = ResultType.none;
    }
}
