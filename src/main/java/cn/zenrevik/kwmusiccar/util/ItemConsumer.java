package cn.zenrevik.kwmusiccar.util;

import androidx.core.util.Consumer;

import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;

/**
 * Casts each accepted object to ListItemInfo and passes it, with the wrapped consumer, to
 * DownloadQualityHelper.notifyItemQuality.
 */
public final class ItemConsumer implements Consumer {
    public final Consumer consumer;

    public ItemConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object item) {
        DownloadQualityHelper.notifyItemQuality(this.consumer, (ListItemInfo) item);
    }
}
