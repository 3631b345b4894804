/*
 * Shows chapter titles in a RecyclerView and highlights the selected ones. Each overridden or
 * public method first checks a bit of SwordSwitches.switches1. When that bit is set and SwordProxy
 * reports isSupported, the method returns early or returns the proxy's result. Otherwise
 * onCreateViewHolder inflates a portrait or landscape row, and onBindViewHolder sets the title and
 * picks selected or unselected styling. The selection comes from selectedPosition, which
 * setSelectedPosition sets before redrawing every row. While selectedPosition is -1, rows whose
 * titles are in selectedTexts are highlighted instead.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter2 extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Stored as passed in, and getItemCount reads its size on every call, so later changes to the
     * list show after a notify.
     */
    private List<String> chapters;
    /**
     * -1 means no position is chosen, and in that state onBindViewHolder falls back to matching
     * titles in selectedTexts.
     */
    private int selectedPosition = -1;
    /**
     * Consulted only while selectedPosition is -1.
     */
    private List<String> selectedTexts = new ArrayList<String>();

    public ChapterAdapter2(Context context, List<String> chapters){
        this.context = context;
        this.chapters = chapters;
    }

    public static class ChapterViewHolder extends ItemViewHolder {

        private TextView titleView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy handles the whole
        // bind and none of the styling below runs.
        if (switches1 != null && (switches1[706] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 5651).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        String title = chapters.get(position);
        ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
        viewHolder.titleView.setText(title);
        // With selectedPosition 3, only row 3 is highlighted and selectedTexts is ignored. With
        // -1, every row whose title equals an entry in selectedTexts is highlighted, so rows with
        // duplicate titles light up together.
        if((selectedPosition == -1 && selectedTexts.contains(title)) || position == selectedPosition){
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.titleView.setBackgroundResource(R.drawable.youngmode_chapter_select_bg);
        } else {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.youngmode_text_color));
            viewHolder.titleView.setBackgroundResource(R.drawable.youngmode_chapter_unselect_bg);
        }
    }

    public int getSelectedPosition(){
        return this.selectedPosition;
    }

    /**
     * Returns the position itself, boxed, rather than the chapter string at that position.
     */
    @Override
    public Integer getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(position), this, 5648);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        return Integer.valueOf(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg((Object) null, this, 5642);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        return this.chapters.size();
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[707] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(viewType)}, this, 5661);
            if (proxyResult.isSupported) {
                return (BaseRecyclerAdapter.ItemViewHolder)proxyResult.result;
            }
        }
        // The orientation check runs only when a holder is created, so holders that already exist
        // keep their layout when they are rebound.
        int resLayoutId = ScreenUtils.shouldUsePortraitLayout() ? R.layout.youngmode_item_text_selectchapters_portrait : R.layout.youngmode_item_text_selectchapters;
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(resLayoutId, parent, false);
        return new ChapterViewHolder(itemView);
    }

    public void setSelectedPosition(int selectId){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(selectId), this, 5644).isSupported) {
            return;
        }
        selectedPosition = selectId;
        // A full refresh restyles both the previously selected row and the newly selected one.
        // Passing -1 switches rows back to matching by selectedTexts.
        notifyDataSetChanged();
    }
}
