/*
 * Backs a RecyclerView list of FM programs. appendItems adds programs to an in-memory LinkedList
 * and refreshes the whole list, onCreateViewHolder builds a ProgramViewHolder from
 * item_fm_program, and onBindViewHolder hands each row its program and position. The row at
 * selectedIndex is drawn bold on a gray rectangle background, and all other rows are drawn plain.
 * Most methods start with a guard on a bit of SwordSwitches.switches1; when that bit is set and
 * SwordProxy reports the call as supported, the proxy's result or an early return replaces the
 * rest of the body.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.fm.FmProgramList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.LinkedList;
import java.util.List;

class FmProgramAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "c";
    /**
     * The list only grows, since nothing here clears it, so each appendItems call adds on top of
     * earlier ones, duplicates included. A positional get on a LinkedList walks the list, so
     * getItem costs more as the index grows.
     */
    private LinkedList<FmProgramList.Program> items = new LinkedList<>();
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public FmProgramAdapter() {
    }

    public void appendItems(List<FmProgramList.Program> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[572] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(list, this, 4577).isSupported) return;
        items.addAll(list);
        KwLogger.info(TAG, "setBaseQukuItems " + list.size());
        // notifyDataSetChanged invalidates every row, not just the range that was appended.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[569] >> 2) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 4555);
            if (proxyRet.isSupported) {
                return (Integer) proxyRet.result;
            }
        }
        return items.size();
    }

    @Override
    public FmProgramList.Program getItem(int index) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[568] >> 5) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyOneArg(index, this, 4550);
            if (proxyRet.isSupported) {
                return (FmProgramList.Program) proxyRet.result;
            }
        }
        return items.get(index);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[569] >> 7) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 4560);
            if (proxyRet.isSupported) {
                return (ItemViewHolder) proxyRet.result;
            }
        }
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the row's layout params are resolved against it.
        return new ProgramViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_fm_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[571] >> 4) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 4573).isSupported) return;
        // The base binding runs first, and the cast that follows relies on onCreateViewHolder's
        // own body only ever creating ProgramViewHolder.
        super.onBindViewHolder(holder, position);
        ((ProgramViewHolder) holder).bind(getItem(position), position);
    }

    /**
     * This is an inner class, not a static one, so bind can read the adapter's selectedIndex.
     */
    public class ProgramViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private final TextView timeView;
        private final TextView nameView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        public void bind(FmProgramList.Program program, int index) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[561] >> 7) & 1) > 0) {
                int unusedShift = 1 >> 2;
                if (SwordProxy.proxyMoreArgs(new Object[]{program, index}, this, 4496).isSupported) return;
            }
            timeView.setText(program.getTimeText());
            nameView.setText(program.getName());

            final TextPaint timePaint = timeView.getPaint();
            final TextPaint namePaint = nameView.getPaint();
            // Both branches set bold and background because holders are recycled; otherwise a row
            // that was once selected would keep bold text and the gray background at another
            // position.
            if (selectedIndex == index) {
                timePaint.setFakeBoldText(true);
                namePaint.setFakeBoldText(true);
                itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_gray_rectangle));
            } else {
                timePaint.setFakeBoldText(false);
                namePaint.setFakeBoldText(false);
                itemView.setBackground(null);
            }
        }
    }

    /**
     * This does not notify the adapter, so rows already bound keep their old look until they are
     * bound again, for example after appendItems or scrolling.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
