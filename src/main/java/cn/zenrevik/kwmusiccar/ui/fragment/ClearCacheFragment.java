/*
 * Shows the app's cache categories in a grid, lets the user check them and asks a CachePresenter
 * to delete the checked ones. onViewCreated binds the views, animations and adapter, attaches
 * itself to the presenter, then either restores the last list from saved state or asks the
 * presenter for a fresh summary. The presenter calls back through the CacheView methods:
 * startLoadingAnimation spins two rings, showScanProgress updates the header during a scan, and
 * showCaches ends loading and fills the adapter. totalBytes and the adapter's items are the state
 * carried across recreation through onSaveInstanceState.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;
import android.text.format.Formatter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.adapter.ClearCacheAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.cache.ICache;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.CachePresenter;
import cn.zenrevik.statistics.SourceType;

import decoration.SpacingItemDecoration;
import decoration.SpaceItemDecoration2;
import mvpview.CacheView;
import app.core.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClearCacheFragment extends BaseMvpFragment<CacheView, CachePresenter> implements CacheView {

    private TextView sizeText;
    private TextView tipText;
    private ClearCacheAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView outerImage;
    private ImageView innerImage;
    private View gifLayout;
    private Animation outerRotateAnim, innerRotateAnim;
    private TextView limitSpaceText;
    private long totalBytes;

    /**
     * Only sets the title bar and content layouts; the views themselves are bound in
     * onViewCreated.
     */
    public ClearCacheFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.layout_clear_cache);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance3().getString(R.string.clear_cache_page_name));
        recyclerView = view.findViewById(R.id.rv_content);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        ((LinearLayout) view.findViewById(R.id.iv_search)).setVisibility(View.GONE);
        gifLayout = view.findViewById(R.id.rl_gif);
        outerImage = view.findViewById(R.id.outer);
        innerImage = view.findViewById(R.id.inner);
        sizeText = view.findViewById(R.id.tv_size);
        tipText = view.findViewById(R.id.tip);
        initAnimations();
        boolean portraitLayout = ScreenUtils.shouldUsePortraitLayout();
        // A portrait layout gives one column, any other layout two columns.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), portraitLayout ? 1 : 2, RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(
            (int) getResources().getDimension(R.dimen.x20),
            (int) getResources().getDimension(R.dimen.y15)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClearCacheAdapter(getContext());
        // The static onCacheItemClick acts only on the adapter passed to it, not on any fragment
        // field.
        adapter.setOnItemClickListener(ClearCacheFragment::onCacheItemClick);
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(RecyclerView.VERTICAL,
            (int) getResources().getDimension(R.dimen.x1));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        limitSpaceText = view.findViewById(R.id.tv_limit_space);
        // Applies the skin colors once at start; the adapter already exists here, so its rows are
        // rebound too.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        // Attached before refreshSummary or showCaches runs, so presenter callbacks reach this
        // view.
        presenter.attachView(this);
        if (savedInstanceState != null) {
            List<ICache> cacheInfos = null;
            long totalBytes = 0;
            // Any exception while reading the bundle leaves cacheInfos null, which falls back to a
            // fresh summary below.
            try {
                cacheInfos = (List<ICache>) savedInstanceState.getSerializable("saved_data");
                totalBytes = savedInstanceState.getLong("total_bytes");
            } catch (Exception e) {
            }
            // A missing or empty saved list triggers a reload, because onSaveInstanceState writes
            // nothing when the list is empty.
            if (cacheInfos == null || cacheInfos.isEmpty()) {
                presenter.refreshSummary();
            } else {
                showCaches(cacheInfos, totalBytes);
            }
        } else {
            presenter.refreshSummary();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<ICache> cacheInfos = adapter.getItems();
        // With nothing saved, the restore in onViewCreated finds no "saved_data" and calls
        // refreshSummary instead.
        if (cacheInfos == null || cacheInfos.isEmpty()) {
            return;
        }
        outState.putLong("total_bytes", totalBytes);
        // These keys match the ones read back in onViewCreated.
        outState.putSerializable("saved_data", (Serializable) cacheInfos);
    }

    @Override
    public CachePresenter createPresenter() {
        return new CachePresenter();
    }

    /**
     * Click handler for the delete button bound in onViewCreated.
     */
    void onDeleteClick(View v) {
        deleteCheckedCaches();
    }

    // The select-all item toggles every cache; any other item toggles only itself
    static void onCacheItemClick(BaseRecyclerAdapter baseAdapter, int position) {
        ClearCacheAdapter cacheAdapter = (ClearCacheAdapter) baseAdapter;
        ICache item = cacheAdapter.getItem(position);
        if (item.isEnabled()) {
            cacheAdapter.setAllChecked(!item.isChecked());
        } else {
            boolean checked = item.isChecked();
            item.setChecked(!checked);
            cacheAdapter.notifyItemChanged(position);
            // Passes the item's new state; for example, an unchecked item becomes checked and
            // updateSelectAllState(true) is called.
            cacheAdapter.updateSelectAllState(!checked);
        }
    }

    private void deleteCheckedCaches() {
        // The guards run in order: summary still loading, deletion running, no adapter, no items.
        // Each shows a toast or logs, then returns without calling the presenter.
        if (presenter.isSummaryLoading()) {
            ToastHelper.showShortToast("数据加载中，请稍后再试");
            return;
        }
        if (presenter.isDeleting()) {
            ToastHelper.showShortToast("正在清除中，请稍后再试");
            return;
        }
        if (adapter == null) {
            KwLogger.error("ClearCacheFragment", "delete, adapter is null");
            return;
        }
        List<ICache> cacheInfos = adapter.getItems();
        if (cacheInfos == null || cacheInfos.isEmpty()) {
            KwLogger.error("ClearCacheFragment", "delete, caches is null or empty");
            ToastHelper.showShortToast("当前没有要清理的缓存");
            return;
        }

        // allEmpty turns true as soon as any checked cache has a positive size. Only such caches
        // go into onlyChecked, so checked entries of size zero are never sent for deletion.
        boolean hasChecked = false;
        boolean allEmpty = false;
        List<ICache> onlyChecked = null;
        try {
            int size = cacheInfos.size();
            onlyChecked = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ICache cache = cacheInfos.get(i);
                if (cache.isChecked()) {
                    hasChecked = true;
                    if (cache.getSize() > 0) {
                        allEmpty = true;
                        onlyChecked.add(cache);
                    }
                }
            }
        } catch (Exception ex) {
            KwLogger.errorWithThrowable("ClearCacheFragment", "getCacheInfos error", ex);
        }
        // Example: A is checked with size 0 and B is unchecked with size 5. This gives hasChecked
        // true and allEmpty false, so the nothing-to-clear toast shows and every check is cleared.
        // If A had size 10 instead, onlyChecked would be [A] and would go to the presenter.
        if (!hasChecked) {
            ToastHelper.showShortToast("请选择要清理的缓存");
            adapter.setAllChecked(false);
            return;
        } else if (!allEmpty) {
            ToastHelper.showShortToast("当前没有要清理的缓存");
            adapter.setAllChecked(false);
            return;
        }
        // If the loop threw after a cache was collected, onlyChecked holds only the caches
        // gathered before the exception.
        presenter.deleteCaches(onlyChecked);
    }

    @Override
    public void showCaches(List<ICache> caches, long totalBytes) {
        // Results end the loading state by hiding the spinner and stopping both rotations.
        // totalBytes goes into the header in place of the scan progress, and is kept for
        // onSaveInstanceState.
        ViewUtils.setVisibility(View.GONE, gifLayout);
        innerImage.clearAnimation();
        outerImage.clearAnimation();
        this.totalBytes = totalBytes;
        sizeText.setText(Formatter.formatFileSize(getContext(), totalBytes));
        tipText.setText("可清理缓存");
        adapter.setItems(caches);
        // The limit-space tip is recomputed only while its view is visible; layouts that hide it
        // skip the work.
        if (ViewUtils.isViewVisible(limitSpaceText)) {
            String tipText = LimitSpaceUtils.getLimitTip(totalBytes);
            limitSpaceText.setText(tipText);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void startLoadingAnimation() {
        // Shows the spinner layout and starts both rings; showCaches hides the layout and clears
        // these animations.
        ViewUtils.setVisibility(View.VISIBLE, gifLayout);
        innerImage.startAnimation(innerRotateAnim);
        outerImage.startAnimation(outerRotateAnim);
    }

    /**
     * Builds the two ring rotations used by startLoadingAnimation. Both pivot on the image center
     * (0.5 of its own width and height), run at constant speed and repeat without end until
     * showCaches clears them.
     */
    public void initAnimations() {
        //外层图片逆时针转动
        outerRotateAnim = new RotateAnimation(0, -360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        outerRotateAnim.setDuration(20000);
        outerRotateAnim.setRepeatCount(Animation.INFINITE);
        outerRotateAnim.setFillAfter(true);
        outerRotateAnim.setInterpolator(new LinearInterpolator());

        //内层图片顺时针转动
        innerRotateAnim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The inner ring takes 2000 ms per turn against the outer ring's 20000 ms, so it makes ten
        // turns for each turn of the outer ring.
        innerRotateAnim.setDuration(2000);
        innerRotateAnim.setRepeatCount(Animation.INFINITE);
        innerRotateAnim.setFillAfter(true);
        innerRotateAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void showScanProgress(String path, long length) {
        // Called during a scan: the header shows the running length as a formatted file size and
        // names the path being scanned. showCaches later replaces both texts.
        sizeText.setText(Formatter.formatFileSize(getContext(), length));
        tipText.setText(StringUtils.formatSafe("正在扫描%s", path));
    }

    @Override
    public SourceType getSourceType() {
        return super.getSourceType();
    }

    @Override
    public void updateFreeModeState(boolean isDeepMode) {
        super.updateFreeModeState(isDeepMode);
        // Deep mode picks the deep colors for the root and spinner backgrounds and for the header
        // texts; otherwise the main background and shallow text colors are used.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.deep_background : R.color.main_background_color), getRootView(), gifLayout);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.deep_text :  R.color.shallow_text), sizeText, tipText);
        if (adapter != null) {
            // The null check covers calls that arrive before onViewCreated creates the adapter;
            // otherwise every row is rebound after the color change.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
