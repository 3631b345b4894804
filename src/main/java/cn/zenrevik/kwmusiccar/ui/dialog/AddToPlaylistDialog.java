/*
 * Shows a single-choice list of music lists, leaving out the one named by excludeName and the
 * LIST_DEFAULT and LIST_PC_DEFAULT types, and passes the chosen list's name to a callback when
 * confirm is pressed. The constructor builds playlistItems from ServiceLocator's lists and hands
 * them to a DownloadQualityAdapter. Row clicks toggle the item flags and keep selectedList in step
 * with them. onCreate reveals and wires the confirm button, and detaching from the window clears
 * the selection.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import app.core.ServiceLocator;
import imageutil.ImageUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistDialog extends ListDialog {

    private OnPlaylistSelectedListener playlistSelectedListener;
    private DownloadQualityAdapter listAdapter;
    private TextView confirmButton;
    /**
     * The list whose row is selected, or null when none is; row clicks, the confirm button and
     * detach all read or reset it.
     */
    private MusicList selectedList;
    /**
     * Wrappers pairing each offered list with a selected flag; built only in the constructor, so
     * the set of choices is fixed for this dialog instance.
     */
    private List<MusicListState> playlistItems;
    /**
     * Name of the list left out of the choices, compared with equals against each list name.
     */
    private String targetName;

    public interface OnPlaylistSelectedListener {
        void onSelected(String listName);
    }

    public AddToPlaylistDialog(Context context, String excludeName, OnPlaylistSelectedListener callback) {
        // Passes a null title and zero width, so ListDialog falls back to its default width, with
        // the height from calcDialogHeight.
        super(context, null, 0, calcDialogHeight(context));
        this.targetName = excludeName;
        this.playlistSelectedListener = callback;

        // Items must exist before setupList, which gives them to the adapter only when
        // playlistItems is non-null; in the other order the adapter would get no items.
        loadPlaylists();
        setupList();
    }

    private void notifySelected() {
        // When the switch bit is set and SwordProxy reports the call supported, the method returns
        // early and skips its body; the same check opens the other methods here.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[279] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2236).isSupported) {
            return;
        }
        // Without a selection nothing is reported, so the callback only receives a real list name.
        if (selectedList == null) return;
        if (playlistSelectedListener != null) {
            playlistSelectedListener.onSelected(selectedList.getName());
        }
    }

    private static int calcDialogHeight(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 2149);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Worked example: y500 at 600px on a 700px screen gives min(600, 560) = 560; a screen
        // height of zero or less keeps the dimension unchanged.
        int maxHeight = ResourceDimens.getDimensionPixelSize(context, R.dimen.y500);
        // 屏幕高度可用时，限制最大高度为屏幕高度的4/5
        int screenHeight = AppInfo2.screenHeight;
        if (screenHeight > 0) {
            int maxScreenHeight = screenHeight * 4 / 5;
            return Math.min(maxHeight, maxScreenHeight);
        }
        return maxHeight;
    }

    private void loadPlaylists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[278] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2228).isSupported) {
            return;
        }
        playlistItems = new ArrayList<>();
        // A list is kept only if its name differs from targetName and its type is neither default
        // type; a null targetName removes nothing by name.
        for (MusicList list : ServiceLocator.getSeldaTia().getAllLists()) {
            if (!list.getName().equals(targetName)
                    && list.getListType() != ListType.LIST_DEFAULT
                    && list.getListType() != ListType.LIST_PC_DEFAULT) {
                MusicListState state = new MusicListState();
                state.musicList = list;
                playlistItems.add(state);
            }
        }
    }

    private void setupList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[278] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2232).isSupported) {
            return;
        }
        listAdapter = new DownloadQualityAdapter(getContext());
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[266] >> 0 & 1) > 0) {
                    int i1 = 0 | 2;
                    if (SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2129).isSupported) {
                        return;
                    }
                }
                // Clicking an unselected row clears every flag and selects it, giving single
                // choice; clicking the selected row deselects it and nulls selectedList, so
                // confirm then does nothing.
                if (!playlistItems.get(position).getSelected()) {
                    for (MusicListState state : playlistItems) {
                        state.setSelected(false);
                    }
                    playlistItems.get(position).setSelected(true);
                    selectedList = playlistItems.get(position).musicList;
                } else {
                    playlistItems.get(position).setSelected(false);
                    selectedList = null;
                }
                // Redraws all rows because the previously selected row changes too.
                listAdapter.notifyDataSetChanged();
            }
        });

        // Only stores the adapter at this point, since ListDialog finds its list view in onCreate;
        // an empty item list makes it hide the view there.
        setAdapter(listAdapter);

        if (playlistItems != null) {
            listAdapter.setItems(playlistItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[277] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2220).isSupported) {
            return;
        }
        // super.onCreate must run first so ListDialog sets up the list from contentView before the
        // button lookups below.
        super.onCreate(savedInstanceState);

        // 显示确定按钮
        ImageUtils.showView(contentView.findViewById(R.id.btn_positive_layout));
        confirmButton = contentView.findViewById(R.id.btn_positive);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[265] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 2128).isSupported) {
                    return;
                }
                // With no selection the click is ignored and the dialog stays open.
                if (selectedList != null) {
                    notifySelected();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[280] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2242).isSupported) {
            return;
        }
        // The same MusicListState objects stay in the adapter, so their flags are reset here to
        // make the next showing start with no row marked.
        super.onDetachedFromWindow();
        for (MusicListState state : playlistItems) {
            state.setSelected(false);
        }
        selectedList = null;
    }
}
