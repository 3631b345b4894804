package com.tencent.qqmusic.sword;

/**
 * Hotfix switch bits. A patch sets an array to turn on the proxy for single methods; callers read a
 * byte by method index and test one bit of it. Until a patch sets it, the array is null and every
 * check falls through to the method's own body.
 */
public class SwordSwitches {

    public static byte[] switches1;
}
