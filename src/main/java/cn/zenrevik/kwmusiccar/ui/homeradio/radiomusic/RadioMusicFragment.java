/*
 * Screen that lists music radio stations in a grid and lets a tap play, pause or resume one. The
 * constructor picks layouts by orientation. onViewCreated builds the adapter and the list.
 * onFragmentFirstVisible creates the StatusView, attaches the presenter and requests the first
 * page. The presenter answers through showRadios or onStateChanged, and the StatusView is used
 * only after it exists. onDestroyView detaches the item listener and unregisters the adapter from
 * player updates.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import mvpview.AdAwareView;
import mvpview.ViewHelper;
import app.navigation.NavigationManager;
import app.core.ServiceLocator;
import stats.StatsReporter;

public class RadioMusicFragment extends BaseMvpFragment<RadioMusicView, RadioMusicPresenter> implements RadioMusicView, AdAwareView {
    private RecyclerView recyclerView;
    /**
     * Found only in landscape layouts and null in portrait, so the scroll listener checks it
     * before use.
     */
    private View smallPlayControlView;
    private RadioMusicAdapter adapter;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Created on first visibility, so it is null before then, and every method that uses it checks
     * for that.
     */
    private StatusView playerControlPanel;

    /**
     * Portrait uses the vertical title and content layouts. onViewCreated also skips the small
     * play control in portrait.
     */
    public RadioMusicFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setTopLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.fragment_radio_music_ver);
        } else {
            setTopLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.fragment_radio_music);
        }
    }

    /**
     * Pops the navigation back stack whichever view was tapped.
     */
    private static void goBack(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 3618).isSupported) {
            return;
        }
        NavigationManager.popBackStack();
    }

    public static void onBackClick(View view) {
        goBack(view);
    }

    /**
     * Static bridge used by RefreshCallback to reload the list.
     */
    public static void refreshRadios(RadioMusicFragment radioMusicFragment) {
        radioMusicFragment.loadRadios();
    }

    private void loadRadios() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3603).isSupported) {
            return;
        }
        // Always asks for page 0, and the presenter shows loading before sending the request.
        presenter.requestRadios(0);
    }

    /**
     * Static bridge used by ItemClickListener to reach the private playRadio.
     */
    public static void onItemClick(RadioMusicFragment radioMusicFragment, BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        radioMusicFragment.playRadio(baseRecyclerAdapter, position);
    }

    /**
     * Must run before the list receives its adapter in onViewCreated. The listener is kept in a
     * field so onDestroyView can clear it.
     */
    private void initAdapter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3567).isSupported) {
            return;
        }
        adapter = new RadioMusicAdapter(this);
        ItemClickListener listener = new ItemClickListener(this);
        itemClickListener = listener;
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Handles a tap on a radio card at the given adapter position. The item is cast to RadioInfo, so the
     * adapter must hold only RadioInfo here.
     */
    private void playRadio(BaseRecyclerAdapter baseRecyclerAdapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{baseRecyclerAdapter, position}, this, 3606).isSupported) {
            return;
        }
        RadioInfo radioInfo = (RadioInfo) baseRecyclerAdapter.getItem(position);
        int radioId = radioInfo.getRadioId();
        // The statistics path starts from this screen's source type, and the radio name is
        // appended after passing through makeNoEmptyStr. The same path tags both the click log and
        // any new playback.
        SourceType appendChild = SourceType.makeSourceTypeWithRoot(getSourceType());
        appendChild.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
        String generatePath = appendChild.generatePath(true);
        PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
        // Marks the play as touchscreen-started before any of the three branches runs.
        KwCarPlay.setPlayFrom(playFrom);
        // Tapping the current radio toggles it. It resumes through continuePlay when the player is
        // neither PLAYING nor BUFFERING, and pauses otherwise. Tapping any other radio starts it
        // by id and name. For example, tapping the current radio while it buffers pauses it and
        // logs PAUSE.
        if (PlayerStateManager.getInstance().isNowPlayingRadio(radioId)) {
            if (ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.PLAYING
                    && ServiceLocator.getPlayer().getStatus() != PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RADIO_MUSIC_FRG);
                LogReporter.logClickEvent(generatePath, "PLAY");
            } else {
                PlayController.getInstance().pauseByType(1);
                LogReporter.logClickEvent(generatePath, "PAUSE");
            }
        } else {
            PlayController.getInstance().playMusicByKey(radioInfo.getRadioId(), radioInfo.getName(), generatePath, playFrom.getValue());
            LogReporter.logClickEvent(generatePath, "PLAY");
        }
    }

    @Override
    public RadioMusicPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[440] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3522);
            if (result.isSupported) {
                return (RadioMusicPresenter) result.result;
            }
        }
        // On the normal path each fragment gets a fresh presenter, which is attached to this view
        // in onFragmentFirstVisible.
        return new RadioMusicPresenter();
    }

    @Override
    public void onBack() {
        // Back handling is delegated to ViewHelper.
        ViewHelper.onBack(this);
    }

    @Override
    public void hideStatusView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3574).isSupported) {
            return;
        }
        // The StatusView exists only after first visibility, so calls that arrive earlier do
        // nothing.
        StatusView statusView = this.playerControlPanel;
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void showRadios(List<RadioInfo> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[449] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 3596).isSupported) {
            return;
        }
        // Any loading or error overlay is cleared before the list is appended. The adapter must
        // already exist, which means onViewCreated has run.
        StatusView statusView = this.playerControlPanel;
        if (statusView != null) {
            statusView.hideStateAndLoading();
        }
        this.adapter.setItems(list);
    }

    @Override
    public void updateFreeModeState(boolean z) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[442] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(z, this, 3540).isSupported) {
            return;
        }
        super.updateFreeModeState(z);
        // z selects the deep palette. The root background changes here and the adapter's text and
        // icons change through setDeepMode.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(z ? R.color.deep_background : R.color.main_background_color), getRootView());
        RadioMusicAdapter radioMusicAdapter = this.adapter;
        // The adapter is null after onDestroyView, so the palette change then reaches only the
        // background.
        if (radioMusicAdapter != null) {
            radioMusicAdapter.setDeepMode(z);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[437] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 3501).isSupported) {
            return;
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[443] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3545).isSupported) {
            return;
        }
        super.onDestroyView();
        // Releases the adapter's ties in order. It clears the click listener so the adapter no
        // longer points at this fragment, unregisters from PlayerStateManager through
        // clearFragment, then drops the adapter so later palette updates skip it.
        BaseRecyclerAdapter radioMusicAdapter = this.adapter;
        if (radioMusicAdapter != null) {
            radioMusicAdapter.setOnItemClickListener(null);
            this.itemClickListener = null;
            this.adapter.clearFragment();
            this.adapter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[440] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, bundle}, this, 3527).isSupported) {
            return;
        }
        super.onViewCreated(view, bundle);
        parseSchemeParams(bundle, getArguments());
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance3().getString(R.string.music_radio));
        ((TextView) view.findViewById(R.id.tv_icon_back)).setOnClickListener(BackClickListener.INSTANCE);
        // Must come before setAdapter, otherwise the list would receive a null adapter.
        initAdapter();
        this.recyclerView = findRecyclerView(view, R.id.rv_content);
        this.recyclerView.setAdapter(this.adapter);
        // The small play control exists only in landscape. It gets the same source type that
        // playRadio uses for its statistics path.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            this.smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Applies the current skin mode once the adapter exists, so the first bind already uses
        // the right colours.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[448] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3592).isSupported) {
            return;
        }
        // Does nothing before the StatusView exists.
        StatusView statusView = this.playerControlPanel;
        if (statusView == null) {
            return;
        }
        // Previous overlays are cleared before one is shown. STATE_EMPTY gives the empty view,
        // STATE_NO_NETWORK the network error, and any other value the server error.
        statusView.hideStateAndLoading();
        if (state == BasePresenter.STATE_EMPTY) {
            this.playerControlPanel.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            this.playerControlPanel.showNetworkError();
        } else {
            this.playerControlPanel.showServerError();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[446] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 3573).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(bundle);
        View rootView = getRootView();
        if (rootView != null) {
            // The StatusView is created before the request, so the presenter's loading and state
            // callbacks have somewhere to draw. Retry is wired through RefreshCallback.
            this.playerControlPanel = new StatusView(rootView, new RefreshCallback(this));
        }
        // The presenter is attached before requesting, so the reply finds a view. Loading
        // therefore starts on first visibility rather than when the view is created.
        this.presenter.attachView(this);
        this.presenter.requestRadios(0);
    }

    @Override
    public RecyclerView findRecyclerView(View view, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[443] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, id}, this, 3552);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        // The layout manager and the card spacing both depend on portrait orientation.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        recyclerView.setLayoutManager(GridLayoutFactory.createGridLayoutManager(getActivity(), isPortrait));
        recyclerView.addItemDecoration(ItemDecorations.createCardDecoration(isPortrait));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView scrolledView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[431] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{scrolledView, newState}, this, 3456).isSupported) {
                    return;
                }
                super.onScrollStateChanged(scrolledView, newState);
                // Every scroll-state change is logged under the radio list before the control's
                // visibility is updated.
                StatsReporter.StatisticsLogger.logScrollState(2, "RADIO_LIST", newState);
                // The small play control is only shown while the list is idle
                if (RadioMusicFragment.this.smallPlayControlView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RadioMusicFragment.this.smallPlayControlView.setVisibility(View.VISIBLE);
                    } else {
                        RadioMusicFragment.this.smallPlayControlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Hands the configured list to the base-class hook before returning it.
        onRecyclerViewReady(recyclerView);
        return recyclerView;
    }
}
