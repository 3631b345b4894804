/*
 * Releasable manager that reports which of three cloud phases it is in: idle, requesting the list,
 * or processing the list's response.
 */
package cn.zenrevik.mod.list;

import lifecycle.Releasable;

public interface ICloudMgr extends Releasable {
    /**
     * 获取云传的状态
     */
    CloudStatus getCloudStatus();

    enum CloudStatus {
        CLOUD_IDLE,// 未处于云传状态

        CLOUD_REQUEST,// 处于请求列表的状态
        CLOUD_PROCESS_RESPONSE, // 处理列表响应

    }
}
