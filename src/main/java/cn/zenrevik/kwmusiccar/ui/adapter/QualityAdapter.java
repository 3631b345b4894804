/*
 * Binds a list of quality choices, each row showing a name, an optional suffix, an optional VIP
 * badge and a select marker. selectedIndex decides which single row's marker is in the selected
 * state at bind time. setSelectedIndex does not refresh the list, so the caller must notify the
 * adapter afterwards. QualityItem equality compares the quality value and the name.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 音质选择适配器
 *
 */
public class QualityAdapter extends GenericListAdapter<QualityAdapter.QualityItem> {

    /**
     * Starts at 0, so the first row shows as selected until changed.
     */
    private int selectedIndex = 0;

    public QualityAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // Proxy check: a supported call skips the bind.
        if (switches1 != null && (switches1[214] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1719).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        SongListViewHolder vh = (SongListViewHolder) holder;
        QualityItem selectItem = getItem(position);
        String name = selectItem.getName();
        // A non-empty suffix is joined with two spaces; for example, name "HQ" and suffix "320k"
        // show as "HQ  320k".
        if (!TextUtils.isEmpty(selectItem.getSuffix())) {
            name = name + "  " + selectItem.suffix;
        }
        vh.nameText.setText(name);
        // Text color follows the skin's deep mode when the row is bound.
        if (SkinManager.getInstance().isDeepMode()) {
            vh.nameText.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            vh.nameText.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
        vh.vipIcon.setVisibility(selectItem.badge ? View.VISIBLE : View.GONE);
        // Each bind sets the selected state explicitly, so a recycled row never keeps the marker
        // from another position.
        if (selectedIndex == position) {
            vh.selectIcon.setSelected(true);
        } else {
            vh.selectIcon.setSelected(false);
        }
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[230] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1842);
            if (result.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder) result.result;
            }
        }
        // Inflated with no parent, so the row's root layout params are not taken from the
        // RecyclerView.
        View view = View.inflate(context, R.layout.download_quality_sel_item, null);
        return new SongListViewHolder(view);
    }

    /**
     * Only stores the index; rows show the change after they are rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static class QualityItem {
        /**
         * Public, and read directly by onBindViewHolder after the getter's emptiness check.
         */
        public String suffix;
        private int quality;
        private String name;
        private boolean badge;

        public int getQuality() {
            return quality;
        }

        public String getName() {
            return name;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        @Override
        public boolean equals(Object obj) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[214] >> 4 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(obj, this, 1717);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
            }
            // Any non-QualityItem, including null, is unequal.
            if (!(obj instanceof QualityItem)) {
                return false;
            }

            QualityItem item = (QualityItem) obj;
            // When both names are null, only quality decides. When only one name is null, the
            // result is false; for example, a null name against "HQ" ends in "HQ".equals(null) or
            // a failed null check.
            if (name == null && item.name == null) {
                return item.quality == quality;
            }
            return (item.quality == quality) && item.name != null && item.name.equals(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBadge(boolean badge) {
            this.badge = badge;
        }
    }
}
