/*
 * Shows the young-mode recommendation page. Once the view is inflated, the page requests the
 * recommend list. A successful result that arrives while the fragment is still added builds the
 * card list and then fetches the most recent chapter. That chapter is shown as a single header on
 * the card adapter, so the adapter must exist first. Card clicks and the header's buttons all
 * navigate through the NavController found in initViews, passing id, title, image and a
 * source-type path as arguments. Most methods first check a SwordSwitches bit and return early
 * when SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cgi.ItemListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.youngmode.adpter.YoungModeRecommendCardAdapter;
import cn.zenrevik.kwmusiccar.youngmode.delegate.YoungModeRecommendRepositoryDelegate;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapter;
import cn.zenrevik.kwmusiccar.youngmode.recent.RecentChapterView;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.display.ResourceProvider;
import stats.StatsReporter;

public class YoungModeRecommendFragment extends BaseKuwoFragment {

    /**
     * Found in initViews; every navigation on this page goes through it, so it must be set before
     * any card or header click.
     */
    private NavController navController;
    private View contentView;
    private RecyclerView recyclerView;
    /**
     * Null until a successful recommend result is bound; showRecentPlay does nothing while it is
     * null.
     */
    private YoungModeRecommendCardAdapter adapter;
    /**
     * Recent-chapter header, created at most once, when the adapter has no header yet.
     */
    private RecentChapterView recentPlayView;

    public YoungModeRecommendFragment() {
        super();
        setContentLayoutId(R.layout.youngmode_recommend);
    }

    @Override
    public void onViewInflated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // When this switch bit is set and SwordProxy reports the call as supported, the method
        // returns without running its own body; each method below opens with the same guard using
        // its own bit and id.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[733] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{inflater, rootView, savedInstanceState}, this, 5871).isSupported) {
            return;
        }
        // Super runs first so that getRootView returns the inflated root, which initViews searches
        // for the recycler.
        super.onViewInflated(inflater, rootView, savedInstanceState);
        final View contentRootView = getRootView();
        contentView = contentRootView;
        initViews(contentRootView);
    }


    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[735] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5882).isSupported) {
            return;
        }
        KwLogger.error("YoungModeRecommendFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        // getView is null once the view is gone, so focus is requested only while a view exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[734] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 5877).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // A missing argument defaults to -1, so the page-in report fires only when the caller
        // passed index 0.
        if (getArguments() != null && getArguments().getInt("index", -1) == 0) {
            reportPageIn();
        }
    }


    private void openCard(String stageTitle, ItemListRequest.ListItem item, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[742] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{stageTitle, item, position}, this, 5942).isSupported) {
            return;
        }
        // The position is not used on this path; only the stage title and item reach
        // navigateToDetail.
        navigateToDetail(stageTitle, item);
    }

    private void onRecommendLoaded(ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[743] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5948).isSupported)
            return;
        // isAdded skips results that arrive after the fragment is detached, when its views and
        // NavController can no longer be used; a failed result leaves the list unbound.
        if (isAdded() && result.isSuccess()) {
            bindRecommendList(result);
        }
    }

    private void registerPlayListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5893).isSupported) {
            return;
        }
        // Requests the recommend list asynchronously; the callback goes to onRecommendLoaded,
        // which binds the cards on success.
        OpenApi.loadYoungModeRecommend(result -> onRecommendLoaded(result));
    }


    private void navigateToDetail(String stageTitle, ItemListRequest.ListItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{stageTitle, item}, this, 5920).isSupported) {
            return;
        }
        // Both names go through makeNoEmptyStr before becoming segments of the source-type path:
        // root, then stage title, then item subtitle. The item name is also the first argument to
        // createArguments.
        String sourceName = SourceType.makeNoEmptyStr(stageTitle);
        String itemName = SourceType.makeNoEmptyStr(item.getSubtitle());
        Bundle arguments = createArguments(itemName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceName).appendChild(itemName));
        try {
            // The book id is read from the item's author field. A non-numeric value such as "abc"
            // throws NumberFormatException, which the catch below logs, and no navigation happens.
            long id = Long.parseLong(item.getAuthor());
            arguments.putLong("id", id);
            // The title argument carries the item's subtitle, and img carries the item's title.
            arguments.putString("title", item.getSubtitle());
            arguments.putString("img", item.getTitle());
            // A count of exactly 1 opens YoungModeDetailFragment; any other count, such as 0 or 3,
            // opens YoungModeMuiscDetailFragment.
            if (item.getCount() == 1) {
                // popUpTo on the target, inclusive, with singleTop removes any existing copy of
                // that detail page from the back stack, so repeated taps do not stack detail
                // pages.
                NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                        .setPopUpTo(R.id.YoungModeDetailFragment, true).build();
                navController.
                        navigate(R.id.action_younmode_to_detailFragment, arguments, options);
            } else {
                NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                        .setPopUpTo(R.id.YoungModeMuiscDetailFragment, true).build();
                navController.
                        navigate(R.id.action_younmode_to_musicdetailFragment, arguments, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KwLogger.error("YoungModeRecommendFragment", "json error " + e.getMessage());
        }
    }

    private void loadRecommendData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5915).isSupported) {
            return;
        }
        // A new delegate is made for each call. It receives this fragment's ViewModelStore and
        // delivers the recent chapter to showRecentPlay.
        YoungModeRecommendRepositoryDelegate delegate =
                new YoungModeRecommendRepositoryDelegate();
        delegate.fetchRecentChapter(getViewModelStore(), recentChapter -> showRecentPlay(recentChapter));
    }

    /**
     * Sets up the layout, spacing and adapter for the card list, then starts the recent-chapter
     * fetch. The fetch must follow setAdapter because showRecentPlay needs the adapter to add its
     * header.
     */
    private void bindRecommendList(ApiResult<List<ItemListRequest>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[737] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5900).isSupported)
            return;
        LinearLayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;
        // Portrait screens list the cards vertically, other screens horizontally.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            layoutManager = new LinearLayoutManager(getContext());
            // Every card gets 25dp left and right and 10dp above and below, converted to pixels by
            // ResourceProvider.
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    byte[] switches1 = SwordSwitches.switches1;
                    // This guard is written inverted: the offsets below are applied unless the
                    // proxy reports the call as supported.
                    if (switches1 == null || (switches1[729] >> 2 & 1) <= 0
                            || !SwordProxy.proxyMoreArgs(new Object[]{outRect, view, parent, state}, this, 5835).isSupported) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = ResourceProvider.INSTANCE.dpToPx(25f);
                        outRect.right = ResourceProvider.INSTANCE.dpToPx(25f);
                        outRect.top = ResourceProvider.INSTANCE.dpToPx(10f);
                        outRect.bottom = ResourceProvider.INSTANCE.dpToPx(10f);
                    }
                }
            };
        } else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[729] >> 3 & 1) > 0
                            && SwordProxy.proxyMoreArgs(new Object[]{outRect, view, parent, state}, this, 5836).isSupported) {
                        return;
                    }
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first card gets 37.5dp on its left and every later card gets 20dp, so
                    // the row starts further from the edge than the gaps between cards; no right
                    // inset is set.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = ResourceProvider.INSTANCE.dpToPx(37.5f);
                    } else {
                        outRect.left = ResourceProvider.INSTANCE.dpToPx(20f);
                    }
                    outRect.top = ResourceProvider.INSTANCE.dpToPx(7.5f);
                    outRect.bottom = ResourceProvider.INSTANCE.dpToPx(7.5f);
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // Card clicks from the adapter reach openCard with the stage title, item and position.
        adapter = new YoungModeRecommendCardAdapter(result.getData(),
                (stageTitle, item, position) -> openCard(stageTitle, item, position));
        recyclerView.setAdapter(adapter);
        loadRecommendData();
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[736] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 5889).isSupported) {
            return;
        }
        // Requires a NavHostFragment ancestor; findNavController throws if none is found.
        this.navController = NavHostFragment.findNavController(this);
        this.recyclerView = view.findViewById(R.id.recycle);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[728] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 5832).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change, for example idle to dragging, is logged under the
                // fixed page tag YOUNGMODE_PAGE.
                StatsReporter.StatisticsLogger.logScrollState(2, "YOUNGMODE_PAGE", newState);
            }
        });
        // The recommend request starts only after the recycler and NavController are set, since
        // its callback binds into them.
        registerPlayListener();
    }

    private void showRecentPlay(RecentChapter recentChapter) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[741] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(recentChapter, this, 5934).isSupported)
            return;
        Context context = getContext();
        // Without a context or an adapter, the recent chapter is dropped; the adapter stays null
        // if the recommend list never loaded.
        if (context != null && this.adapter != null) {
            // The header is created only on the first call, when the adapter has none; later calls
            // keep it and only update the chapter.
            if (this.adapter.getHeaderCount() == 0) {
                this.recentPlayView = new RecentChapterView(context);
                this.adapter.addHeaderView(this.recentPlayView);
                this.recentPlayView.setListener(new RecentChapterView.ChapterActionListener() {
                    @Override
                    public void onMoreClicked() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[729] >> 5 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 5838).isSupported) {
                            return;
                        }
                        try {
                            // The recent-play string resource becomes both the page title and the
                            // only child segment of the source-type path.
                            String title = YoungModeRecommendFragment.this.getResources().getString(R.string.young_mode_my_recent_play);
                            String sourceName = SourceType.makeNoEmptyStr(title);
                            Bundle arguments = BaseKuwoFragment.createArguments(sourceName,
                                    SourceType.makeSourceTypeWithRoot(YoungModeRecommendFragment.this.getSourceType())
                                            .appendChild(sourceName));
                            // popUpTo on the recent list, inclusive, keeps at most one copy of
                            // that page on the back stack.
                            NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                                    .setPopUpTo(R.id.RecentChapterListFragment, true).build();
                            YoungModeRecommendFragment.this.navController.
                                    navigate(R.id.action_younmode_to_recentChapterListFragment,
                                            arguments, options);
                        } catch (Throwable t) {
                            KwLogger.error("YoungModeRecommendFragment", "跳转异常 " + t.getMessage());
                        }
                    }

                    @Override
                    public void onPlayClicked(@Nullable RecentChapter chapter) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[730] >> 3 & 1) > 0
                                && SwordProxy.proxyOneArg(chapter, this, 5844).isSupported) {
                            return;
                        }
                        try {
                            // A null chapter, or one without a RecentBean, does nothing.
                            if (chapter != null) {
                                if (chapter.getRecentBean() != null) {
                                    RecentBean recentBean = chapter.getRecentBean();
                                    String title = YoungModeRecommendFragment.this.getResources().getString(R.string.young_mode_my_recent_play);
                                    String sourceName = SourceType.makeNoEmptyStr(title);
                                    String bookName = SourceType.makeNoEmptyStr(recentBean.bookName);
                                    // The source path is root, then the recent-play label, then
                                    // the book name. The title argument is the chapter name, while
                                    // id and img come from the book fields.
                                    Bundle arguments = BaseKuwoFragment.createArguments(bookName,
                                            SourceType.makeSourceTypeWithRoot(YoungModeRecommendFragment.this.getSourceType())
                                                    .appendChild(sourceName).appendChild(bookName));
                                    arguments.putLong("id", recentBean.bookId);
                                    arguments.putString("title", recentBean.chapterName);
                                    arguments.putString("img", recentBean.img);
                                    NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true)
                                            .setPopUpTo(R.id.YoungModeDetailFragment, true).build();
                                    YoungModeRecommendFragment.this.navController.
                                            navigate(R.id.action_younmode_to_detailFragment,
                                                    arguments, options);
                                }
                            }
                        } catch (Exception e) {
                            KwLogger.error("YoungModeRecommendFragment", "跳转异常 " + e.getMessage());
                        }
                    }

                });
            }
            // Runs on every delivery, including the first, after the header exists.
            this.adapter.setRecentChapter(recentChapter);
        }
    }

    // Static entry points for the package's listener classes.
    static void handleRecommendResult(YoungModeRecommendFragment fragment, ApiResult result) {
        // Goes through the same isAdded and success checks as the callback set up in
        // registerPlayListener.
        fragment.onRecommendLoaded(result);
    }

    static void handleItemClick(YoungModeRecommendFragment fragment, String stageTitle, ItemListRequest.ListItem item, int position) {
        fragment.openCard(stageTitle, item, position);
    }

    static void handleRecentSelected(YoungModeRecommendFragment fragment, RecentChapter recentChapter) {
        fragment.showRecentPlay(recentChapter);
    }
}
