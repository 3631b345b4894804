/*
 * Static pass-through; null comes back as null.
 */
package cn.zenrevik.base.utils;

/**
 * 接收一个字符串，并返回同样的字符串
 */
public class StringIdentity {
    public static String identity(String s) {
        return s;
    }
}
