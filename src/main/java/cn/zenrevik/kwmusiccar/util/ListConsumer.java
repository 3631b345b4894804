/*
 * Adapts a Consumer: each accepted object is cast to a List and passed, with the wrapped consumer,
 * to DownloadQualityHelper.selectDefault.
 */
package cn.zenrevik.kwmusiccar.util;

import androidx.core.util.Consumer;

import java.util.List;

public final class ListConsumer implements Consumer {
    public final Consumer consumer;

    public ListConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object list) {
        DownloadQualityHelper.selectDefault(this.consumer, (List) list);
    }
}
