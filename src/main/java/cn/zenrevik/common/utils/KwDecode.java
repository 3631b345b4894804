/*
 * A static JNI bridge to a pair of native string transform functions that live in the kwinfodecode
 * library.
 */
package cn.zenrevik.common.utils;

import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.NativeLibLoader;

/**
 * <p> 本地编解码库
 *
 */
public class KwDecode {
    static{
        // 仅在支持的 CPU 类型上加载本地库
        if (CpuTypeUtils.isCpuTypeSupported(4)) {
            NativeLibLoader.loadLibrary("kwinfodecode");
        }
    }

    /**
     * If the static block skipped loading the library, calling either native method throws
     * UnsatisfiedLinkError.
     */
    public static native String Kwdecode(String input);

    public static native String Kwencode(String input);
}
