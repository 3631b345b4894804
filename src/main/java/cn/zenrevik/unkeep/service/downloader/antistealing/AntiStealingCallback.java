package cn.zenrevik.unkeep.service.downloader.antistealing;

import downloadkey.KeyInfo;

/**
 * 防盗链请求结果回调
 */
public interface AntiStealingCallback<T extends KeyInfo> {

    /**
     * 防盗链请求结果
     *
     * @param stealer   请求器
     * @param success   是否成功
     * @param msg       结果信息
     * @param key       成功后的结果
     * @param timeStamp 请求耗时
     */
    void onResult(AntiStealer stealer, boolean success, String msg, T key, long timeStamp);
}
