/*
 * Folds a 64-bit value into an int by XOR-ing its halves.
 */
package cn.zenrevik.base.http.ok;

public final class LongHashUtil {

    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
