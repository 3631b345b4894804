/*
 * Shows the books whose chapters have finished downloading as a one-column list, with an empty
 * state, a delete confirmation per book and navigation to a book's download detail page.
 * onViewCreated calls initViews, which builds the list and loads it once. reloadData pulls the
 * books from DownloadManager into the books field, and updateList stamps each book with a source
 * path and hands the list to the adapter. Once the fragment is first visible, an observer on
 * download events calls reloadData on chapter-list, selection and finished-download events, and
 * onDestroy detaches it. Most methods start with a SwordSwitches/SwordProxy check that can return
 * before the method's own body runs.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadFinishAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuDownloadAlbumDetailFragment;
import app.navigation.NavigationManager;
import download2.DownloadTask;
import playback2.ChapterObserver;
import download.DownloadManager;
import event.ChargeEventCenter;
import event.EventType;
import mvpview.AdAwareView;
import mvpview.ViewHelper;
import decoration.SpaceItemDecoration2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class CTDownLoadFinishFragment extends LazyLoadFragment implements StatusView.RetryListener, AdAwareView {
    protected StatusView statusView = null;
    private View batchView;
    private TextView playStateText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private TextView operationText;
    private TextView operationIcon;
    /**
     * Holds the list last returned by getBooks; reloadData replaces the reference rather than
     * clearing it, so a null result from the manager ends up here as null.
     */
    private List<BookBean> books = new ArrayList<>();
    private DownloadFinishAdapter finishedAdapter;


    /**
     * Only sets the content layout; every view is looked up later in initViews.
     */
    public CTDownLoadFinishFragment() {
        setContentLayoutId(R.layout.fragment_downloaded_ct);
    }
    /**
     * onChapterChanged and onChapterError have empty bodies, so progress updates and errors do not
     * redraw this page; each of the other three events rebuilds the whole list through reloadData.
     */
    private ChapterObserver dataListener = new ChapterObserver() {
        @Override
        public void onChapterList(List<DownloadTask> downloadTasks) {
            byte[] switches1 = SwordSwitches.switches1;
            // The guard reads one bit of SwordSwitches.switches1. Only when that bit is set and
            // SwordProxy reports the call as supported does the handler return early. A null
            // switches1 array always falls through to the normal body.
            if (switches1 != null && (switches1[323] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTasks, this, 2589).isSupported) {
                return;
            }
            reloadData();
        }

        @Override
        public void onChapterChanged(DownloadTask downloadTask) {

        }

        @Override
        public void onChapterSelected(DownloadTask downloadTask) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[322] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTask, this, 2580).isSupported) {
                return;
            }
            reloadData();

        }

        @Override
        public void onChapterError(ChapterBean chapterBean, int errorCode, String msg) {

        }

        @Override
        public void onChapterDownloaded(DownloadTask downloadTask) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[323] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(downloadTask, this, 2585).isSupported) {
                return;
            }
            reloadData();

        }
    };
    /**
     * Does nothing until initViews has created the adapter. With a non-empty list it hides the
     * status view and tags each book before showing it; with a null or empty list it shows the
     * empty state instead.
     */
    private void updateList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[333] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2667).isSupported) {
            return;
        }
        if (this.finishedAdapter == null) {
            return;
        }
        if (this.books != null && !this.books.isEmpty()) {
            this.statusView.hideStateAndLoading();
            SourceType rootType = getSourceType();
            for (final BookBean book : books) {
                // lsrc and psrc get the same string, built from a fresh SourceType rooted at this
                // fragment's source type for each book.
                book.lsrc = book.psrc = SourceType.makeSourceTypeWithRoot(rootType).generatePath();
            }
            this.finishedAdapter.setBooks(books);
        } else {
            this.statusView.showEmptyState();
        }

        // Runs in both branches, so the empty branch also passes the current list, possibly empty
        // or null, to the adapter.
        this.finishedAdapter.setBooks(books);
    }

    /**
     * Static entry used as the batch view's click handler through a method reference; it forwards
     * to onBatchClicked.
     */
    public static void onBatchClick(View view) {
        onBatchClicked(view);
    }


    private static void onBatchClicked(View view) {

    }


    /**
     * Needs refreshLayout and scrollBar to be looked up first, which is why initViews calls it
     * only after findViewById.
     */
    private void bindScrollBar() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[330] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2643).isSupported) {
            return;
        }
        refreshLayout.bindScrollBar(scrollBar);
    }

    /**
     * The order matters: the adapter must exist before reloadData at the end, because updateList
     * returns early while finishedAdapter is null.
     */
    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[328] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 2630).isSupported) {
            return;
        }
        playStateText = view.findViewById(R.id.text_play_state);
        operationText = view.findViewById(R.id.text_operation);
        operationIcon = view.findViewById(R.id.iv_operation);

        statusView = new StatusView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with a span count of 1 in vertical orientation lays the books out as a
        // single-column list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // The delete listener receives only a book id and asks the user to confirm before anything
        // is removed.
        finishedAdapter = new DownloadFinishAdapter(this, getContext(), new DownloadFinishAdapter.OnBookDeleteListener() {
            @Override
            public void onBookDelete(final long bookId) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[324] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(bookId, this, 2598).isSupported) {
                    return;
                }
                DialogUtils.showConfirmDialog(getContext(), "酷我提示", "是否删除此书下载的全部章节？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[322] >> 6 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 2583).isSupported) {
                            return;
                        }
                        // The dialog is dismissed before the button check, so every button closes
                        // it.
                        dialog.dismiss();
                        // -1 is the positive button
                        if (which == -1) {
                            // Removes every finished chapter of this book, then reloads from the
                            // manager so the row disappears. Any other button only dismisses.
                            DownloadManager.getDownloadMgr().deleteFinishedByBookId(bookId);
                            reloadData();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(finishedAdapter);

        finishedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[324] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2600).isSupported) {
                    return;
                }
                // The instanceof test also rejects a null item, so clicks on rows that are not
                // books do nothing.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean bookBean = (BookBean) adapter.getItem(position);
                    String tagSrc = SourceType.makeNoEmptyStr(bookBean.mName);
                    // The detail page receives the book name as its tag, a source path that
                    // appends that tag under this fragment's root, and the BookBean under the key
                    // "bookBean".
                    Bundle args = BaseKuwoFragment.createArguments(tagSrc, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tagSrc));
                    args.putParcelable("bookBean", bookBean);
                    NavigationManager.navigateWithArgs(TingShuDownloadAlbumDetailFragment.class, args);
                }
            }
        });

        onRecyclerViewReady(recyclerView);
        bindScrollBar();


        batchView = view.findViewById(R.id.ll_batch);
        batchView.setOnClickListener(CTDownLoadFinishFragment::onBatchClick);
        // First load of the list. It runs here rather than when the observer attaches, so the list
        // is filled even before any download event arrives.
        reloadData();
        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        // Applies the current skin mode once, so the text colours match the theme from the start.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onRetry() {
    }
    /**
     * Always replaces the whole list; nothing is diffed against the previous books.
     */
    private void reloadData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[331] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2649).isSupported) {
            return;
        }
        books = DownloadManager.getDownloadMgr().getBooks();
        updateList();
    }

    @Override
    public void onBack() {
        ViewHelper.onBack(this);
    }

    /**
     * Picks the deep or shallow text colour for the three header views, then redraws all rows. It
     * returns early if called before initViews has created the adapter.
     */
    @Override
    public void updateFreeModeState(boolean mode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[334] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(mode, this, 2676).isSupported) {
            return;
        }
        super.updateFreeModeState(mode);
        if (mode) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), playStateText, operationText, operationIcon);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), playStateText, operationText, operationIcon);
        }
        if (finishedAdapter == null) {
            return;
        }
        finishedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[326] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2613).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[327] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2621).isSupported) {
            return;
        }
        super.onDestroy();
        // Detaches the observer that onFragmentFirstVisible attached, so download events stop
        // calling reloadData.
        ChargeEventCenter.getInstance().detach(EventType.DOWNLOAD, dataListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[332] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2657).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Views are built only after the base class has handled the created view.
        initViews(view);
    }


    @Override
    public void onFragmentFirstVisible(Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[332] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(arguments, this, 2662).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(arguments);
        // The observer is attached only on first visibility, so download events before that point
        // do not reload the list.
        ChargeEventCenter.getInstance().attach(EventType.DOWNLOAD, dataListener);
    }
}
