/*
 * Package-internal contract for a worker with a priority, a release hook and config updates.
 */
package cn.zenrevik.mod.stronglogin;

import cn.zenrevik.base.bean.PlayConfigBean;

interface StrongLoginWorker {
    int getPriority();

    void release();

    void updateConfig(PlayConfigBean bean);
}
