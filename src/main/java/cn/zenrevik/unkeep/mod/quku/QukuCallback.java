/*
 * Receives the state, result and list key of an online-content request.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.mod.quku.QukuRequestState;

import qukudata.QukuResult;

public interface QukuCallback {
    void onResult(QukuRequestState aState, QukuResult aResult, String aRequestListKey);
}
