package com.tencent.qqmusic.sword;

/**
 * What a proxied call gave back: isSupported says whether an extension handled the call, and
 * result then holds its return value.
 */
public class SwordProxyResult {

    public boolean isSupported;

    public Object result;
}
