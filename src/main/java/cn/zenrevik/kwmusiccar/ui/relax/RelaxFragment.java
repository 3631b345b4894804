/*
 * Shows a list of relaxation sound scenes and opens the chosen one on a sub-page. onViewCreated
 * attaches the presenter, builds the list and the status view, starts loading and applies the
 * current skin mode. The presenter answers through onSceneListLoaded, showLoading or
 * onStateChanged, which switch between the content area and the status view. A tap must pass a
 * network check, then a login check for free scenes or a VIP feature check for the rest, before
 * openScene also demands audio focus and navigates.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.SceneListPresenter;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;

import app.cgi.VipFeatureRequest;

import app.navigation.NavigationManager;

import imageutil.ImageUtils;

import mvpview.SceneListView;

public class RelaxFragment extends BaseMvpFragment<SceneListView, SceneListPresenter>
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, StatusView.RetryListener, SceneListView {
    /**
     * Created in onViewCreated, so it is null before the view exists; callbacks guard against
     * that.
     */
    private RelaxListAdapter adapter;
    private StatusView tipController;
    private View contentView;
    private ImageView tipImage;

    /**
     * Orientation is read once, when the instance is built, to pick between the portrait and
     * landscape content layouts.
     */
    public RelaxFragment() {
        setTopLayoutId(R.layout.fragment_title);
        if (ScreenUtils.isVertical()) {
            setContentLayoutId(R.layout.fragment_relax_vertical);
        } else {
            setContentLayoutId(R.layout.fragment_relax);
        }
    }

    /**
     * A null source type opens the page with an empty path.
     */
    public static void openSourceType(SourceType sourceType) {
        JumpUtils.openRelax(null, sourceType != null ? sourceType.generatePath(true) : "");
    }

    /**
     * Returns a pair of drawable ids: index 0 is the play icon and index 1 the pause icon. Value 1
     * gives fire and 2 gives see; any other value, such as 0 or 7, falls to forest.
     */
    private int[] getIconResIds(int category) {
        int[] ids = new int[2];
        switch (category) {
            case 1:
                ids[0] = R.drawable.relax_fire_play;
                ids[1] = R.drawable.relax_fire_pause;
                break;
            case 2:
                ids[0] = R.drawable.relax_see_play;
                ids[1] = R.drawable.relax_see_pause;
                break;
            default:
                ids[0] = R.drawable.relax_forest_play;
                ids[1] = R.drawable.relax_forest_pause;
                break;
        }
        return ids;
    }

    private void openScene(SoundSceneInfo info) {
        if (info == null) {
            return;
        }
        // Navigation happens only once audio focus is granted; a refusal ends with a toast and
        // nothing opens.
        if (PlayController.getInstance().requestAudioFocus()) {
            // A null name becomes "unknown", so the page title and the source path still get a
            // segment.
            String category = info.getName() == null ? "unknown" : info.getName();
            // The child path is this page's source type with the scene name appended; the same
            // path is logged below.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType())
                    .appendChild(category);
            Bundle bundle = BaseKuwoFragment.createArguments(category, sourceType);
            bundle.putSerializable("soundSceneInfo", info);
            // The scene id, not a separate category, picks the icon pair handed to the sub-page.
            bundle.putIntArray("payPauseRids", getIconResIds(info.getId()));
            NavigationManager.navigateWithArgs(RelaxSubFragment.class, bundle);
            LogReporter.logClickEvent(sourceType.generatePath(), "OPEN_PAGE");
        } else {
            ToastUtil.showOnMain(getString(R.string.req_audio_focus_fail));
        }
    }

    @Override
    public SceneListPresenter createPresenter() {
        // Lazy creation lets onViewCreated and onRetry share one presenter; repeated calls return
        // the same instance.
        if (presenter == null) {
            presenter = new SceneListPresenter();
        }
        return presenter;
    }

    @Override
    public void onSceneListLoaded(ApiResult<KwList<SoundSceneInfo>> result) {
        // A successful load shows the list and clears any loading or error state before filling
        // the adapter.
        ImageUtils.showView(contentView);
        if (tipController != null) {
            tipController.hideStateAndLoading();
        }
        if (adapter != null) {
            adapter.setScenes(result.getData().getItems());
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // initPlayControl runs only in landscape, so this guard covers portrait, where no play
        // control is set up.
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public void onRetry() {
        // Reloads through the same presenter; its answer arrives again via onSceneListLoaded or
        // onStateChanged.
        createPresenter().loadSceneList();
    }

    @Override
    public void showLoading() {
        if (tipController != null) {
            tipController.showLoading();
        }
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public String getPageName() {
        // The title is looked up once and cached; getString needs the fragment attached.
        if (pageName == null) {
            pageName = getString(R.string.title_relax);
        }
        return pageName;
    }

    @Override
    public void updateFreeModeState(boolean isFreeMode) {
        // Free mode switches the page to its deep background and deep tip image, otherwise the
        // normal ones.
        super.updateFreeModeState(isFreeMode);
        //主体内容
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isFreeMode ?
                R.color.deep_background : R.color.main_background_color), getRootView());

        // Orientation picks between the vertical and horizontal tip images, giving four variants
        // in all.
        if (ScreenUtils.isVertical()) {
            ViewUtils.setImageSkinDrawable(isFreeMode ? R.drawable.relax_msg_vertical_deep : R.drawable.relax_msg_vertical, tipImage);
        } else {
            ViewUtils.setImageSkinDrawable(isFreeMode ? R.drawable.relax_msg_deep : R.drawable.relax_msg, tipImage);
        }

        if (adapter != null) {
            adapter.setHighlighted(isFreeMode);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; other clicks are ignored.
        if (v.getId() == R.id.tv_icon_back) {
            NavigationManager.navigateUp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener stops the adapter from calling back into this fragment after its
        // view is gone.
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parsed first, so the source type is ready before the play control and openScene use it.
        parseSchemeParams(savedInstanceState, getArguments());

        // The view is attached before loadSceneList below, so the presenter has somewhere to
        // report.
        createPresenter().attachView(this);

        // These header buttons are hidden but keep their space in the shared title layout.
        ImageUtils.invisibleView(view.findViewById(R.id.iv_search));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_relax));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_home));
        //针对儿童模式隐藏的按钮
        ImageUtils.invisibleView(view.findViewById(R.id.iv_kids_module_entry));


        TextView title = view.findViewById(R.id.text_title);
        title.setText(getPageName());
        TextView back = view.findViewById(R.id.tv_icon_back);
        back.setOnClickListener(this);

        tipImage = view.findViewById(R.id.rv_relax_tip);
        contentView = view.findViewById(R.id.relax_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_relax);
        // Portrait scrolls the scenes vertically, landscape lays them out in a horizontal row.
        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(),
                ScreenUtils.isVertical() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RelaxListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        if (!ScreenUtils.isVertical()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Built before loading starts, so showLoading and the error states find it.
        tipController = new StatusView(view, this);

        createPresenter().loadSceneList();
        // Applies the current deep mode once all views it touches are set.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onStateChanged(int state) {
        // 2: no data, 3: server error, anything else: network error
        switch (state) {
            // Every branch hides the content first, so only the status view remains visible; any
            // unlisted state is treated as a network error.
            case 2:
                ImageUtils.invisibleView(contentView);
                if (tipController != null) {
                    tipController.showEmptyState();
                }
                break;
            case 3:
                ImageUtils.invisibleView(contentView);
                if (tipController != null) {
                    tipController.showServerError();
                }
                break;
            default:
                ImageUtils.invisibleView(contentView);
                if (tipController != null) {
                    tipController.showNetworkError();
                }
                break;
        }
    }

    @Override
    public void onItemClick(final BaseRecyclerAdapter baseAdapter, final int position) {
        // Without a network nothing else is checked; the user only sees a toast.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.showOnMain(getString(R.string.network_no_available));
            return;
        }

        // The bounds and type checks skip taps on positions or items that are not scenes.
        if (baseAdapter.getItemCount() > position && (baseAdapter.getItem(position) instanceof SoundSceneInfo)) {
            final SoundSceneInfo sceneInfo = (SoundSceneInfo) baseAdapter.getItem(position);

            // Even free scenes need a signed-in user; otherwise a login prompt appears.
            if (sceneInfo.isFree()) {
                if (!UserInfoHelper.isLogin()) {
                    DialogUtils.showLoginPrompt(getActivity(), getString(R.string.relax_if_free_login));
                } else {
                    openScene(sceneInfo);
                }
            } else {
                VipFeatureRequest vipFeatureRequest = new VipFeatureRequest();
                // 因数据类型不一致，统一使用String类型
                vipFeatureRequest.setName("" + sceneInfo.getId());
                vipFeatureRequest.setFeatureType(VipFeatureType.RELAX);
                UserInfoHelper.checkVipFeature(vipFeatureRequest, new UserInfoHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String str) {
                        // A negative answer shows the VIP dialog instead of opening the scene.
                        if (!isSuccess) {
                            DialogUtils.showVipDialog(getActivity(), "vipcontent_relax_play");
                        } else {
                            openScene(sceneInfo);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // When the check itself fails, the local VIP flag decides: VIP users open
                        // the scene, others get the dialog.
                        KwLogger.error("RelaxFragment", "checkVipFeature failed error:" + error);
                        if (!UserInfoHelper.isVip()) {
                            DialogUtils.showVipDialog(getActivity(), "vipcontent_relax_play");
                        } else {
                            openScene(sceneInfo);
                        }
                    }
                });
            }
        }
    }

}
