package cn.zenrevik.kwmusiccar.ui.dialog;

import java.util.function.Consumer;

/**
 * Casts each accepted object to model.LoadResult; any other type throws ClassCastException.
 */
public final class ItemSelectConsumer implements Consumer {
    public final QualityListDialog dialog;

    public ItemSelectConsumer(QualityListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object result) {
        QualityListDialog.onItemClicked(dialog, (model.LoadResult) result);
    }
}
