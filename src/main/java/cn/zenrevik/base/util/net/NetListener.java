/*
 * Callback that receives a finished NetworkStatus through onResult.
 */
package cn.zenrevik.base.util.net;

public interface NetListener {
    /**
     * 接收结果
     */
    void onResult(NetworkStatus result);
}
