/*
 * Shows a fixed-size dialog that lists the given names and lets the user pick at most one of them.
 * The constructor wraps each name in a ListItem and hands that list to an AddMusicAdapter in a
 * vertical RecyclerView. A tap toggles selection in place and records it in selectedIndex. The add
 * button passes that index to the OnSelectListener and closes the dialog, but only when a row is
 * selected. A ChangeListener registered at construction swaps the background and rebinds the rows
 * when deep skin mode turns on or off.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加到列表的Dialog
 */
public class AddListDialog extends OptionDialog {

    /**
     * Null until loadItems finds at least one name; the same list object is given to the adapter,
     * so the selection flags set here are what the rows draw.
     */
    private List<ListItem> items;
    private OnSelectListener selectListener;
    private TextView addButton;
    private View contentView;
    private RecyclerView listView;
    private AddMusicAdapter adapter;
    private List<String> names;
    //选中项在列表中的位置，-1 表示未选中
    private int selectedIndex = -1;

    /**
     * Called with the new deep-mode flag; it re-picks the dark or light dialog drawable and
     * rebinds every row so AddMusicAdapter reapplies its text colours.
     */
    private ChangeListener stateListener = new ChangeListener() {
        @Override
        public void onChanged(boolean isDeepMode) {
            byte[] switches1 = SwordSwitches.switches1;
            // If the switch bit is set and SwordProxy reports the call as supported, the proxy has
            // handled it and the local body is skipped; the same guard opens each method in this
            // file.
            if (switches1 != null && (switches1[289] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(isDeepMode, this, 2314).isSupported) {
                return;
            }
            if (isDeepMode) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_black_dialog), contentView);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shap_white_dialog), contentView);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public AddListDialog(Context context, String addText, List<String> names, OnSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
        // names must be stored before setupView runs, because setupView calls setupList, which
        // calls loadItems, which reads this field.
        this.names = names;
        setupView(addText);
        setListener(stateListener);
    }

    /**
     * Builds one unselected ListItem per name; with null or empty names it leaves items null, so
     * the list stays empty. The guard here is inverted: the body runs unless the proxy handles the
     * call.
     */
    private void loadItems() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 == null || (switches1[294] >> 4 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 2357).isSupported) {
            if (names != null && names.size() > 0) {
                items = new ArrayList<>();
                for (String name : names) {
                    ListItem item = new ListItem(name);
                    items.add(item);
                }
            }
        }
    }

    private void setupList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2344).isSupported) {
            return;
        }
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new AddMusicAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[288] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, new Integer(position)}, this, 2312).isSupported) {
                    return;
                }
                // Tapping an unselected row clears every flag and selects it, e.g. tapping row 2
                // while row 0 is selected leaves only row 2 set and selectedIndex at 2; tapping
                // the selected row again clears it and resets selectedIndex to -1.
                if (!items.get(position).isSelected()) {
                    //之前没有被选中的状态
                    for (ListItem item : items) {
                        item.setSelected(false);
                    }
                    items.get(position).setSelected(true);
                    selectedIndex = position;
                } else {
                    //之前被选中，应该取消
                    items.get(position).setSelected(false);
                    selectedIndex = -1;
                }
                // The whole list is rebound because one tap can change two rows, the newly
                // selected one and the one just cleared.
                AddListDialog.this.adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        // Items are loaded after the adapter is attached; when loadItems leaves items null, the
        // adapter keeps its own empty list.
        loadItems();
        if (items != null) {
            adapter.setItems(items);
        }
    }

    private void setupView(String title) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(title, this, 2327).isSupported) {
            return;
        }
        Context context = getContext();
        contentView = View.inflate(context, R.layout.dialog_select_list, null);
        int bgId = R.drawable.shap_white_dialog;
        if (SkinManager.getInstance().isDeepMode()) {
            bgId = R.drawable.shap_black_dialog;
        }
        // The starting background follows the current skin mode; later mode changes go through
        // stateListener.
        contentView.setBackground(getContext().getDrawable(bgId));

        // A transparent window background leaves contentView's drawable as the only visible
        // backdrop.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        setContentView(contentView, layoutParams);

        addButton = (TextView) contentView.findViewById(R.id.btn_add);
        addButton.setText("" + title);
        addButton.setSelected(true);
        listView = (RecyclerView) contentView.findViewById(R.id.addList);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[288] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 2310).isSupported) {
                    return;
                }
                // With nothing selected (-1), the tap does nothing and the dialog stays open.
                if (selectListener != null && selectedIndex != -1) {
                    selectListener.onSelect(selectedIndex);
                    dismiss();
                }
            }
        });
        //添加列表相关操作
        setupList();
    }

    /**
     * Row model: a name plus a mutable selected flag that onItemClick flips and AddMusicAdapter
     * reads at bind time.
     */
    public class ListItem {
        public ListItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private String name;
        private boolean selected;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
