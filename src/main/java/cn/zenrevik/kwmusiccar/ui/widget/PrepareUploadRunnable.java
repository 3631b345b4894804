/*
 * A Runnable that zipAndUpload hands to KwThreadPool. run() forwards its listener and the
 * configured LogUploader to prepareUpload, which builds the upload task and queues CollectLogTask.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import cn.zenrevik.base.develop.compose.upload.LogUploader;

public final class PrepareUploadRunnable implements Runnable
{
    public final UploadClickListener owner;
    public final LogUploader task;
    
    public PrepareUploadRunnable(final UploadClickListener owner, final LogUploader task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public final void run() {
        UploadClickListener.invokePrepare(this.owner, this.task);
    }
}
