/*
 * Shows one book's young-mode detail page: cover, title, a two-part description, a paged chapter
 * list and a continue-listening row. onCreate reads the book id, title and cover URL from the
 * arguments. Inflating the view wires the widgets and calls loadBook, which resets paging and
 * sends the book-detail and chapter-page requests side by side. Both callbacks share the
 * bookLoaded and bookFailed flags, which decide which error view stays and what onRetry repeats.
 * pageIndex advances on load-more and refreshPage steps back on pull-to-refresh; sorting and the
 * page dialog reset both.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChapterAdapter;
import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import app.display.ResourceProvider;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.youngmode.delegate.RecentSelectionListener;
import cn.zenrevik.kwmusiccar.youngmode.delegate.YoungModeRecommendRepositoryDelegate;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapter;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentContinuePlayHelper;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import app.request.BookInfoRequest;
import app.request.ChapterListRequest;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import event.ChargeEventCenter;
import event.EventType;
import playback.PrineDorPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for back, sort, the recent row, the description and page selection, and
 * also serves as the status view's retry listener.
 */
public class YoungModeDetailFragment extends LazyLoadFragment implements View.OnClickListener, StatusView.RetryListener {

    /**
     * Stays 0 when the fragment has no arguments, because onCreate only reads it from a non-null
     * bundle.
     */
    private long bookId;
    private String title;
    /**
     * Latest chapter page received; together with book being non-null, it gates the page dialog
     * and load-more.
     */
    private ChapterListInfo chapterListInfo;
    private BookBean book;
    /**
     * Built in onCreate, which the fragment lifecycle runs before the view is inflated, so
     * initViews can apply it to the cover load.
     */
    private KwRequestOptions requestOptions;

    private String coverUrl;

    private TextView recentText;
    private TextView descText1;
    private TextView descText2;
    private TextView sortText;
    private ImageView sortIcon;
    private ImageView headImage;

    private ImageView backIcon;
    private View recentChapterLayout;
    private View selectView;
    private View sortView;
    private View moreView;

    private NavController navController;
    private ChapterAdapter chapterAdapter = null;
    private RecyclerView recyclerView;
    private int sortOrder = 3; // chapter order sent with the request, 3 or 1

    /**
     * Chapters per request; buildPageLabels uses the same size, so dialog entry i covers exactly
     * the chapters of request page i.
     */
    private int pageSize = 30;
    /**
     * Next page to request on load-more, starting at 0; it is advanced only after a page arrives,
     * so a failed load-more asks for the same page again.
     */
    private int pageIndex;
    /**
     * Page just before the first one shown, fetched by pull-to-refresh; -1 means there is no
     * earlier page, and onRefresh then finishes at once.
     */
    private int refreshPage = -1;

    /**
     * Set only once applyBook gets a bean; onRetry uses it to repeat just the chapter request.
     */
    private boolean bookLoaded = false;
    /**
     * Cleared by loadBook and set on a failed book; while set, chapter results leave the error
     * view in place.
     */
    private boolean bookFailed = false;

    private StatusView pageStateController;
    private CommonRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Dialog labels, built lazily once book.mCount is known and then reused.
     */
    private List<String> pageLabels;

