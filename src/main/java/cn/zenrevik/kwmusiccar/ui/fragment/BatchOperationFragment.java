/*
 * Lets the user pick songs from one song list and either add them to a user-created playlist or
 * delete them. The list comes from the "type" and "pos" arguments: loadMusicList resolves
 * musicList, refreshList turns its available songs into BatchItem rows in items, and selectedMusic
 * is kept in step with each row's selected flag. onViewCreated builds the views, loads the rows,
 * selects all of them and then registers listChangeListener. That listener patches items and
 * selectedMusic when songs are added to or removed from the shown list, and reloads everything
 * when the list is refreshed.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavArguments;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.BatchMusicAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.AddToPlaylistDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.unkeep.mod.list.ListTypeUtils;
import app.core.ServiceLocator;
import decoration.SpaceItemDecoration2;
import listener.ListChangeListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also the StatusView retry callback, though onRetry does nothing here, so the status view only
 * switches between empty and content states.
 */
public class BatchOperationFragment extends BaseKuwoFragment implements StatusView.RetryListener {
    private RecyclerView recyclerView = null;
    private BatchMusicAdapter musicAdapter;
    private ImageView selectAllIcon;
    private TextView selectPercentText, selectAllText;
    private ImageView addButton, deleteButton;

    /**
     * Page kind read from the "type" argument; it decides which list loadMusicList picks, which
     * delete path and dialog text apply, and whether the add button is shown. 0 matches no case,
     * so no list is loaded.
     */
    private int pageType;

    /**
     * Index from the "pos" argument, used only for the user-created (13), artist (18) and path
     * (19) pages to pick one list out of several.
     */
    private int listIndex;

    /**
     * List currently shown, or null when the page kind matched nothing or the index was out of
     * range; delete and add-to-list then do nothing.
     */
    private MusicList musicList;

    private View topTitleLayout;

    /**
     * Songs whose rows are selected. Every change to a row's selected flag must also change this
     * list, because the counter, the dialogs and the add/delete actions read only this list.
     */
    private final List<Music> selectedMusic = new ArrayList<>();
    /**
     * Rows shown by the adapter. The same list instance is passed to setItems, so edits made here
     * show up after the next notify or setItems call.
     */
    private final List<BatchMusicAdapter.BatchItem> items = new ArrayList<>();

    protected StatusView statusView = null;

    /**
     * One listener is shared by the select-all icon and its label, the add button and the delete
     * button, and it branches on the view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Most methods start with this guard: if the given bit of SwordSwitches.switches1 is
            // set and SwordProxy reports the call as supported, the method returns without running
            // its own body.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[310] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 2482).isSupported) {
                return;
            }
            switch (v.getId()) {
                case R.id.selectAll:
                case R.id.tvSelectAll:
                    // The icon's selected state tells whether the tap should select or clear every
                    // row. Tapping either the icon or the "select all" text flips it.
                    if (selectAllIcon.isSelected()) {
                        selectAllIcon.setSelected(false);
                        unselectAll();
                    } else {
                        selectAllIcon.setSelected(true);
                        selectAll();
                    }
                    break;

                case R.id.btn_add:
                    if (getSelectedMusic().size() > 0) {
                        boolean creatSongListStatus = false;
                        // Adding is only offered if at least one list is neither favourites nor
                        // one of the two default lists, meaning the user has a playlist to add to.
                        // Otherwise a "no created song list" toast is shown and no dialog opens.
                        for (MusicList musicList : ServiceLocator.getSeldaTia().getAllLists()) {
                            if (musicList != null && musicList.getListType() != ListType.LIST_MY_FAVORITE
                                    && musicList.getListType() != ListType.LIST_DEFAULT
                                    && musicList.getListType() != ListType.LIST_PC_DEFAULT) {
                                creatSongListStatus = true;
                                break;
                            }
                        }
                        if (creatSongListStatus) {
                            showAddToListDialog();
                        } else {
                            ToastUtil.show(getString(R.string.no_create_songlist));
                        }
                    } else {
                        ToastUtil.show(getString(R.string.no_selct_music));
                    }

                    break;

                case R.id.btn_delete:
                    if (getSelectedMusic().size() > 0) {
                        showDeleteDialog();
                    } else {
                        ToastUtil.show(getString(R.string.no_selct_music));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps the rows in step with list changes that other code reports through MessageManager
     * while this view exists.
     */
    private final ListChangeListener listChangeListener = new ListChangeListener() {

        /**
         * 当前列表名为空、与通知的列表相同，或本地分组收到本地全部列表的通知时，需要处理
         */
        private boolean matchesCurrentList(String playListId) {
            // This guarded method can return the proxy's boolean result in place of its own check.
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[321] >> 2 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(playListId, this, 2571);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
            }

            String listName = musicList == null ? "" : musicList.getName();
            if (listName == null) {
                listName = "";
            }

            // A null or missing list name counts as empty, so it matches every notification. On
            // the artist (18) and path (19) pages, changes to "local.all" also count, because
            // those groups are built from the local songs.
            return TextUtils.isEmpty(listName)
                    || listName.equals(playListId)
                    || ((pageType == 18 || pageType == 19) && "local.all".equalsIgnoreCase(playListId));
        }

