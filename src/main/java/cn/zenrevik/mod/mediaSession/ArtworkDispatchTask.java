package cn.zenrevik.mod.mediaSession;

import android.graphics.Bitmap;

/**
 * Holds a bitmap until run, then hands it to the pending icon callback on whichever thread runs it.
 */
public final class ArtworkDispatchTask implements Runnable {

    public final Bitmap bitmap;

    public ArtworkDispatchTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        MediaDisplayImageManager.dispatchBitmap(bitmap);
    }
}
