/*
 * Shows one audiobook album in young mode: a header with cover, title and a two-part description,
 * and a paged song list below it. Setting up the views starts two requests at once, the book
 * detail through BookApi and the first song page through OpenApi, and both replies write into
 * shared fields (bookBean, songResult, bookFailed) that gate the list, the status view and the
 * dialogs. The list keeps two cursors: pageIndex for loading forward on pull-up and prevPageIndex
 * for loading backward on pull-down. Picking a chapter range resets both cursors around the chosen
 * page. A player observer redraws the list whenever playback or the queue changes.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicAdapter;
import app.api.ApiError;
import app.api.BookApi;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;
import listener.MusicChangeListener;
import app.request.BookInfoRequest;
import cn.zenrevik.kwmusiccar.util.ToastUtil;

/**
 * Also handles its own clicks and StatusView retries. Each method first tests one bit of the
 * shared SwordSwitches array, and when the bit is set and SwordProxy reports the call as
 * supported, it returns the proxy's answer instead of running its own body.
 */
public class YoungModeMuiscDetailFragment extends LazyLoadFragment implements View.OnClickListener,
    StatusView.RetryListener {

  /**
   * Read from the "id" argument and used both as the book id for the detail request and as the
   * album id for song pages; it stays 0 when no arguments were passed.
   */
  private long albumId; // 有声书ID
  private String coverUrl, title;
  private BookBean bookBean; // 有声书信息对象 （描述）
  private ImageView backIcon, headImage;
  private TextView sortText;
  private TextView descView1, descView2;
  private NavController navController;
  private View selectView, moreView;
  /**
   * Chooses what onRetry does: once the book has loaded, only the list is retried.
   */
  private boolean bookLoaded = false; // 标识书籍信息已经加载
  /**
   * While true, a successful song page leaves the error status showing and keeps the list hidden.
   */
  private boolean bookFailed = false; // 标识书籍信息加载失败
  private View sortView;
  private ImageView sortIcon;

  // 列表数据相关
  private CommonRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private StatusView statusView;
  /**
   * Last successful song page; being non-null is also what the select and load-more paths take as
   * proof that the list has loaded.
   */
  private ApiResult<KwList<Music>> songResult;

  /**
   * Built lazily from bookBean.mCount, so it needs the book to be loaded; entry k covers page
   * index k, counting from 0.
   */
  private List<String> pageRanges; // 分段结构

  /**
   * Used both for every song request and for splitting the chapter ranges, so both agree on where
   * a page starts.
   */
  private int pageSize = 30; // 默认每页大小
  private int pageIndex; // 下一次向后加载的页码
  /**
   * Example: choosing range index 2 sets this to 1; each pull-down then loads page 1, then page 0,
   * decrementing it to -1, after which refresh just finishes.
   */
  private int prevPageIndex = -1; // 下一次向前加载的页码，-1 表示没有更前的页

  /**
   * Registered in onViewCreated and removed in onDestroy; each callback redraws the whole adapter
   * so the playing and offline marks follow the player.
   */
  private MusicChangeListener dataListener = new MusicChangeListener() {

    @Override
    public void onOfflineChanged(boolean offline) {
      byte[] switches1 = SwordSwitches.switches1;
      if (switches1 != null && (switches1[727] >> 6 & 1) > 0
          && SwordProxy.proxyOneArg(offline, this, 5823).isSupported) {
        return;
      }
      super.onOfflineChanged(offline);
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicChanged(Music music) {
      byte[] switches1 = SwordSwitches.switches1;
      if (switches1 != null && (switches1[727] >> 0 & 1) > 0
          && SwordProxy.proxyOneArg(music, this, 5817).isSupported) {
        return;
      }
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicUpdated(Music music) {
      byte[] switches1 = SwordSwitches.switches1;
      if (switches1 != null && (switches1[726] >> 5 & 1) > 0
          && SwordProxy.proxyOneArg(music, this, 5814).isSupported) {
        return;
      }
      super.onMusicUpdated(music);
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onStateChanged() {
      byte[] switches1 = SwordSwitches.switches1;
      if (switches1 != null && (switches1[727] >> 1 & 1) > 0
          && SwordProxy.proxyOneArg(null, this, 5818).isSupported) {
        return;
      }
      super.onStateChanged();
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onListChanged() {
      byte[] switches1 = SwordSwitches.switches1;
      if (switches1 != null && (switches1[727] >> 4 & 1) > 0
          && SwordProxy.proxyOneArg(null, this, 5821).isSupported) {
        return;
      }
      super.onListChanged();
      adapter.notifyDataSetChanged();
    }
  };

  /**
   * SORT_ORDER3 is shown with the "正序" label and icon, SORT_ORDER1 with "倒序".
   */
  private static final int SORT_ORDER1 = 1;
  private static final int SORT_ORDER3 = 3;

  private KwRequestOptions requestOptions;

  private MusicAdapter adapter;

  private int sortOrder;

  /**
   * Sets the layout before the lifecycle begins and starts in SORT_ORDER3.
   */
  public YoungModeMuiscDetailFragment() {
    adapter = null;
    sortOrder = SORT_ORDER3;

    setContentLayoutId(R.layout.youngmode_fragment_detail);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[731] >> 7 & 1) > 0
        && SwordProxy.proxyOneArg(savedInstanceState, this, 5856).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    // Without arguments, albumId stays 0 and title and coverUrl stay null.
    Bundle bundle = getArguments();
    if (bundle != null) {
      albumId = bundle.getLong("id");
      title = bundle.getString("title");
      coverUrl = bundle.getString("img");
    }
    navController = NavHostFragment.findNavController(this);

    // Corner radius for the cover, taken from the x24 dimension; the same drawable serves as
    // placeholder and fallback.
    int radis = KwApp.getInstance3().getResources()
        .getDimensionPixelOffset(R.dimen.x24);

    requestOptions =
        ImageManager.getDefaultRequestOptions()
            .setOverrideSize(-1)
            .setFallbackId(R.drawable.lyric_cover_loading)
            .setPlaceholderId(R.drawable.lyric_cover_loading)
            .setTransformation(
                new RatioRoundCornerTransformation(KwApp.getInstance3(), radis)
            );
  }

  /**
   * Views and the adapter are built before the observer is added, so player callbacks never reach
   * a null adapter.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[734] >> 3 & 1) > 0
        && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 5876).isSupported) {
      return;
    }
    super.onViewCreated(view, savedInstanceState);

    initViews(view);

    MessageManager.getInstance().addTypedObserver(MessageType.connectType, dataListener);
  }

  @Override
  public void onFragmentFirstVisible(Bundle savedInstanceState) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[740] >> 2 & 1) > 0
        && SwordProxy.proxyOneArg(savedInstanceState, this, 5923).isSupported) {
      return;
    }
    super.onFragmentFirstVisible(savedInstanceState);
  }

  // 构建分段数据
  private List<String> buildPageRanges(int pageSize) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[743] >> 5 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(pageSize, this, 5950);
      if (result.isSupported) {
        return (List<String>) result.result;
      }
    }
    List<String> ranges = new ArrayList<>();
    int count = bookBean.mCount;
    int rest = count % pageSize;
    int maxPageIndex = (rest == 0) ? (count / pageSize) : (count / pageSize + 1);
    for (int i = 1; i <= maxPageIndex; i++) {
      int from = (i - 1) * pageSize + 1;
      int to = from + ((i == maxPageIndex && rest > 0) ? rest : pageSize) - 1;
      if (from == to) {
        ranges.add(from + "");
      } else {
        ranges.add(from + "-" + to);
      }
    }

    return ranges;
  }

  /**
   * Lays the text out at the given pixel width and returns the character offset where the first
   * line ends; null or empty text gives 0.
   */
  private int measureFirstLineEnd(String text, TextPaint tp, int width) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[746] >> 2 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{text, tp, width}, this, 5971);
      if (result.isSupported) {
        return (Integer) result.result;
      }
    }
    if (text == null || "".equals(text)) {
      return 0;
    }

    float spacingMult = 1.0f;
    float spacingAdd = 0.0f;
    StaticLayout staticLayout = new StaticLayout(text, tp, width, Layout.Alignment.ALIGN_NORMAL,
        spacingMult, spacingAdd, false);
    int lineIndex = 0;
    return staticLayout.getLineEnd(lineIndex);
  }

  private void initViews(View root) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[735] >> 0 & 1) > 0
        && SwordProxy.proxyOneArg(root, this, 5881).isSupported) {
      return;
    }
    // StatusView is created first because loadBookInfo, run at the end of this method, shows
    // loading through it.
    statusView = new StatusView(root, this);

    backIcon = root.findViewById(R.id.img_icon_back);
    backIcon.setOnClickListener(this);

    TextView titleView = root.findViewById(R.id.text_title);
    titleView.setText(title);
    titleView.setSelected(true);

    selectView = root.findViewById(R.id.re_select);
    sortText = root.findViewById(R.id.tv_sort);
    sortIcon = root.findViewById(R.id.img_sort);

    // 当前仅支持跳转，排序入口隐藏
    sortView = root.findViewById(R.id.re_sort);
    // The sort entry is hidden, yet its click listener is still attached below.
    sortView.setVisibility(View.GONE);

    selectView.setOnClickListener(this);
    moreView = root.findViewById(R.id.re_more);
    moreView.setOnClickListener(this);
    sortView.setOnClickListener(this);

    headImage = root.findViewById(R.id.youngmode_img_head);
    descView1 = root.findViewById(R.id.text_desc1);
    descView2 = root.findViewById(R.id.text_desc2);

    // The cover goes through the rounded-corner options into a custom target that writes the
    // bitmap into headImage.
    ImageManager.requestManagerForFragment(this).loadString(coverUrl)
        .apply(requestOptions)
        .intoTarget(new QualityViewHolder<BitmapDrawable>() {
          @Override
          public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable
              ResourceTransition transition) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[723] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 5785).isSupported) {
              return;
            }
            // requireContext throws when the fragment is detached; the throw is swallowed, so the
            // bitmap is set in either case.
            try {
              requireContext();
            } catch (Throwable e) {
              // 未附加到 Context 时仍继续设置图片
            }
            Bitmap bitmap = resource.getBitmap();
            ViewUtils.setImageBitmap(bitmap, headImage);
          }
        });

    // Draws the label and icon for the starting order.
    updateSortOrder(sortOrder);

    recyclerView = root.findViewById(R.id.recycle_view);

    refreshLayout = root.findViewById(R.id.refreshLayout);
    refreshLayout.setRefreshEnabled(true);
    refreshLayout.setLoadMoreEnabled(true);

    refreshLayout.setRefreshListener(new RefreshListener() {
      @Override
      public void onLoadMore() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[725] >> 1 & 1) > 0
            && SwordProxy.proxyOneArg(null, this, 5802).isSupported) {
          return;
        }
        KwLogger.error("liming", "onLoadMore");
        // Both replies must have arrived before ranges can be built and paging can go on.
        if (songResult == null || bookBean == null) {
          ToastUtil.show("数据正在加载，请稍后重试");
          refreshLayout.finishLoadMore(true);
          return;
        }
        if (pageRanges == null) {
          pageRanges = buildPageRanges(pageSize);
        }
        // Example: 65 songs give 3 ranges, so once pageIndex reaches 3 there is nothing left to
        // append.
        if (pageIndex >= pageRanges.size()) {
          refreshLayout.finishLoadMore(true);
        } else {
          loadSongList(false, true);
        }
      }

      @Override
      public void onRefresh() {
        byte[] switches1 = SwordSwitches.switches1;
        int i = 724;

        if (switches1 != null && (switches1[i] >> 3 & 1) > 0
            && SwordProxy.proxyOneArg(null, this, 5796).isSupported) {
          return;
        }

        KwLogger.error("liming", "onRefresh");
        // -1 means the list already starts at the first page.
        if (prevPageIndex == -1) {
          refreshLayout.finishRefresh(true);
        } else {
          loadSongList(false, false);
        }
      }
    });

    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // adapter
    adapter = new MusicAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        int i = 725;

        if (switches1 != null && (switches1[i] >> 0 & 1) > 0
            && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 5801).isSupported) {
          return;
        }

        // Replaces the play queue with every song loaded so far, in list order, and starts at the
        // tapped position.
        PlayController.getInstance().replaceAndPlay(
            YoungModeMuiscDetailFragment.this.adapter.getMusics(), position);

        // Remembers the album id as the source of the current play list.
        ConfMgr.putString("appconfig", "key_pre_play_list_from", albumId + "", true);
      }
    });

    // Runs last, once every view it and its replies touch has been assigned.
    loadBookInfo();
  }

  // 应用书籍数据
  private void applyBookInfo(ApiError error, BookBean bookBean) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[747] >> 4 & 1) > 0
        && SwordProxy.proxyMoreArgs(new Object[]{error, bookBean}, this, 5981).isSupported) {
      return;
    }
    boolean success = (bookBean != null);
    if (success) {
      this.bookBean = bookBean;
      // Stamps the bean with this album's id and a source path built from the page's source type,
      // used for both psrc and lsrc.
      this.bookBean.mBookId = albumId;
      this.bookBean.psrc = SourceType.makeSourceTypeWithRoot(
          getSourceType()).generatePath();
      this.bookBean.lsrc = this.bookBean.psrc;
      // Falls back to mName when the book has no title.
      if (TextUtils.isEmpty(bookBean.mTitle)) {
        bookBean.mTitle = bookBean.mName;
      }

      String desc = this.bookBean.desc == null ? "" : this.bookBean.desc;
      int end = measureFirstLineEnd(desc, descView1.getPaint(), descView1.getWidth());

      // Two lines are estimated as twice the length of the first. Example: a first line ending at
      // 20 puts 40 characters in descView1, and the rest goes to descView2 with "more" shown.
      int num = end * 2; // 前两行放到上方布局

      KwLogger.debug("limingNum", num + "");

      if (num >= desc.length()) { // 全部放到上方布局
        moreView.setVisibility(View.INVISIBLE);
        descView1.setText(desc);
      } else {
        moreView.setVisibility(View.VISIBLE);
        descView1.setText(desc.substring(0, num));
        descView2.setText(desc.substring(num));
      }

      bookLoaded = true;
    } else {
      // A failed book hides the list even if songs already arrived.
      bookFailed = true;
      statusView.showNetworkError();
      refreshLayout.setVisibility(View.GONE);
    }
  }

  // 加载有声书信息和歌曲列表
  private void loadBookInfo() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[737] >> 4 & 1) > 0
        && SwordProxy.proxyOneArg(null, this, 5901).isSupported) {
      return;
    }
    // The detail reply goes to YoungModeMusicDetailListener, which is handed this fragment.
    BookInfoRequest bookInfoRequest = new BookInfoRequest();
    bookInfoRequest.setBookId(albumId);
    bookFailed = false;
    // A retry after a failed book reloads the list from the first page, even when the first
    // song page had already arrived and advanced the counters.
    pageIndex = 0;
    prevPageIndex = -1;

    BookApi.getBookDetail(bookInfoRequest, new YoungModeMusicDetailListener(this));
    // 同时加载歌曲列表
    loadSongList(true, true);
  }

  // 加载一页数据
  private void loadSongList(final boolean init, final boolean isNext) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[738] >> 6 & 1) > 0
        && SwordProxy.proxyMoreArgs(new Object[]{init, isNext}, this, 5911).isSupported) {
      return;
    }
    if (init) {
      statusView.showLoading();
      refreshLayout.setVisibility(View.GONE);
    }

    AlbumInfo info = new AlbumInfo();
    info.setId(albumId + "");

    // This local copy shadows the field, so the request uses the chosen cursor while the field is
    // advanced only on success.
    int pageIndex = isNext ? this.pageIndex : this.prevPageIndex;
    OpenApi.fetchAlbumMusic(info, pageIndex, pageSize, new DataCallback<KwList<Music>>() {
      @Override
      public void deliver(ApiResult<KwList<Music>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        int i = 726;

        if (switches1 != null && (switches1[i] >> 2 & 1) > 0
            && SwordProxy.proxyOneArg(result, this, 5811).isSupported) {
          return;
        }

        if (result.isSuccess()) {
          songResult = result;
          if (!bookFailed) {
            statusView.hideStateAndLoading();
          }

          if (!bookFailed && refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
          }

          // Both are finished because the same callback serves pull-up and pull-down.
          refreshLayout.finishLoadMore(true);
          refreshLayout.finishRefresh(true);

          if (init) {
            adapter.setMusics(songResult.getData().getItems());
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
          } else {
            // When a page is prepended, scrolling to its size keeps the old first song in view.
            // Example: 30 new songs put the former first item at position 30.
            adapter.addMusics(songResult.getData().getItems(), isNext);
            if (!isNext) {
              LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                  .getLayoutManager();
              layoutManager.scrollToPositionWithOffset(
                  songResult.getData().size(), 0);
            }
          }

          // Cursors move only after a successful reply, so a failed page is asked for again on the
          // next gesture.
          if (isNext) {
            YoungModeMuiscDetailFragment.this.pageIndex++;
          } else {
            prevPageIndex--;
          }
        } else {
          // 加载失败
          refreshLayout.finishLoadMore(false);
          refreshLayout.finishRefresh(false);

          // Later pages fail quietly and just end the gesture; only the first load shows the
          // network error.
          if (init) {
            statusView.showNetworkError();
          }
        }
      }
    });
  }

  // 更新排序状态
  private void updateSortOrder(int order) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[742] >> 4 & 1) > 0
        && SwordProxy.proxyOneArg(order, this, 5941).isSupported) {
      return;
    }
    sortOrder = order;

    if (sortOrder == SORT_ORDER3) {
      sortText.setText("正序");
      Drawable zhengxu =
          SkinManager.getInstance().getDrawable(R.drawable.youngmode_zhengxu);
      ViewUtils.setImageDrawable(zhengxu, sortIcon);
    } else {
      sortText.setText("倒序");
      Drawable zhengxu =
          SkinManager.getInstance().getDrawable(R.drawable.youngmode_daoxu);
      ViewUtils.setImageDrawable(zhengxu, sortIcon);
    }
  }

  // 加载更新书籍信息
  public static void updateBookInfo(YoungModeMuiscDetailFragment fragment,
      ApiError error,
      BookBean bookBean) {
    fragment.applyBookInfo(error, bookBean);
  }

  @Override
  public void onRetry() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[745] >> 5 & 1) > 0
        && SwordProxy.proxyOneArg(null, this, 5966).isSupported) {
      return;
    }
    // Only the list is retried after the book has loaded; otherwise both requests restart, since
    // loadBookInfo also loads the first page.
    if (bookLoaded) {
      // 重试加载列表
      loadSongList(true, true);
    } else {
      // 重试加载书籍信息
      loadBookInfo();
    }
  }

  @Override
  public void onClick(View v) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[741] >> 0 & 1) > 0
        && SwordProxy.proxyOneArg(v, this, 5929).isSupported) {
      return;
    }
    switch (v.getId()) {
      case R.id.img_icon_back: {
        navController.popBackStack();
        break;
      }

      case R.id.re_select: { // 选择
        // 加载后弹出dialog
        if (songResult == null || bookBean == null) {
          ToastUtil.show("数据正在加载，请稍后重试");
        } else {
          if (pageRanges == null) {
            pageRanges = buildPageRanges(pageSize);
          }

          // Receives the index of the chosen range from the dialog.
          DialogUtils.ChapterSelectListener listener = new DialogUtils.ChapterSelectListener() {
            @Override
            public void onSelect(int pageIndex) {
              byte[] switches1 = SwordSwitches.switches1;
              int i = 725;

              if (switches1 != null && (switches1[i] >> 5 & 1) > 0
                  && SwordProxy.proxyOneArg(pageIndex, this, 5806).isSupported) {
                return;
              }

              // A chosen range is always shown with the SORT_ORDER3 label.
              if (sortOrder == SORT_ORDER1) {
                updateSortOrder(SORT_ORDER3);
              }

              // The chosen page loads first and pageIndex becomes pageIndex + 1; earlier pages
              // stay reachable by pull-down through prevPageIndex.
              YoungModeMuiscDetailFragment.this.pageIndex = pageIndex;
              prevPageIndex = pageIndex - 1;
              loadSongList(true, true);
            }
          };

          DialogUtils.showPageSelectDialog(getActivity(), pageRanges, listener);
        }
        break;
      }

      // Opens the full title and description once the book has loaded.
      case R.id.re_more: { // 简介
        if (bookBean == null) {
          ToastUtil.show("数据正在加载，请稍后重试");
        } else {
          DialogUtils.showDescriptionDialog(getActivity(), bookBean.mTitle, bookBean.desc);
        }
        break;
      }

      case R.id.re_sort: { // 排序
        // Flipping the order restarts forward loading from the first page.
        pageIndex = 0;
        if (sortOrder == SORT_ORDER3) {
          sortOrder = SORT_ORDER1;
        } else {
          sortOrder = SORT_ORDER3;
        }

        updateSortOrder(sortOrder);

        loadSongList(true, true);
        break;
      }
    }
  }

  /**
   * Removes the observer added in onViewCreated so the player stops calling into this fragment.
   */
  @Override
  public void onDestroy() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[733] >> 5 & 1) > 0
        && SwordProxy.proxyOneArg(null, this, 5870).isSupported) {
      return;
    }
    super.onDestroy();

    MessageManager.getInstance().removeTypedObserver(MessageType.connectType, dataListener);
  }

  /**
   * Only passes through to the superclass after the switch check.
   */
  @Override
  public void onDestroyView() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[740] >> 6 & 1) > 0
        && SwordProxy.proxyOneArg(null, this, 5927).isSupported) {
      return;
    }
    super.onDestroyView();
  }
}