        @Override
        public void onListStateChanged(String playListId) {
        }

        @Override
        public void onMusicChanged(String playListId, List<Music> removedMusic, List<Music> addedMusic) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[313] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{playListId, removedMusic, addedMusic}, this, 2509).isSupported) {
                return;
            }

            // The base implementation runs before the list filter, so it runs for every
            // notification, including ones for other lists.
            super.onMusicChanged(playListId, removedMusic, addedMusic);
            if (!matchesCurrentList(playListId)) {
                return;
            }

            boolean needUpdate = false;
            // Each row is compared with every removed song using Music.equals. The first match
            // removes the row and also drops its song from the selection. A row with a null song
            // only matches if equals accepts null.
            if (removedMusic != null && !removedMusic.isEmpty()) {
                Iterator<BatchMusicAdapter.BatchItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    BatchMusicAdapter.BatchItem temp = iterator.next();
                    if (temp == null) {
                        continue;
                    }
                    for (Music delMusic : removedMusic) {
                        if (delMusic == null) {
                            continue;
                        }
                        if (!delMusic.equals(temp.getMusic())) {
                            continue;
                        }
                        needUpdate = true;
                        iterator.remove();
                        if (temp.getMusic() != null) {
                            selectedMusic.remove(temp.getMusic());
                        }
                        break;
                    }
                }
            }

            if (addedMusic != null && !addedMusic.isEmpty()) {
                // Walking backwards and inserting at index 0 keeps the original order at the top.
                // For added [A, B], B goes in first, then A, giving [A, B, old rows...]. New rows
                // start unselected, and null or unavailable songs are skipped, just as in
                // refreshList.
                for (int i = addedMusic.size() - 1; i >= 0; i--) {
                    Music addMusic = addedMusic.get(i);
                    if (addMusic == null || addMusic.isUnavailable()) {
                        continue;
                    }
                    needUpdate = true;
                    BatchMusicAdapter.BatchItem batchItem = new BatchMusicAdapter.BatchItem();
                    batchItem.setMusic(addMusic);
                    items.add(0, batchItem);
                }
            }

            // setItems is called with the same list so the adapter picks up the change.
            // updateEmptyState then refreshes the "selected x/y" counter and the empty view.
            if (needUpdate) {
                musicAdapter.setItems(items);
                updateEmptyState();
            }
        }

        @Override
        public void onListRefreshed(String playListID) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[312] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(playListID, this, 2500).isSupported) {
                return;
            }

            super.onListRefreshed(playListID);
            // A full refresh rebuilds the rows from scratch, which also clears the whole
            // selection.
            if (!matchesCurrentList(playListID)) {
                return;
            }
            refreshList();
        }
    };

    /**
     * The layout is chosen when the fragment is constructed, before any view is inflated: a
     * portrait layout if ScreenUtils asks for one, a landscape layout otherwise.
     */
    public BatchOperationFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.layout_batch_operation_vertical);
        } else {
            setLayoutId(R.layout.layout_batch_operation);
        }
    }

    /**
     * Static with a single View parameter so it can be used as a method reference for the back
     * button's click listener. It pops the navigation stack of whatever NavController holds that
     * view.
     */
    static void goBack(View backView) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[371] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(backView, null, 2969).isSupported) {
            return;
        }
        NavController controller = Navigation.findNavController(backView);
        controller.navigateUp();
    }

    /**
     * Called with the playlist chosen in the add dialog. It appends a copy of the selection, logs
     * the action, shows a toast and then clears the selection.
     */
    private void addSelectedToList(final String dirId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[337] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(dirId, this, 2700).isSupported) {
            return;
        }

        final List<Music> list = getSelectedMusic();
        String tipsContent = getString(R.string.add_cloud_success);
        // At most 500 songs are appended in one go. With 620 selected, songs 501 to 620 are cut
        // from the copy, the first 500 are added, and the toast uses the limit message formatted
        // with 500. selectedMusic itself is not shortened, because getSelectedMusic returned a new
        // list.
        if (list.size() > 500) {
            list.subList(500, list.size()).clear();
            tipsContent = NumberParser.formatSafe(getString(R.string.add_cloud_limit_num), 500);
        }

        ServiceLocator.getSeldaTia().appendMusics(dirId, list);
        LogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo,
                list, ServiceLocator.getSeldaTia().getListByName(dirId), -1);

        ToastUtil.show(tipsContent);
        unselectAll();
    }

    /**
     * Clears the flag on every row and empties selectedMusic together so the two cannot drift
     * apart, then redraws the counter and the rows.
     */
    private void unselectAll() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[340] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2727).isSupported) {
            return;
        }

        for (BatchMusicAdapter.BatchItem item : items) {
            item.setSelected(false);
        }
        selectedMusic.clear();
        updateSelectCount();
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * The selection is not cleared here. Rows and selected songs only go away when the list store
     * reports the removal through onMusicChanged. The success toast is shown on every path that
     * gets past the null list check.
     */
    private void deleteSelected() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[351] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2816).isSupported) {
            return;
        }

        if (musicList == null) {
            return;
        }

        List<Music> list = getSelectedMusic();
        String listId = musicList.getName();

        // Local pages (all local songs, artist, path): LocalMusicScanner.addMusics is called with
        // the current list, and the songs are then taken out of both the download-finished list
        // and the all-local list.
        if (pageType == 15
                || pageType == 19
                || pageType == 18) {
            LocalMusicScanner.getInstance().addMusics(musicList, list, musicList.getListType());

            ServiceLocator.getSeldaTia().removeMusics("download.finish", list);// 清除下载完成的列表
            ServiceLocator.getSeldaTia().removeMusics("local.all", list); // 清除本地歌曲列表
        } else {
            // Lists that ListTypeUtils allows deleting from get the songs removed from the list
            // and also passed to MainService.deleteMusic, and this is logged as Delete. The
            // download page (12) also hands them to LocalMusicScanner.
            if (ListTypeUtils.isDeletableList(musicList)) {
                ServiceLocator.getSeldaTia().removeMusics(listId, list);
                MainService.getInstance().deleteMusic(list);

                if (pageType == 12) {
                    LocalMusicScanner.getInstance().addMusics(musicList, list, musicList.getListType());
                }
                LogReporter.logMusicOperations(MusicOperationLog.OperationType.Delete,
                        list, ServiceLocator.getSeldaTia().getListByName(listId), -1);
            } else {
                // Any other list only has the songs removed from it, logged as Remove_From, and
                // MainService.deleteMusic is not called.
                ServiceLocator.getSeldaTia().removeMusics(musicList.getName(), list);
                LogReporter.logMusicOperations(MusicOperationLog.OperationType.Remove_From,
                        list, ServiceLocator.getSeldaTia().getListByName(musicList.getName()), -1);
            }
        }
        ToastUtil.show("删除成功");
    }

    /**
     * Returns a new list each time, so callers may shorten or change it without touching
     * selectedMusic. It is empty when nothing is selected.
     */
    private List<Music> getSelectedMusic() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[353] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2831);
            if (proxyResult.isSupported) {
                return (List<Music>) proxyResult.result;
            }
        }

        List<Music> list = new ArrayList<>();
        if (selectedMusic == null || selectedMusic.size() == 0) {
            return list;
        }
        list.addAll(selectedMusic);
        return list;
    }

    /**
     * Sets musicList from pageType and listIndex. Pages 1, 20 and 21 take the first list of their
     * recently-played type, and if there is none, musicList keeps whatever value it had before.
     * Pages 12, 15 and 16 look the list up by fixed name.
     */
    private void loadMusicList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[333] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2669).isSupported) {
            return;
        }
        List<MusicList> listMusicList;

        switch (pageType) {
            case 1:
                listMusicList = new ArrayList<>(ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_RECENTLY_PLAY));
                if (listMusicList.size() > 0) {
                    musicList = listMusicList.get(0);
                }
                break;

            case 12:
                musicList = ServiceLocator.getSeldaTia().getListByName("download.finish");
                break;

            case 13:
                listMusicList = (List<MusicList>) ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
                musicList = listMusicList.get(listIndex);
                break;

            case 15:
                musicList = ServiceLocator.getSeldaTia().getListByName("local.all");
                break;

            case 16:
                musicList = ServiceLocator.getSeldaTia().getListByName("我喜欢听");
                break;

            // Artist (18) and path (19) groups come from LocalMusicScanner. An index at or past
            // the end, or a null group list, sets musicList to null, which leads to an empty page.
            case 18: {
                List<MusicListMem> tempMems = LocalMusicScanner.getInstance().getArtistLists();
                if (tempMems == null || tempMems.size() <= listIndex) {
                    musicList = null;
                } else {
                    musicList = tempMems.get(listIndex);
                }
            }
            break;

            case 19: {
                List<MusicListMem> tempMems = LocalMusicScanner.getInstance().getPathLists();
                if (tempMems == null || tempMems.size() <= listIndex) {
                    musicList = null;
                } else {
                    musicList = tempMems.get(listIndex);
                }
            }
            break;

            case 20:
                listMusicList = new ArrayList<>(ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_RECENTLY_PLAY_VINYL));
                if (listMusicList.size() > 0) {
                    musicList = listMusicList.get(0);
                }
                break;

            case 21:
                listMusicList = new ArrayList<>(ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_RECENTLY_PLAY_51));
                if (listMusicList.size() > 0) {
                    musicList = listMusicList.get(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Must run before refreshList: it creates statusView and musicAdapter and reads pageType and
     * listIndex, all of which loading and the empty-state logic depend on.
     */
    private void initView(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[335] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 2681).isSupported) {
            return;
        }

        statusView = new StatusView(view, this);

        pageType = NavArguments.getInt(getArguments(), "type", 0);
        listIndex = NavArguments.getInt(getArguments(), "pos", 0);

        recyclerView = view.findViewById(R.id.recycle_view);
        KwGridLayoutManager lm = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(spaceItemDecoration);

        musicAdapter = new BatchMusicAdapter(getContext());
        recyclerView.setAdapter(musicAdapter);
        // The back arrow calls goBack, which navigates up from this fragment.
        view.findViewById(R.id.tv_icon_back).setOnClickListener(BatchOperationFragment::goBack);
        selectAllIcon = view.findViewById(R.id.selectAll);
        topTitleLayout = view.findViewById(R.id.top_title_layout);
        selectAllIcon.setOnClickListener(clickListener);
        selectAllText = view.findViewById(R.id.tvSelectAll);
        selectAllText.setOnClickListener(clickListener);
        // Tapping a row toggles its flag and the matching entry in selectedMusic together.
        // position indexes items directly, which relies on the adapter holding that same list.
        musicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[309] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2475).isSupported) {
                    return;
                }
                BatchMusicAdapter.BatchItem batchItem = items.get(position);
                if (batchItem.isSelected()) {
                    selectedMusic.remove(batchItem.getMusic());
                    batchItem.setSelected(false);
                } else {
                    selectedMusic.add(batchItem.getMusic());
                    batchItem.setSelected(true);
                }
                updateSelectCount();
                musicAdapter.notifyDataSetChanged();
            }
        });

        selectPercentText = view.findViewById(R.id.selectPercent);
        addButton = view.findViewById(R.id.btn_add);
        // Local-file and recently-played variant pages (15, 18, 19, 20, 21) hide the add button,
        // so only delete is offered there.
        switch (pageType) {
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
                addButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        deleteButton = view.findViewById(R.id.btn_delete);
        addButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // Applies the current deep/normal skin once all themed views have been found.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Shows "已选x/y首歌曲" and keeps the select-all icon equal to "everything selected". With 3 of 10
     * selected it reads 3/10 and the icon is off. With 0 rows and 0 selected, 0 equals 0, so the
     * icon is on.
     */
    private void updateSelectCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[341] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2733).isSupported) {
            return;
        }

        if (selectPercentText == null || selectAllIcon == null) {
            return;
        }
        long selectedSize = selectedMusic.size();
        long POPAllSize = items.size();
        String selectedTip = selectedSize + "/" + POPAllSize;

        selectPercentText.setText("已选" + selectedTip + "首歌曲");

        if (selectedSize == POPAllSize) {
            selectAllIcon.setSelected(true);
        } else {
            selectAllIcon.setSelected(false);
        }
    }

    /**
     * Does nothing until initView has found the title bar. After that it refreshes the counter,
     * then shows the empty state and hides the title bar when there are no rows, or the reverse
     * when there are.
     */
    private void updateEmptyState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[331] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2656).isSupported) {
            return;
        }

        if (topTitleLayout == null) {
            return;
        } else {
            updateSelectCount();
        }

        if (items.isEmpty()) {
            statusView.showEmptyState();
            topTitleLayout.setVisibility(View.GONE);
        } else {
            statusView.hideStateAndLoading();
            topTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selection is cleared first so that songs already selected are not added twice. Rows with
     * a null song get the flag but add nothing to selectedMusic, so the counter would then show
     * less than the total.
     */
    private void selectAll() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[339] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2719).isSupported) {
            return;
        }
        // 全选
        selectedMusic.clear();
        for (BatchMusicAdapter.BatchItem item : items) {
            item.setSelected(true);
            if (item.getMusic() != null) {
                selectedMusic.add(item.getMusic());
            }
        }
        updateSelectCount();
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no list is loaded. Otherwise it opens the playlist picker with the current
     * list's name, and the chosen playlist is passed on to addSelectedToList.
     */
    private void showAddToListDialog() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[336] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2694).isSupported) {
            return;
        }

        if (musicList == null) {
            return;
        }
        // 添加到歌单
        DialogUtils.showAddToListDialog(getContext(), musicList.getName(), new AddToPlaylistDialog.OnPlaylistSelectedListener() {

            @Override
            public void onSelected(String dirId) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[310] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(dirId, this, 2481).isSupported) {
                    return;
                }

                addSelectedToList(dirId);
            }
        });
    }

    /**
     * The confirm text depends on the page. On the user-created page (13) a missing list is logged
     * and no dialog is shown. Other pages use the generic text even if the list is missing.
     */
    private void showDeleteDialog() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[338] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2709).isSupported) {
            return;
        }
        String content = "您将要删除所选歌曲";
        switch (pageType) {
            case 1:
                content = "您将要删除所选歌曲的最近播放记录";
                break;
            case 13:
                if (musicList == null) {
                    KwLogger.warn("BatchOperationFragment", " musicList is null, do nothing");
                    return;
                }
                content = "您将要把所选歌曲从" + musicList.getName() + "中移除";
                break;

            case 15:
            case 18:
            case 19:
                content = "您将要删除所选歌曲的本地文件";
                break;

            default:
                break;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[310] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 2487).isSupported) {
                    return;
                }

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The selection is checked again when the user confirms, because it may
                        // have changed, for example through onMusicChanged, while the dialog was
                        // open.
                        if (selectedMusic != null && selectedMusic.size() > 0) {
                            deleteSelected();
                        } else {
                            ToastUtil.show(getString(R.string.no_selct_music));
                        }
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        DialogUtils.showConfirmDialog(getContext(), "提  示",
                content, "确定", "取消", listener);
    }

    /**
     * Rebuilds everything from the store: the rows and the selection are emptied, the list is
     * looked up again, and one unselected row is made for each available song.
     */
    private void refreshList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[321] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2570).isSupported) {
            return;
        }

        items.clear();
        selectedMusic.clear();
        loadMusicList();

        if (musicList != null) {
            List<Music> tempList = musicList.toList();

            Iterator<Music> iterator = tempList.iterator();
            while (iterator.hasNext()) {
                Music music = iterator.next();
                // Null and unavailable songs get no row, so the total in "x/y" counts only songs
                // that can be acted on.
                if (music == null || music.isUnavailable()) {
                    //过滤空数据和不可用歌曲
                    iterator.remove();
                    continue;
                }
                BatchMusicAdapter.BatchItem batchItem = new BatchMusicAdapter.BatchItem();
                batchItem.setMusic(music);
                items.add(batchItem);
            }
        }

        // Runs even when musicList is null, so the adapter is given the now-empty list and the
        // empty state is shown.
        musicAdapter.setItems(items);

        updateEmptyState();
    }


    @Override
    public void onRetry() {

    }

    /**
     * Deep mode uses the deep background, text and icon set, otherwise the normal set is used. The
     * adapter and status view are refreshed so that rows and state text switch too.
     */
    @Override
    public void updateFreeModeState(boolean isFree) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[370] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(isFree, this, 2964).isSupported) {
            return;
        }
        super.updateFreeModeState(isFree);

        if (isFree) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text),
                    selectAllText, selectPercentText);
            ViewUtils.setImageResource(R.drawable.batch_add_deep, addButton);
            ViewUtils.setImageResource(R.drawable.batch_delete_deep, deleteButton);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector, selectAllIcon);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text),
                    selectAllText, selectPercentText);
            ViewUtils.setImageResource(R.drawable.batch_add, addButton);
            ViewUtils.setImageResource(R.drawable.batch_delete, deleteButton);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_selector, selectAllIcon);
        }
        // Guarded because these stay null until initView has assigned them.
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
        if (statusView != null) {
            statusView.refreshTextColors();
        }
    }

    /**
     * Unregisters the same listener under the same message type used in onViewCreated, so
     * callbacks stop before the views they touch go away.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[319] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2559).isSupported) {
            return;
        }

        MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[320] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2565).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        initView(view);
        refreshList();

        // The icon is set before selectAll, and updateSelectCount then recomputes it. With no rows
        // it stays on, because 0 equals 0.
        selectAllIcon.setSelected(true);
        selectAll();

        MessageManager.getInstance().addTypedObserver(MessageType.errorType, listChangeListener);
    }
}
