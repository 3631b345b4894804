/*
 * Decodes byte arrays into Strings with a named charset, rejecting null bytes and a null or empty
 * charset name. decodeString covers the whole array by calling decodeRange with offset 0 and the
 * array's length. Both methods let SwordProxy answer first when their switch bit is set.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.UnsupportedEncodingException;

public final class TextCodec {
    public static String decodeRange(byte[] bytes, int start, int length, String charset) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{bytes, start, length, charset}, null, 932);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // These argument checks run only on the local path. A supported proxy result skips them.
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        } else if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        } else {
            try {
                // start and length must lie within bytes, or the String constructor throws
                // IndexOutOfBoundsException.
                return new String(bytes, start, length, charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default charset instead of
                // failing.
                return new String(bytes, start, length);
            }
        }
    }

    public static String decodeString(byte[] bytes, String charset) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[118] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{bytes, charset}, null, 946);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        } else {
            return decodeRange(bytes, 0, bytes.length, charset);
        }
    }

}
