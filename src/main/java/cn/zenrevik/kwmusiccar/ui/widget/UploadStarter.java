package cn.zenrevik.kwmusiccar.ui.widget;

import cn.zenrevik.base.log.Flushable;

/**
 * Flushable passed to runAndFlushAsync. Its flush() starts zipping and upload with the dialog's log
 * name and path.
 */
public final class UploadStarter implements Flushable
{
    public final UploadClickListener owner;
    public final String logName;
    public final String logPath;
    
    public UploadStarter(final UploadClickListener owner, final String logName, final String logPath) {
        this.owner = owner;
        this.logName = logName;
        this.logPath = logPath;
    }
    
    @Override
    public final void flush() {
        UploadClickListener.invokeZipUpload(this.owner, this.logName, this.logPath);
    }
}
