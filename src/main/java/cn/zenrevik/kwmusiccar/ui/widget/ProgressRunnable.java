/*
 * A Runnable that onClick passes to runAndFlushAsync; run() calls beginProgress, which zeroes the
 * upload bar and logs display metrics.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

public final class ProgressRunnable implements Runnable
{
    public final UploadClickListener owner;
    
    public ProgressRunnable(final UploadClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        UploadClickListener.invokeBegin(this.owner);
    }
}
