package cn.zenrevik.base.util.xlog;

import cn.zenrevik.base.log.Flushable;

/**
 * Flushable adapter that hands flush() to the XLogUploader it holds.
 */
public final class XlogFlusher implements Flushable {
    public final XLogUploader uploader;

    public XlogFlusher(XLogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void flush() {
        uploader.flush();
    }
}
