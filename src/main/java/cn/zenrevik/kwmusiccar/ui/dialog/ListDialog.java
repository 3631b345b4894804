/*
 * Provides a titled dialog holding a vertical RecyclerView on a skin-dependent background, used as
 * a base for list pickers. The constructors inflate dialog_list and size the content; setAdapter
 * stores an adapter, and onCreate finds the views, applies the title and its colour, then attaches
 * the adapter or hides the list when it is absent or empty. A skin listener, registered only by
 * the sized constructor, recolours the title and background and refreshes the adapter.
 * createAdapter and indexOfItem help callers build a quality list and find the index to preselect.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class ListDialog extends OptionDialog {

    private String title;
    private TextView titleView;
    private BaseRecyclerAdapter adapter;
    private RecyclerView listView;
    /**
     * Inflated root of dialog_list; subclasses look up their own views in it, such as the confirm
     * button.
     */
    protected View contentView;

    public ListDialog(Context context, String title) {
        super(context, R.style.KwDialog);
        this.title = title;

        // Zero sizes select the default width and wrap-content height; unlike the sized
        // constructor, this one registers no skin listener.
        initContentView(0, 0);
    }

    public ListDialog(Context context, String title, int width, int height) {
        super(context, R.style.KwDialog);
        this.title = title;

        initContentView(width, height);
        setListener(skinListener);
    }
    public static QualityAdapter createAdapter(Context context, List<QualityAdapter.QualityItem> items,
                int selectedIndex, BaseRecyclerAdapter.OnItemClickListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[285] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, items, selectedIndex, listener}, null, 2284);
            if (result.isSupported) {
                return (QualityAdapter) result.result;
            }
        }
        // Builds a new QualityAdapter on each call, setting the selected index before the items
        // and click listener.
        QualityAdapter adapter = new QualityAdapter(context);
        adapter.setSelectedIndex(selectedIndex);
        adapter.setItems(items);
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    private void initContentView(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 2277).isSupported) {
            return;
        }
        // Non-positive sizes pick defaults: width from the x420 dimension, height WRAP_CONTENT;
        // e.g. (0, 560) gives an x420-wide, 560px-tall content view.
        int w = width <= 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.x420) : width;
        int h = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);

        contentView = View.inflate(getContext(), R.layout.dialog_list, null);
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_white_dialog));
        }
        setContentView(contentView, params);
        // A transparent window background lets only the skin drawable on contentView show around
        // the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public int indexOfItem(List<QualityAdapter.QualityItem> items, int quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[285] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{items, quality}, this, 2282);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Returns the first index whose quality matches; a null list or no match gives 0, so a
        // miss preselects the first item.
        if (items == null) return 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getQuality() == quality) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Registered through setListener by the sized constructor; isDeep picks the deep or shallow
     * text colour and background drawable.
     */
    private ChangeListener skinListener = new ChangeListener() {
        @Override
        public void onChanged(boolean isDeep) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[280] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(isDeep, this, 2243).isSupported) {
                return;
            }
            if (isDeep) {
                ViewUtils.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.deep_text), titleView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_black_dialog), contentView);
            } else {
                 ViewUtils.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.shallow_text), titleView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_white_dialog), contentView);
            }
            // Refreshing makes the rows rebind and pick up the new skin colours.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void setAdapter(BaseRecyclerAdapter adapter) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[282] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(adapter, this, 2259).isSupported) {
            return;
        }
        this.adapter = adapter;
        // Only a list that onCreate hid for lack of items is shown and given the adapter here;
        // before onCreate listView is null and the adapter is attached there instead.
        if (this.listView != null && this.listView.getVisibility() == View.GONE) {
            int i = 1 << 0;
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setAdapter(this.adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2265).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The views are inflated in the constructor, but their lookup and the layout manager setup
        // happen here, after super.onCreate.
        listView = contentView.findViewById(R.id.rv_content);
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), KwLinearLayoutManager.VERTICAL, false));

        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(title);
        if (SkinManager.getInstance().isDeepMode()) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deep_text));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.shallow_text));
        }

        // An absent or empty adapter hides the list view; a later setAdapter call makes it visible
        // again and attaches the adapter.
        if (adapter != null && adapter.getItemCount() > 0) {
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