    /**
     * The layout is chosen once, when the fragment is constructed, from the ScreenUtils portrait
     * check.
     */
    public YoungModeDetailFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setContentLayoutId(R.layout.youngmode_fragment_detail_portrait);
        } else {
            setContentLayoutId(R.layout.youngmode_fragment_detail);
        }
    }

    @Override
    public void onViewInflated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    public void onRetry() {
        // Without a book the whole load repeats; with one, only the current chapter page is
        // fetched again, with the loading view shown.
        if (bookLoaded) {
            loadChapters(true, true);
        } else {
            loadBook();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_icon_back) {
            navController.popBackStack();
        } else if (id == R.id.re_sort) {
            // Reversing the order makes the current paging positions meaningless, so paging
            // restarts at page 0 with no earlier page and the list is replaced.
            pageIndex = 0;
            refreshPage = -1;
            if (sortOrder == 3) {
                sortOrder = 1;
            } else {
                sortOrder = 3;
            }
            updateSortOrder(sortOrder);
            loadChapters(true, true);
        } else if (id == R.id.rl_recent_chapter) {
            // recentInfo is filled by the recent-chapter listener set up in onViewCreated.
            RecentContinuePlayHelper.INSTANCE.onPlayerStateChanged(recentInfo);
        } else if (id == R.id.re_more) {
            if (book != null) {
                DialogUtils.showDescriptionDialog(getActivity(), book.mTitle, book.desc);
            } else {
                ToastUtil.show("数据正在加载，请稍后重试");
            }
        } else if (id == R.id.re_select) {
            // Labels need book.mCount, so the dialog waits until both the book and a chapter page
            // have arrived.
            if (chapterListInfo != null && book != null) {
                if (pageLabels == null)
                    pageLabels = buildPageLabels(pageSize);
                DialogUtils.showPageSelectDialog(getActivity(), pageLabels, new DialogUtils.ChapterSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Page labels count chapters from the start, so order 1 is switched back
                        // to 3 before the chosen page is requested.
                        if (sortOrder == 1) {
                            updateSortOrder(3);
                        }
                        // Example: choosing index 2 requests page 2 and replaces the list;
                        // load-more then asks for page 3 and pull-to-refresh for page 1.
                        pageIndex = index;
                        refreshPage = index - 1;
                        loadChapters(true, true);
                    }
                });
            } else {
                ToastUtil.show("数据正在加载，请稍后重试");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read with the keys "id", "title" and "img"; without arguments title and
        // coverUrl stay null.
        Bundle args = getArguments();
        if (args != null) {
            bookId = args.getLong("id");
            title = args.getString("title");
            coverUrl = args.getString("img");
        }

        navController = NavHostFragment.findNavController(this);

        // Cover corners use 18dp in the portrait layout and 14dp otherwise.
        int cornerRadius = ScreenUtils.shouldUsePortraitLayout() ? ResourceProvider.INSTANCE.dpToPx(18.0f) : ResourceProvider.INSTANCE.dpToPx(14.0f);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .backgroundColor(-1)
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(new RatioRoundCornerTransformation(KwApp.getInstance(), cornerRadius));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player listener is detached here rather than in onDestroyView, so it stays
        // registered for the fragment's whole life.
        ChargeEventCenter.getInstance().detach(EventType.PLAYER, refreshListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the detach in onDestroy.
        ChargeEventCenter.getInstance().attach(EventType.PLAYER, refreshListener);
        YoungModeRecommendRepositoryDelegate delegate = new YoungModeRecommendRepositoryDelegate();
        // The recent-chapter lookup is scoped to this fragment's ViewModelStore.
        delegate.fetchRecentChapterByBookId(bookId, getViewModelStore(), new RecentSelectionListener() {
            @Override
            public void onSelected(@NonNull RecentChapter recent) {
                recentInfo = recent;
                PlayerState.Status status = recent.getStatus();
                RecentBean info = recent.getRecentBean();
                // The row is shown only when a recent record exists and its status isn't PLAYING;
                // otherwise it is hidden.
                if (info != null && status != PlayerState.Status.PLAYING) {
                    recentChapterLayout.setVisibility(View.VISIBLE);
                    recentText.setText("上次听到：" + info.chapterName);
                } else {
                    recentChapterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

    }

    /**
     * Binds the widgets, starts the cover load and sets up refresh and list handling before
     * calling loadBook, whose chapter request needs pageStateController, refreshLayout and the
     * adapter already in place.
     */
    private void initViews(View view) {
        pageStateController = new StatusView(view, this);
        backIcon = view.findViewById(R.id.img_icon_back);
        backIcon.setOnClickListener(this);
        sortText = view.findViewById(R.id.tv_sort);
        sortIcon = view.findViewById(R.id.img_sort);
        selectView = view.findViewById(R.id.re_select);

        TextView titleText = view.findViewById(R.id.text_title);
        titleText.setText(title);
        titleText.setSelected(true);

        sortView = view.findViewById(R.id.re_sort);
        selectView.setOnClickListener(this);

        moreView = view.findViewById(R.id.re_more);
        moreView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        headImage = view.findViewById(R.id.youngmode_img_head);
        descText1 = view.findViewById(R.id.text_desc1);
        descText2 = view.findViewById(R.id.text_desc2);
        recentChapterLayout = view.findViewById(R.id.rl_recent_chapter);
        recentText = view.findViewById(R.id.tv_recent);
        TextView recentPlayBtn = view.findViewById(R.id.tv_recent_continue);
        recentChapterLayout.setOnClickListener(this);
        // The cover bitmap goes into headImage once the image loader delivers it, using the
        // rounded-corner options from onCreate.
        ImageManager.requestManagerForFragment(this).loadString(coverUrl)
                .apply(requestOptions)
                .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        try {
                            requireContext();
                        } catch (Throwable t) {
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                    }
                });

        // Shows the label and icon for the initial order 3 before any request.
        updateSortOrder(sortOrder);

        recyclerView = view.findViewById(R.id.recycle_view);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);

        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                KwLogger.debug("devtag", "onRefresh");
                // No earlier page exists, so the spinner is closed as a success straight away.
                if (refreshPage == -1) {
                    refreshLayout.finishRefresh(true);
                } else {
                    // Requests refreshPage without the status view and adds the result to the
                    // current list.
                    loadChapters(false, false);
                }
            }

            @Override
            public void onLoadMore() {
                KwLogger.debug("devtag", "onLoadMore");
                // Before the book and a chapter page exist, load-more only shows a toast and
                // closes the footer.
                if (chapterListInfo == null || book == null) {
                    ToastUtil.show("数据正在加载，请稍后重试");
                    refreshLayout.finishLoadMore(true);
                } else {
                    if (pageLabels == null)
                        pageLabels = buildPageLabels(pageSize);
                    // pageLabels has one entry per page, so reaching its size means every page is
                    // loaded; with 65 chapters there are 3 pages, and load-more stops at pageIndex
                    // 3.
                    if (pageIndex >= pageLabels.size()) {
                        refreshLayout.finishLoadMore(true);
                    } else
                        loadChapters(false, true);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterAdapter(getActivity());
        recyclerView.setAdapter(chapterAdapter);

        chapterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Playback gets the chapters the adapter currently holds, so position indexes that
                // list.
                if (book != null) {
                    PlayController.getInstance().playBook(book, chapterAdapter.getChapters(), position);
                }
            }
        });

        loadBook();
    }

    /**
     * A null bean shows the error view and leaves bookLoaded false, so a retry requests the book
     * again instead of only the chapters.
     */
    private void applyBook(ApiError error, BookBean bean) {
        if (bean != null) {
            book = bean;
            // The book keeps the fragment's id and a source path built from getSourceType(); psrc
            // and lsrc get the same path.
            book.mBookId = bookId;
            book.psrc = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            book.lsrc = book.psrc;
            // An empty title falls back to mName.
            if (TextUtils.isEmpty(bean.mTitle)) {
                book.mTitle = bean.mName;
            }

            String desc = book.desc == null ? "" : book.desc;

            // two lines' worth of text go to the first view, the rest to the second
            int textCount = measureLineEnd(desc, descText1.getPaint(), descText1.getWidth()) * 2;
            KwLogger.info("devtagNum", textCount + "");
            // Example: if the first line holds 18 characters, textCount is 36; a 30-character
            // description goes wholly into descText1 and the more button is hidden but keeps its
            // space, while a 100-character one is split 36 and 64 and the button shows. An empty
            // description gives 0 and takes the first branch.
            if (textCount >= desc.length()) {
                moreView.setVisibility(View.INVISIBLE);
                descText1.setText(desc);
            } else {
                moreView.setVisibility(View.VISIBLE);
                descText1.setText(desc.substring(0, textCount));
                descText2.setText(desc.substring(textCount));
            }

            bookLoaded = true;
        } else {
            // A failed book shows the error view, whose retry requests the book again.
            bookFailed = true;
            pageStateController.showNetworkError();
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void loadBook() {
        // Both requests go out together and may return in either order; the book result goes
        // through applyBook.
        BookInfoRequest request = new BookInfoRequest();
        request.setBookId(bookId);
        // Clearing the flag lets chapter results hide the status view again after a retry.
        bookFailed = false;
        // Starts again from the first page, also when a retry follows an earlier chapter page.
        pageIndex = 0;
        refreshPage = -1;
        BookApi.getBookDetail(request, (error, bean) -> applyBook(error, bean));
        // Shows the loading view and requests page 0, replacing the list.
        loadChapters(true, true);
    }

    private void loadChapters(boolean showStatusView, boolean isLoadMore) {
        // showStatusView swaps the list for the loading view and, on success, replaces the adapter
        // contents and scrolls to the top; isLoadMore picks pageIndex or refreshPage and decides
        // which counter moves afterwards.
        if (showStatusView) {
            pageStateController.showLoading();
            refreshLayout.setVisibility(View.GONE);
        }

        ChapterListRequest request = new ChapterListRequest();
        request.setPage(isLoadMore ? pageIndex : refreshPage);
        request.setPageSize(pageSize);
        request.setBookId(bookId);
        request.setSortOrder(sortOrder);
        BookApi.getChapterList(request, new ResultCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError error, ChapterListInfo chapters) {

                if (chapters != null) {
                    chapterListInfo = chapters;
                    // A failed book keeps its network-error view even when chapters arrive.
                    if (!bookFailed) {
                        pageStateController.hideStateAndLoading();
                        if (refreshLayout.getVisibility() == View.GONE)
                            refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Both indicators are closed whichever gesture started the request.
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.finishRefresh(true);

                    if (showStatusView) {
                        chapterAdapter.setChapters(chapterListInfo.getChapterBeans());
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    } else {
                        // Added with isLoadMore as the position flag; after a pull-to-refresh the
                        // list scrolls to the index equal to the number of chapters just received.
                        chapterAdapter.addChapters(chapterListInfo.getChapterBeans(), isLoadMore);
                        if (!isLoadMore)
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(chapterListInfo.getChapterBeans().size(), 0);
                    }

                    // Counters move only on success: load-more goes on to the next page, refresh
                    // back to the one before.
                    if (isLoadMore)
                        pageIndex++;
                    else refreshPage--;
                } else {
                    refreshLayout.finishLoadMore(false);
                    refreshLayout.finishRefresh(false);
                    // Only full loads show the server-error view; failed incremental loads just
                    // close the indicators with failure and keep the list.
                    if (showStatusView) {
                        pageStateController.showServerError();
                    }
                }
            }
        });

    }

    /**
     * Turns book.mCount into one-based chapter ranges of pageSize each, the last one possibly
     * shorter. Example with 30 per page: 65 chapters give 1-30, 31-60 and 61-65; 61 chapters end
     * with the single label 61; 0 chapters give an empty list.
     */
    private List<String> buildPageLabels(int pageSize) {
        ArrayList<String> labels = new ArrayList<>();
        int total = book.mCount;
        int lastCount = total % pageSize;
        int pages = 0;
        if (lastCount == 0) {
            pages = total / pageSize;
        } else {
            pages = total / pageSize + 1;
        }
        for (int i = 1; i <= pages; i++) {
            int from = (i - 1) * pageSize + 1;
            // When the total isn't a multiple of pageSize, the last page spans lastCount chapters;
            // to is then made inclusive by subtracting one.
            int to = i == pages && lastCount > 0 ? from + lastCount : from + pageSize;
            to = to - 1;
            if (from == to) {
                labels.add("" + from);
            } else {
                labels.add(from + "-" + to);
            }
        }
        return labels;
    }

    /**
     * Stores the order and shows the matching text and skin drawable: 3 gets youngmode_zhengxu,
     * any other value youngmode_daoxu.
     */
    private void updateSortOrder(int order) {
        sortOrder = order;
        if (order == 3) {
            sortText.setText("正序");
            ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.youngmode_zhengxu), sortIcon);
        } else {
            sortText.setText("倒序");
            ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.youngmode_daoxu), sortIcon);
        }
    }

    /**
     * Returns the offset where the first line ends when text is laid out at width with paint,
     * which is the number of characters on that line; null or empty text gives 0.
     */
    private int measureLineEnd(String text, TextPaint paint, int width) {
        //创建StaticLayout并传入相关数据
        if (text != null && !"".equals(text)) {
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int end = layout.getLineEnd(0);
            return end;
        }

        return 0;
    }

    /**
     * Each overridden callback calls notifyDataSetChanged after its super call, so visible rows
     * rebind on start, pause, resume, stop and state changes. The field exists from construction,
     * but it is attached only in onViewCreated, after initViews has created the adapter.
     */
    private PrineDorPlayerListener refreshListener = new PrineDorPlayerListener() {
        @Override
        public void onPlayStart() {
            super.onPlayStart();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStop() {
            super.onStop();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayResume() {
            super.onPlayResume();
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStateChanged(boolean play) {
            super.onPlayStateChanged(play);
            chapterAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Last result of the recent-chapter lookup; null until the lookup answers, and handed to
     * RecentContinuePlayHelper when the row is clicked.
     */
    private RecentChapter recentInfo;

    /** For YoungModeDetailListener: the same as the book-detail callback of loadBook. */
    static void applyBookToFragment(YoungModeDetailFragment fragment, ApiError error, BookBean bean) {
        // applyBook reads descText1 and sets moreView and refreshLayout, so the fragment's views
        // must already be bound.
        fragment.applyBook(error, bean);
    }
}
