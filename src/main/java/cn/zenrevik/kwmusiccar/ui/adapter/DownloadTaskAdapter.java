/*
 * Shows chapter download tasks as rows, each with a zero-padded index, the book and chapter names,
 * a progress bar, a state label and a delete icon. Each DownloadItem pairs a DownloadTask with its
 * ChapterBean. Binding reads the task's progress and state at that moment, so rows show new
 * progress only after they are rebound, for example after setChapters or a notify call. A tap on a
 * delete icon reports the row's position to the listener set through setOnItemDeleteListener.
 * getChapters returns the adapter's own list reference, not a copy.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import chapterdownload.DownloadItem;
import download2.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "h";
    /**
     * Empty until setChapters is called, so the count is 0 before that.
     */
    private List<DownloadItem> chapters = new ArrayList<>();
    /**
     * May be null; the click handler checks it before calling.
     */
    private OnItemClickListener deleteListener;

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[212] >> 1) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1698).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        DownloadItem item = getItem(position);
        DownloadTaskViewHolder itemHolder = (DownloadTaskViewHolder) holder;
        // Builds a 1-based index padded to two digits: position 0 gives "01", 8 gives "09" and 9
        // gives "10"; from position 99 on, the index has three digits.
        String indexText = position + 1 + "";
        if (position < 9) {
            indexText = "0" + indexText;
        }
        itemHolder.indexView.setText(indexText);
        // The position is stored as the view's tag, so the click handler reads the position from
        // the row's latest bind.
        itemHolder.deleteView.setTag(position);
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] clickSwitches = SwordSwitches.switches1;
                if (clickSwitches == null || ((clickSwitches[208] >> 7) & 1) == 0 || !SwordProxy.proxyOneArg(v, this, 1672).isSupported) {
                    if (deleteListener != null) {
                        // The tag was set from an int, which is autoboxed to Integer, so this cast
                        // and the unboxing succeed.
                        deleteListener.onItemClick((Integer) v.getTag());
                    }
                }
            }
        });
        // Colours are applied on every bind, so recycled rows follow the current skin mode.
        itemHolder.applyTextColors();
        DownloadTask task = item.getTask();
        final ChapterBean bean = item.getChapter();
        itemHolder.indexView.setVisibility(View.VISIBLE);
        itemHolder.artistView.setText(bean.mBookName);
        itemHolder.titleView.setText(bean.mName);
        // Progress is treated as a fraction of 1 on a 0–100 bar: 0.5 gives 50, and the int cast
        // truncates, so 0.999 gives 99.
        itemHolder.progressBar.setMax(100);
        itemHolder.progressBar.setProgress((int) (task.progress * 100));
        // Each listed state maps to a fixed label, and Preparing and Waiting share one. A state
        // not listed here leaves the label from the row's previous bind.
        switch (task.state) {
            case Paused:
                itemHolder.stateView.setText("暂停");
                break;
            case Preparing:
            case Waiting:
                itemHolder.stateView.setText("等待中");
                break;
            case Downloading:
                // Shows the percentage with two decimals: progress 0.4567 gives "45.67%".
                itemHolder.stateView.setText(StringUtils.formatSafe("%.2f", task.progress * 100) + "%");
                break;
            case Failed:
                itemHolder.stateView.setText("下载失败");
                break;
            case Finished:
                itemHolder.stateView.setText("下载完成");
                break;
        }
    }

    public List<DownloadItem> getChapters() {
        return chapters;
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[211] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1693);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        return this.chapters.size();
    }

    @Override
    public DownloadItem getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[211] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1692);
            if (result.isSupported) {
                return (DownloadItem) result.result;
            }
        }
        // There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
        return this.chapters.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[212] & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1697);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        // Inflates with KwApp.getInstance3() as the context; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.item_ctdownload_music_list, parent, false);
        return new DownloadTaskViewHolder(itemView);
    }

    public void setChapters(List<DownloadItem> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[211] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(list, this, 1691).isSupported) {
            return;
        }
        this.chapters = list;
        // list must be non-null, because size() is called on it for the log.
        KwLogger.debug(TAG, "setData " + list.size());
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemClickListener listener) {
        this.deleteListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class DownloadTaskViewHolder extends ItemViewHolder {

        private TextView titleView;

        private ProgressBar progressBar;
        private TextView stateView;
        private TextView indexView;
        private TextView artistView;
        private IconFontTextView deleteView;

        public DownloadTaskViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up with an id from androidx.media's R class rather than the
            // app's R.
            titleView = (TextView) (itemView.findViewById(androidx.media.R.id.text));
            progressBar = (ProgressBar) (itemView.findViewById(R.id.pb_downloading));
            stateView = (TextView) (itemView.findViewById(R.id.tv_state));
            indexView = (TextView) (itemView.findViewById(R.id.text_index));
            artistView = (TextView) (itemView.findViewById(R.id.text_artist));
            deleteView = (IconFontTextView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Applies the c2 text colour of the current skin mode to all five text views, the delete
         * icon included.
         */
        public void applyTextColors() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[210] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1682).isSupported) {
                return;
            }
            boolean isDarkTheme = SkinManager.getInstance().isDeepMode();
            if (isDarkTheme) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), deleteView, titleView, stateView, artistView, indexView);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), deleteView, titleView, stateView, artistView, indexView);
            }
        }

    }

}
