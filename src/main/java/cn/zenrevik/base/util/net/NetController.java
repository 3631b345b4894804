/*
 * Declares methods to attach a Context, run a network task, read its NetworkStatus result and
 * release resources.
 */
package cn.zenrevik.base.util.net;

import android.content.Context;

public interface NetController {
    /**
     * 执行网络任务
     */
    void execute();

    /**
     * 获取网络任务执行之后的结果
     */
    NetworkStatus getResult();

    /**
     * 传入上下文
     */
    void attach(Context context);

    /**
     * 释放资源
     */
    void release();
}
