/*
 * Shows the download manager's tasks in a RecyclerView, one row per DownloadTask with a two-digit
 * index, the song name, a progress bar, a state label and a delete icon. The list arrives through
 * setData, or reloadData pulls it from ServiceLocator's download manager when refreshItem gets
 * null or a task it cannot find. Clicking a row's delete icon asks the manager to delete that task
 * and, on success, reloads and redraws the whole list. Each overridden or public method first
 * checks a SwordSwitches bit and hands the call to SwordProxy when the proxy reports it as
 * supported; otherwise the normal body runs.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import download.DownloadTask;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class DownloadMusicAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "m";
    /**
     * Backing list for getItem and getItemCount. In this class it is only ever replaced, by
     * setData or reloadData, never mutated, so it is whatever list object the caller or the
     * manager handed over.
     */
    private List<DownloadTask> items = new ArrayList<>();

    public DownloadMusicAdapter() {
        super();
        MainActivity.M();
    }

    /**
     * Replaces items with the manager's current task list but does not notify the RecyclerView, so
     * every caller must follow it with notifyDataSetChanged, as refreshItem does.
     */
    private void reloadData() {
        // Hotfix hook: an installed patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[213] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1705).isSupported) {
            return;
        }
        items = ServiceLocator.getDownloadMgr().getAllTasks();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[214] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1713).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The task fetched here is captured by the delete listener below, so a click deletes the
        // task this row was bound to even if the list changes before the click.
        DownloadTask task = getItem(position);
        DownloadMusicViewHolder viewHolder = (DownloadMusicViewHolder) holder;
        // Pads the first nine rows to two digits: position 0 shows "01", position 8 shows "09",
        // position 9 shows "10", and from position 99 on the index grows to three digits.
        String indexText = "" + (position + 1);
        if (position < 9) {
            indexText = "0" + indexText;
        }
        viewHolder.indexText.setText(indexText);

        viewHolder.deleteIcon.setTag(position);
        // A fresh listener is set on every bind, replacing the one left by the row's previous
        // binding.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] clickSwitches = SwordSwitches.switches1;
                if (clickSwitches != null && (clickSwitches[211] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1695).isSupported) {
                    return;
                }
                // On success the list is reloaded from the manager through refreshItem(null) and a
                // toast reports the deletion; on failure only a failure toast is shown.
                if (ServiceLocator.getDownloadMgr().deleteTask(task)) {
                    refreshItem(null);
                    ToastUtil.showOnMain("已删除");
                } else {
                    ToastUtil.showOnMain("删除失败");
                }
            }
        });
        // State text and progress bar start hidden so a recycled row cannot keep them from an
        // earlier task; only the four cases of the switch below make them visible again.
        viewHolder.stateText.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);

        viewHolder.applyTextColor();
        viewHolder.collectIcon.setVisibility(View.GONE);
        viewHolder.indexText.setVisibility(View.VISIBLE);
        viewHolder.artistText.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.titleText.setText(task.music.name);
        viewHolder.progressBar.setMax(100);
        // The ratio is scaled against a max of 100 and the cast truncates: a ratio of 0.456 puts
        // the bar at 45 while the Downloading label shows "45.60%".
        viewHolder.progressBar.setProgress((int) (task.ratio * 100));
        // Waiting and Preparing share one label. Any state not listed takes the default branch and
        // leaves the text and the bar hidden.
        switch (task.state) {
            case Waiting:
            case Preparing:
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("等待中");
                break;
            case Downloading:
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText(StringUtils.formatSafe("%.2f", task.ratio * 100) + "%");
                break;
            case Failed:
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("下载失败");
                break;
            case Paused:
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("暂停");
                break;
            default:
                break;
        }
    }

    /**
     * Indexes items directly, so a position outside the list throws IndexOutOfBoundsException from
     * the list.
     */
    @Override
    public DownloadTask getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[213] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1706);
            if (result.isSupported) {
                return (DownloadTask) result.result;
            }
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[213] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1708);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    /**
     * Every row uses the same layout whatever the viewType. It is inflated with the application
     * context, and attachToRoot is false, so parent only supplies the layout parameters.
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[213] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1710);
            if (result.isSupported) {
                return (ItemViewHolder) result.result;
            }
        }
        View convertView = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_download_music_list, parent, false);
        return new DownloadMusicViewHolder(convertView);
    }

    /**
     * Caches the row's child views once, so binding reads fields instead of repeating findViewById
     * on each bind.
     */
    public static class DownloadMusicViewHolder extends ItemViewHolder {
        private TextView titleText;
        private ProgressBar progressBar;
        private TextView stateText;
        private TextView indexText;
        private TextView artistText;
        private IconFontTextView collectIcon;
        private IconFontTextView deleteIcon;
        private ImageView playIcon;

        public DownloadMusicViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(androidx.media.R.id.text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_downloading);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            indexText = (TextView) itemView.findViewById(R.id.text_index);
            artistText = (TextView) itemView.findViewById(R.id.text_artist);
            collectIcon = (IconFontTextView) itemView.findViewById(R.id.iv_collect);
            deleteIcon = (IconFontTextView) itemView.findViewById(R.id.iv_delete);
            ImageView vipIcon = (ImageView) itemView.findViewById(R.id.img_vip);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        }

        /**
         * Picks the deep or shallow c2 colour from the skin's current mode and applies it to six
         * of the row's views. onBindViewHolder calls it on every bind, so a skin change shows once
         * rows are rebound.
         */
        public void applyTextColor() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[212] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1699).isSupported) {
                return;
            }
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), deleteIcon, titleText,
                        stateText, artistText, collectIcon, indexText);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), deleteIcon, titleText,
                        stateText, artistText, collectIcon, indexText);
            }
        }
    }

    public void setListType(ListType listtype) {

    }

    /**
     * Keeps the caller's list by reference and redraws every row; because the log line calls
     * items.size(), a null list throws here.
     */
    public void setData(List<DownloadTask> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[212] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 1703).isSupported) {
            return;
        }
        items = list;
        KwLogger.debug(TAG, "setData " + items.size());
        notifyDataSetChanged();
    }

    /**
     * With null, the whole list is reloaded and redrawn. With a task, its index is looked up in a
     * fresh list from the manager and only that row is redrawn; if the task is not there, it falls
     * back to a full reload. The index comes from the manager's list rather than from items, so a
     * single-row update relies on both lists having the same order.
     */
    public void refreshItem(DownloadTask task) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[212] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(task, this, 1702).isSupported) {
            return;
        }
        if (task == null) {
            reloadData();
            notifyDataSetChanged();
        } else {
            List<DownloadTask> items = ServiceLocator.getDownloadMgr().getAllTasks();
            // indexOf compares with equals, so a match depends on how DownloadTask defines
            // equality.
            int index = items.indexOf(task);
            if (index > -1) {
                notifyItemChanged(index);
            } else {
                reloadData();
                notifyDataSetChanged();
            }
        }
    }
}
