package cn.zenrevik.base.util;

import request.FmDetailRequest;
import request.FmInfoRequest;
import request.FmRequest;

/**
 * Cache keys of the FM channel requests that CacheKeyUtils.getFmRequestKey hands on: one entry per
 * channel for its description and one for its programme. Other requests get null and are not
 * cached.
 */
final class FmKeyHelper {
    private FmKeyHelper() {
    }

    static String getCacheKey(FmRequest request) {
        if (request instanceof FmInfoRequest) {
            return "fm_info/channelId=" + ((FmInfoRequest) request).getChannelId();
        } else if (request instanceof FmDetailRequest) {
            return "fm_detail/channelId=" + ((FmDetailRequest) request).getChannelId();
        }
        return null;
    }
}
