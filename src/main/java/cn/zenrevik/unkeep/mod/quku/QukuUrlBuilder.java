package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.util.NativeStringBridge;

/**
 * Builds the URL of a library (quku) list request. The URL itself is put together by the native
 * string builder; this only names the call.
 */
public final class QukuUrlBuilder {
    private QukuUrlBuilder() {
    }

    /**
     * The URL for one page of the request's list: page is the page index and size the number of
     * entries per page.
     */
    public static String buildUrl(QukuRequest request, int page, int size) {
        return NativeStringBridge.i1(request, page, size);
    }
}
