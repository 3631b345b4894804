/*
 * Shows one song list picked by the "type" and "pos" arguments, and lets the user play a song,
 * play the whole list, open a batch page or delete a song after a confirmation. When the view is
 * created, initViews builds the recycler view and adapter. loadMusicList then resolves the list
 * into the musicList field, and updateListState either hands that list to the adapter or shows the
 * empty state. Observers are registered in onCreate and removed in onDestroy, so they live longer
 * than the view. They reload the list or rebind the adapter when play, download, list-change or
 * local-music messages arrive. Because of that, the handlers check the adapter for null first.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicListAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayerListener;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import download.DownloadTask;
import stats.StatsReporter;
import listener.ListChangeListener;
import listener.MusicChangeListener;
import listener.MusicDetailListener;
import listener.PlayStateListener;
import listener.PlayerListener;
import listener.ShareListener;
import mvpview.AdAwareView;
import cn.zenrevik.base.messagemgr.MessageIds;
import decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicListFragment
    extends LazyLoadFragment implements StatusView.RetryListener,
        AdAwareView {
  private CommonRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  protected StatusView stateView = null;
  private CommonScrollBar scrollBar;
  private MusicListAdapter2 adapter;
  /**
   * The list currently shown. It is null until a lookup succeeds, and it is set back to null when
   * an index lookup for type 13, 18 or 19 is out of range.
   */
  private MusicList musicList;
  /**
   * Tag passed to the scroll statistics. Each branch of loadMusicList overwrites it for its page
   * type, so the default only holds while no case has run.
   */
  private String listTag = "LOCAL_MUSIC";

  /**
   * The layout pair is chosen once, at construction. If the portrait check changes later, this
   * instance keeps the layouts it picked here.
   */
  public LocalMusicListFragment() {
    super();

    if (ScreenUtils.shouldUsePortraitLayout()) {
      setTopLayoutId(R.layout.fragment_title_vertical);
      setContentLayoutId(R.layout.fragment_music_list_vertical);
    } else {
      setTopLayoutId(R.layout.fragment_title);
      setContentLayoutId(R.layout.fragment_music_list);
    }
  }

  private TextView titleText;
  private View reButton;
  private View playAllLayout;
  private View batchLayout;
  private View smallPlayLayout;
  private TextView playAllText;
  private TextView operationText;
  private TextView operationIcon;
  /**
   * Page type from the "type" argument. It selects the lookup in loadMusicList, the reload rules
   * in the observers and the extra delete step. The default 0 matches no case, so the list stays
   * null and the empty state is shown.
   */
  private int pageType;
  /**
   * Index into the group of lists for page types 13, 18 and 19. It is also passed on to the batch
   * page.
   */
  private int position;
  /**
   * When set, the loaded list starts playing from its first song as soon as the view is built.
   */
  private boolean autoPlay;

  private void bindScrollBar() {
    refreshLayout.bindScrollBar(scrollBar);
  }

  private void initViews(View view) {
    Bundle args = getArguments();
    if (args != null) {
      autoPlay = args.getBoolean("key_auto_play", false);
      // The value read here is not stored anywhere.
      args.getBoolean("clearMusicTag", false);
    }

    smallPlayLayout = view.findViewById(R.id.layout_play_small);
    stateView = new StatusView(view, this);
    titleText = (TextView) view.findViewById(R.id.text_title);
    String title = (String) NavArguments.getValue(getArguments(), "title");
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
    } else {
      KwLogger.debug("LocalMusicListFragment", "no title");
    }
    pageType = NavArguments.getInt(getArguments(), "type", 0);
    position = NavArguments.getInt(getArguments(), "pos", 0);


    // The play control bar only exists in the non-portrait layout, so its source type is set only
    // there.
    if (!ScreenUtils.shouldUsePortraitLayout()) {
      initPlayControl(view);
      getPlayControl().setSourceType(getSourceType());
    }

    refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
    scrollBar = (CommonScrollBar) view.findViewById(R.id.scrollBar);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    // A grid with a span count of 1 gives a single column. The item decoration uses the same span
    // count together with a spacing of one x1 dimension.
    int spanCount = 1;
    KwGridLayoutManager layoutManager =
        new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
    SpaceItemDecoration2 itemDecoration =
        new SpaceItemDecoration2(spanCount, (int) getResources().getDimension(R.dimen.x1));
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(itemDecoration);
    onRecyclerViewReady(recyclerView);
    adapter = new MusicListAdapter2(this);
    recyclerView.setAdapter(adapter);
    // Delete mode is switched on here, so the adapter's item listener sends deleteMusic down the
    // confirm-and-remove branch instead of the download dialog, unless the mode is changed later.
    adapter.setDeleteMode(true);

    adapter.setOnItemClickListener((itemAdapter, itemPosition) -> playAt(itemAdapter, itemPosition));
    adapter.setListener(music -> deleteMusic(music));
    bindScrollBar();

    reButton = view.findViewById(R.id.re_btn);
    playAllLayout = view.findViewById(R.id.ll_play);
    playAllLayout.setOnClickListener(v -> playAllMusic(v));

    ImageView img_play_all = (ImageView) view.findViewById(R.id.img_play_all);
    img_play_all.setImageDrawable(
        SkinManager.getInstance().getDrawable(R.drawable.playall)
    );

    operationText = (TextView) view.findViewById(R.id.text_operation);
    playAllText = (TextView) view.findViewById(R.id.text_play_all);
    operationIcon = (TextView) view.findViewById(R.id.iv_operation);
    batchLayout = view.findViewById(R.id.ll_batch);
    batchLayout.setOnClickListener(v -> openBatchPage(v));

    // This must run after the adapter, reButton, refreshLayout, stateView and titleText are
    // assigned, because loadMusicList and updateListState use all of them.
    loadMusicList();

    // Hides the small play layout while the list is being dragged or is settling, and shows it
    // again once scrolling reaches the idle state. Every state change is logged with the current
    // listTag.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        StatsReporter.StatisticsLogger.logScrollState(2, listTag, newState);
        if (smallPlayLayout != null) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            smallPlayLayout.setVisibility(View.VISIBLE);
          } else {
            smallPlayLayout.setVisibility(View.GONE);
          }
        }
      }
    });


    // Applies the current skin mode once now that the text views exist. Later changes come through
    // the updateFreeModeState override.
    updateFreeModeState(SkinManager.getInstance().isDeepMode());

    if (autoPlay) {
      if (musicList != null) {
        // This local variable hides the field of the same name. The field is reached explicitly
        // through LocalMusicListFragment.this.
        List<Music> musicList = LocalMusicListFragment.this.musicList.toList();
        if (musicList != null && !musicList.isEmpty()) {
          PlayController.getInstance().replaceAndPlay(musicList, 0);
        }
      }
    }

    // For user-created lists, a cloud sync is triggered when due. The like mark is always shown
    // and the playing row is not highlighted.
    if (pageType == 13) {
      MusicActionUtils.syncCloudListIfDue();
      adapter.setAlwaysShowLike(true);
      adapter.setHighlightPlaying(false);
    }
  }

  void playAt(BaseRecyclerAdapter adapter, int position) {
    if (musicList != null) {
      List<Music> musicList = this.musicList.toList();
      if (musicList != null && position < musicList.size()) {
        Music music = musicList.get(position);
        if (music != null && music.isNoCopyright()) {
          ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.nocopyright));
          return;
        }
        PlayController.getInstance().replaceAndPlay(musicList, position);
      }
    }
  }

  /**
   * In delete mode, a confirmation dialog is shown and the song is removed only on the positive
   * button. Otherwise the download dialog is shown for the song.
   */
  void deleteMusic(final Music music) {
    if (adapter.isDeleteMode()) {
      DialogUtils.showConfirmDialog(MainActivity.M(), null, "是否删除歌曲?", "删除", "取消",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (which == DialogInterface.BUTTON_POSITIVE) {
                // A storage id of zero or less sends the removal to the "list.temporary" list. Any
                // positive id removes the song from the current list by its name, which is skipped
                // when no list is loaded.
                if (music.storageId <= 0) {
                  ServiceLocator.getSeldaTia()
                      .removeMusic("list.temporary", music);
                } else {
                  if (musicList != null) {
                    ServiceLocator.getSeldaTia().removeMusic(musicList.getName(), music);
                  }
                }
                // For the local page types 15, 18 and 19, the list and song are then also handed
                // to the scanner's addMusic with the all-local list type.
                if (pageType == 15 ||
                    pageType == 18 ||
                    pageType == 19) {
                  if (musicList != null) {
                    LocalMusicScanner.getInstance()
                        .addMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                  }
                }
              }
            }
          }
      );
    } else {
      MusicActionUtils.showDownloadDialog(MainActivity.M(), music);
    }
  }

  /**
   * Replaces the play queue with the whole list and starts at index 0. Nothing happens while no
   * list is loaded.
   */
  void playAllMusic(View v) {
    if (musicList != null) {
      PlayController.getInstance().replaceAndPlay(musicList.toList(), 0);
    }
  }

  /**
   * Passes on the same type and pos, so the batch page can resolve the same list this page shows.
   */
  void openBatchPage(View v) {
    NavigationManager.navigateWithArgs(BatchOperationFragment.class,
        NavArguments.newBuilder().put("type", pageType).put("pos", position).getBundle());
  }

  // Page types: 1 recently played, 13 user-created list, 15 all local music,
  // 18 and 19 local music groups picked by position.
  private void loadMusicList() {
    // No default branch exists, so an unknown page type leaves both musicList and listTag at their
    // previous values.
    switch (pageType) {
      case 1:
        List<MusicList> allRecentListContainer = (List<MusicList>) ServiceLocator.getSeldaTia().getListsByType(
            ListType.LIST_RECENTLY_PLAY);
        // The result is copied into a new list and its first entry is used. If it is empty,
        // musicList keeps whatever value it already had.
        List<MusicList> allRecentList = new ArrayList<>(allRecentListContainer);
        if (allRecentList.size() > 0) {
          musicList = allRecentList.get(0);
          MusicActionUtils.setListRootSource(musicList, getSourceType());
        }
        listTag = "MINE_RECENT_MUSIC";
        break;
      case 13:
        List<MusicList> userLists =
            (List<MusicList>) ServiceLocator.getSeldaTia().getListsByType(ListType.LIST_USER_CREATE);
        // The position is bounds-checked. For example, position 3 with two user lists gives null
        // and therefore the empty state.
        if (userLists != null && userLists.size() > position) {
          musicList = userLists.get(position);
          MusicActionUtils.applySourceType(musicList, getSourceType(), true);
        } else {
          musicList = null;
        }
        listTag = "MINE_USER_SONGLIST_MUSIC";
        break;
      case 15:
        musicList = ServiceLocator.getSeldaTia()
            .getListByName("local.all");
        MusicActionUtils.setListSourceFrom(musicList, getSourceType());
        listTag = "LOCAL_MUSIC";
        break;
      case 18:
        List<MusicListMem> pathLists = LocalMusicScanner.getInstance().getPathLists();
        if (pathLists != null && pathLists.size() > position) {
          musicList = pathLists.get(position);
          MusicActionUtils.applySourceType(musicList, getSourceType(), true);
        } else {
          musicList = null;
        }
        listTag = "MINE_RECENT_MUSIC";
        break;
      case 19:
        List<MusicListMem> artistLists = LocalMusicScanner.getInstance().getArtistLists();
        if (artistLists != null && artistLists.size() > position) {
          musicList = artistLists.get(position);
          // For this page type, the title from the arguments is replaced by the display name of
          // the chosen list.
          titleText.setText(musicList.getDisplayName());
          MusicActionUtils.applySourceType(musicList, getSourceType(), true);
        } else {
          musicList = null;
        }
        listTag = "LOCAL_MUSIC_ARTIST";
        break;
    }
    // Every reload ends by pushing the result to the views, so observer-triggered reloads also
    // refresh the screen.
    updateListState();
  }

  /**
   * Returns early while the adapter is not built yet, for example when an observer fires before
   * the view exists. A non-empty list shows the refresh layout and reButton and gives the adapter
   * a fresh snapshot. A null or empty list hides both and shows the empty state.
   */
  private void updateListState() {
    if (adapter == null) {
      return;
    }
    if (musicList != null && musicList.size() > 0) {
      reButton.setVisibility(View.VISIBLE);
      refreshLayout.setVisibility(View.VISIBLE);
      stateView.hideStateAndLoading();
      adapter.setMusicList(musicList.toList());
    } else {
      reButton.setVisibility(View.GONE);
      refreshLayout.setVisibility(View.GONE);
      stateView.showEmptyState();
    }
  }

  @Override public void onRetry() {

  }

  @Override public String getPageType() {
    return "AnyMusicList";
  }

  /**
   * Plays the list starting at the given index, but only when 0 <= index < size. For example,
   * index 5 on a five-song list is ignored.
   */
  @Override public void onPageStateChanged(int index) {
    if (musicList != null && index >= 0 && index < musicList.size()) {
      PlayController.getInstance().replaceAndPlay(musicList.toList(), index);
    }
  }

  /**
   * Deep mode uses the deep background and text colours, and any other mode uses the main
   * background and shallow text colours. The null checks are needed because this can run before
   * initViews has created stateView and the adapter. The final notifyDataSetChanged rebinds every
   * row under the new mode.
   */
  @Override public void updateFreeModeState(boolean freeMode) {
    super.updateFreeModeState(freeMode);
    if (freeMode) {
      ViewUtils.setBackgroundColor(
          SkinManager.getInstance().getColor(R.color.deep_background),
          getRootView());
      ViewUtils.setTextColor(
          SkinManager.getInstance().getColor(R.color.deep_text),
          playAllText, operationText, operationIcon);
    } else {
      ViewUtils.setBackgroundColor(
          SkinManager.getInstance().getColor(R.color.main_background_color),
          getRootView());
      ViewUtils.setTextColor(
          SkinManager.getInstance().getColor(R.color.shallow_text),
          playAllText, operationText, operationIcon);
    }

    if (stateView != null) {
      stateView.refreshTextColors();
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each of these five registrations is paired with a removal in onDestroy. Dropping one would
    // leave the fragment registered after it is destroyed.
    MessageManager.getInstance().addTypedObserver(MessageType.connectType, playerListener);
    MessageManager.getInstance().addTypedObserver(MessageType.pauseType, downloadListener);
    MessageManager.getInstance().addTypedObserver(MessageType.errorType, listUpdateListener);
    MessageManager.getInstance().addTypedObserver(MessageType.loadType, userStateListener);
    MessageManager.getInstance().addTypedObserver(MessageIds.LOCAL_MUSIC_CHANGED, localMusicListener);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    MessageManager.getInstance().removeTypedObserver(MessageType.connectType, playerListener);
    MessageManager.getInstance().removeTypedObserver(MessageType.pauseType, downloadListener);
    MessageManager.getInstance().removeTypedObserver(MessageType.errorType, listUpdateListener);
    MessageManager.getInstance().removeTypedObserver(MessageType.loadType, userStateListener);
    MessageManager.getInstance().removeTypedObserver(MessageIds.LOCAL_MUSIC_CHANGED, localMusicListener);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Reloads the list only when onPauseChanged reports true. A false value leaves the list as it
   * is.
   */
  private PlayStateListener userStateListener = new PlayStateListener() {
    @Override public void onPlayStart() {
    }

    @Override public void onPauseChanged(boolean resume) {
      if (resume) {
        loadMusicList();
      }
    }
  };

  /**
   * Reloads only when the changed list id concerns this page type. For example, on page type 15 an
   * update for the all-local key reloads the list, and any other id is ignored. Page type 13
   * reloads on every update because its list is found by index. Page types 18 and 19 react to
   * "local.all".
   */
  private ListChangeListener listUpdateListener = new ListChangeListener() {
    @Override public void onUpdateMusic(String listId, List<Music> newMusics, List<Music> deleteMusics) {
      Log.e("IListObserversbl", "IListObserver_updateMusic");
      switch (pageType) {
        case 1:
          if (ListType.LIST_RECENTLY_PLAY.getKey().equals(listId)) {
            loadMusicList();
          }
          break;
        case 13:
          loadMusicList();
          break;
        case 15:
          if (ListType.LIST_LOCAL_ALL.getKey().equals(listId)) {
            loadMusicList();
          }
          break;
        case 18:
        case 19:
          if ("local.all".equals(listId)) {
            loadMusicList();
          }
          break;
      }
    }
  };

  /**
   * Only the local page types 15, 18 and 19 reload when this fires. The other types ignore it.
   */
  private final ShareListener localMusicListener = new ShareListener() {
    @Override public void onShareComplete() {
      KwLogger.debug("LocalMusicListFragment", "onLocalMusicChanged-pageType:" + pageType);
      switch (pageType) {
        case 15:
        case 18:
        case 19:
          loadMusicList();
          break;
      }
    }
  };

  /**
   * Rebinds all rows only when the task's state is Finished. Any other state is just logged.
   */
  private MusicDetailListener downloadListener = new EmptyPlayerListener() {
    @Override public void onLyricsSaved(DownloadTask task) {
      Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
      if (task.state == DownloadState.Finished && adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * 播放状态回调
   */
  private PlayerListener playerListener = new MusicChangeListener() {
    // All five callbacks do the same full rebind, so the rows redraw their play state whenever
    // playback starts, resumes, finishes a song or fails.
    @Override public void onMusicStart(Music music) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override public void onPlayBegin() {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override public void onMusicPlayed(Music music) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override public void onPlayResume() {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override public void onError(PlayDelegate.ErrorCode code) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * initViews runs here, so every view lookup happens after the layout has been inflated.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  @Override public void onFragmentFirstVisible(Bundle arguments) {
    super.onFragmentFirstVisible(arguments);
  }
}
