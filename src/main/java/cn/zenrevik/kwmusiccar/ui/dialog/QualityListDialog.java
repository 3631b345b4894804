/*
 * Dialog that shows a vertical list of model.LoadResult items through MultiArtistAdapter, styled
 * for the current skin mode. Callers set the items and the select listener before the dialog is
 * created. onCreate builds the content view through applySize, then wires the RecyclerView. Item
 * clicks reach selectItem through ItemSelectConsumer and the static onItemClicked bridge.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.adapter.MultiArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * Lists model.LoadResult items. Picking one dismisses the dialog, then passes the item to the
 * select listener.
 */
public class QualityListDialog extends Dialog {

    /**
     * Passed to MultiArtistAdapter when the list is built.
     */
    private final Fragment fragment;
    /**
     * Read in onCreate, so it must be set before the dialog is first shown. Null counts as zero
     * items for sizing and is passed on to the adapter as it stands.
     */
    private List<model.LoadResult> items;
    /**
     * Created by applySize and read right after in onCreate to find the RecyclerView.
     */
    private View contentView;
    /**
     * Skin mode sampled once in applySize. It picks both the dialog background and the list
     * background, so later skin changes are not applied to an open dialog.
     */
    private boolean isDark;

    /**
     * May be null, in which case a pick only dismisses the dialog.
     */
    private Consumer<model.LoadResult> onSelected;

    public QualityListDialog(@NonNull Context context, Fragment fragment) {
        super(context, R.style.KwDialog);
        this.fragment = fragment;
    }

    public static void onItemClicked(QualityListDialog dialog, model.LoadResult item) {
        dialog.selectItem(item);
    }

    /**
     * A width of zero or less falls back to the x400 dimension. More than four items use the fixed
     * big list height and ignore the height argument; otherwise a non-positive height becomes
     * WRAP_CONTENT. onCreate passes (0, 0), so 3 items give x400 by wrap content and 6 items give
     * x400 by the big height.
     */
    private void applySize(int widht, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[289] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{widht, height}, this, 2317).isSupported) {
            return;
        }
        Context context = getContext();
        int size = items == null ? 0 : items.size();
        int width = widht <= 0
                ? context.getResources().getDimensionPixelSize(R.dimen.x400)
                : widht;
        int heightReal;
        if (size > 4) {
            heightReal = context.getResources().getDimensionPixelSize(R.dimen.big_quality_list_dialog_height);
        } else {
            heightReal = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, heightReal);
        // The same x40 offset is applied as both top and bottom margin.
        int marginExtra = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        lp.bottomMargin = lp.topMargin = marginExtra;
        contentView = View.inflate(context, R.layout.dialog_multi_artist, null);
        isDark = SkinManager.getInstance().isDeepMode();
        if (isDark) {
            contentView.setBackground(context.getDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(context.getDrawable(R.drawable.shap_white_dialog));
        }
        setContentView(contentView, lp);
        Window window = getWindow();
        // Lets the window lay out without screen limits and clears the window background, so only
        // the content view's drawable is painted.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setItems(List<model.LoadResult> items) {
        this.items = items;
    }

    public void setOnSelectListener(Consumer<model.LoadResult> onSelected) {
        this.onSelected = onSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[288] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2309).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before the findViewById below, because contentView is only created inside it.
        applySize(0, 0);
        RecyclerView rv = contentView.findViewById(R.id.rv_content);

        KwLinearLayoutManager manager = new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(manager);

        MultiArtistAdapter adapter = new MultiArtistAdapter(fragment);
        adapter.setArtists(items);
        //设置主题
        adapter.setDarkBackground(isDark);
        adapter.setClickAction(new ItemSelectConsumer(this));
        // With no items the list is hidden and no adapter is attached.
        if (adapter.getItemCount() <= 0) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setAdapter(adapter);
        }
        Resources resources = getContext().getResources();
        if (isDark) {
            rv.setBackground(resources.getDrawable(R.drawable.shape_nomal_quality));
        } else {
            rv.setBackground(resources.getDrawable(R.drawable.shape_nomal_quality_bright));
        }
    }

    private void selectItem(model.LoadResult item) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the proxy handles the call, both the dismiss and the listener call are skipped.
        if (switches1 != null && (switches1[290] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 2325).isSupported) {
            return;
        }
        dismiss();
        if (onSelected != null) {
            onSelected.accept(item);
        }
    }

}
