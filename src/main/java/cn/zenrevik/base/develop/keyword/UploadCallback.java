/*
 * Flush callback that starts the held handler's log upload once the log flush completes.
 */
package cn.zenrevik.base.develop.keyword;

import cn.zenrevik.base.log.Flushable;

public final class UploadCallback implements Flushable {

    public final LogUploadHandler handler;

    public UploadCallback(LogUploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void flush() {
        LogUploadHandler.startUpload(handler);
    }
}
