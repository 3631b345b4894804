/*
 * Shows search suggestions as text rows and colours the first occurrence of the current keyword in
 * each. setData replaces the list and the keyword together and refreshes. onBindViewHolder reads
 * each string through getItem, sets the text colour from the skin mode, then wraps the match in a
 * TextAppearanceSpan with the search_key colour. Rows are inflated with KwApp.getInstance3() as
 * the inflater's context, while the highlight colour is read through the fragment passed to the
 * constructor. Each override and setData first let SwordProxy take the call when its switch bit is
 * set and it reports support.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociationAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "l0";
    /**
     * setData replaces this with the caller's list by reference, so the adapter reads the caller's
     * list directly; getItemCount treats null as empty.
     */
    private List<String> items = new ArrayList<>();
    /**
     * The text to highlight, always set together with items in setData.
     */
    private String keyword;

    public SearchAssociationAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    @NonNull
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 6 & 1) > 0) {
            int unused = 5 ^ 2;
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1887);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        return new SearchAssociationViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_search_association, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[236] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{viewHolder, position}, this, 1892).isSupported) {
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        SearchAssociationViewHolder holder = (SearchAssociationViewHolder) viewHolder;
        String item = getItem(position);
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), holder.textView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), holder.textView);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(item);
        // ColorStateList.valueOf wraps one colour for every state, because TextAppearanceSpan
        // takes a ColorStateList.
        ColorStateList cs = ColorStateList.valueOf(fragment.getResources().getColor(R.color.search_key));


        // indexOf finds only the first match and is case-sensitive. For example, "love song love"
        // with keyword "love" highlights characters 0 to 4 only.
        int indexOf = item.indexOf(keyword);
        int start = item.indexOf(keyword);
        int end = start + keyword.length();

        if (indexOf >= 0) {
            //设置指定位置文字的颜色
            style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, cs, null), item.indexOf(keyword), item.indexOf(keyword)+keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.textView.setText(style);
        } else {
            // With no match the row shows plain text without spans.
            holder.textView.setText(item);
        }

    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[235] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1883);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // A null list counts as zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public String getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[234] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 1876);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return items.get(position);
    }

    public void setData(List<String> items, String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[237] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{items, keyword}, this, 1903).isSupported) {
            return;
        }
        // Kept by reference, not copied, so later changes to the caller's list need another notify
        // call before they show.
        this.items = items;
        this.keyword = keyword;
        KwLogger.info(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    public static class SearchAssociationViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView textView;

        public SearchAssociationViewHolder(View itemView) {
            super(itemView);

            // The id is taken from androidx.media's R class, so item_search_association must use
            // that text id.
            textView = (TextView) itemView.findViewById(androidx.media.R.id.text);
        }
    }
}
