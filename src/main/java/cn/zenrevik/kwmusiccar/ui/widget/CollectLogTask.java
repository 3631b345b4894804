/*
 * A MessageManager subscriber that runs the last step before a log upload. When call() runs, it
 * fills the task's parameters from the dialog, hides the dialog's log-info block and hands the
 * task to the uploader. prepareUpload builds the task with its file path and UploadCallback
 * already set.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import cn.zenrevik.base.develop.compose.upload.LogUploader;
import cn.zenrevik.base.develop.compose.upload.UploadTask;
import cn.zenrevik.core.messagemgr.MessageManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

class CollectLogTask extends MessageManager.MessageSubscriber
{
    final LogUploader uploader;
    final UploadClickListener owner;
    final UploadTask task;
    
    CollectLogTask(final UploadClickListener owner, final UploadTask task, final LogUploader uploader) {
        this.owner = owner;
        this.task = task;
        this.uploader = uploader;
    }
    
    @Override
    public void call() {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[635] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5088).isSupported) {
            return;
        }
        this.task.params = this.owner.dialog.collectParams();
        // Hiding the block with an empty id clears any log id shown from an earlier upload before
        // the new one starts.
        this.owner.dialog.showLogInfo(false, "");
        this.uploader.upload(this.task);
    }
}
