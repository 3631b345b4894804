package cn.zenrevik.base.util;

import codec.StringCodec;

/**
 * Decodes a server answer that comes as Base64 text (as the server config does, see ConfMgrImpl).
 * An answer that is not Base64, such as plain JSON, is returned as it is.
 */
public final class ResponseDecoder {
    private ResponseDecoder() {
    }

    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        // Android's decoder skips characters outside the alphabet, so test the text first.
        if (!data.trim().matches("[A-Za-z0-9+/=\\s]*")) {
            return data;
        }
        try {
            return StringCodec.decode(data.trim(), "utf-8");
        } catch (Exception notBase64) {
            return data;
        }
    }
}
