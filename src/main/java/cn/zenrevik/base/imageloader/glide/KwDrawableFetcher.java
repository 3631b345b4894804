package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Loads a skin drawable for a SkinResourceId. It delivers on the calling thread and holds nothing
 * for cleanup() or cancel() to release.
 */
public class KwDrawableFetcher implements DataFetcher<Drawable> {
    private SkinResourceId model;
    private Drawable drawable;


    public KwDrawableFetcher(SkinResourceId id) {
        this.model = id;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Drawable> callback) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[27] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{priority, callback}, this, 220).isSupported) {
            return;
        }
        KwLogger.info("KwDrawableDataFetcher", "loadData: " + model);
        // The drawable is looked up only when the model's skin pack matches the current skin:
        // either both are null (the default skin), or they are equal by equals(). On a mismatch
        // the load fails even if the resource id exists.
        SkinPack current = SkinManager.getInstance().getCurrentSkin();
        //如果当前皮肤和传入皮肤一致，则加载
        /**
         当前不是默认皮肤，记录的也不是默认皮肤，且皮肤相等。加载当前皮肤，id存在1
         当前是默认皮肤，记录的也是默认皮肤。加载当前皮肤。2
         不满足1、2，不加载当前皮肤
         */

        if (current == null && model.getSkinPack() == null || current != null && current.equals(model.getSkinPack())) {
            drawable = SkinManager.getInstance().getDrawable(model.getResId());
        }
        // A skin mismatch and a null from getDrawable both end in callback.onLoadFailed with the same
        // "not found" message.
        if (drawable != null) {
            callback.onDataReady(drawable);
        } else {
            callback.onLoadFailed(new RuntimeException("id:" + model + " not found"));
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.DATA_DISK_CACHE;
    }
}
