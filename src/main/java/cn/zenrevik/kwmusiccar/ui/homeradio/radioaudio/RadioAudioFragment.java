/*
 * Shows the audio radio screen: a titled grid of albums loaded by RadioAudioPresenter. Tapping a
 * card opens the album's song page, and tapping its play button loads it, pauses it or resumes it.
 * When first visible, the fragment builds a StatusView, attaches itself to the presenter and
 * requests albums; results return through showAlbums, showLoading, onStateChanged and showError.
 * onViewCreated wires the adapter and its listeners before the RecyclerView gets the adapter, and
 * onDestroyView removes them. Starting an album stores its id under key_pre_play_list_from, so a
 * later tap on that album toggles playback.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.core.ServiceLocator;
import app.navigation.NavigationManager;
import stats.StatsReporter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class RadioAudioFragment extends BaseMvpFragment<RadioAudioView, RadioAudioPresenter> implements RadioAudioView {

    /**
     * Null before onViewCreated and after onDestroyView; updateFreeModeState and onDestroyView
     * check for this.
     */
    private RadioAudioAdapter adapter;
    /**
     * Held so it can be cleared together with the adapter in onDestroyView.
     */
    private BaseRecyclerAdapter.OnItemClickListener albumClickListener;
    private RadioAudioAdapter.OnPlayClickListener radioItemClickListener;

    private RecyclerView recyclerView;
    /**
     * Created in onFragmentFirstVisible only when a root view exists, so each use here checks it
     * for null.
     */
    private StatusView loadingView;

    /**
     * Sets the layout ids for the title bar and the content area before any lifecycle call.
     */
    public RadioAudioFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_radio_audio);
    }

    /**
     * These static bridges let the small listener classes reach private methods such as openAlbum.
     */
    public static void onAlbumItemClick(RadioAudioFragment fragment, BaseRecyclerAdapter adapter, int position) {
        fragment.openAlbum(adapter, position);
    }

    public static void onBackClick(View view) {
        goBack(view);
    }

    /**
     * A retry from the status view calls loadAlbums(0) again, the same call onFragmentFirstVisible
     * makes.
     */
    public static void onRetryClick(RadioAudioFragment fragment) {
        fragment.loadRadioList();
    }

    private void initAdapters() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 3 & 1) > 0) {
            int shift = 3 >> 0;
            if (SwordProxy.proxyOneArg(null, this, 3428).isSupported) {
                return;
            }
        }
        // A new adapter is built on each onViewCreated. It registers its own player-state
        // listener, which onDestroyView later removes through clearFragment.
        adapter = new RadioAudioAdapter(this);
        albumClickListener = new AlbumClickListener(this);
        adapter.setOnItemClickListener(albumClickListener);
        radioItemClickListener = new RadioItemClickListener(this);
        adapter.setItemClickListener(radioItemClickListener);
    }

    private void openAlbum(BaseRecyclerAdapter adapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[439] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 3520).isSupported) {
            return;
        }
        // Only AlbumInfo items open a page; any other item type is ignored.
        if (adapter.getItem(position) instanceof AlbumInfo) {
            AlbumInfo item = (AlbumInfo) adapter.getItem(position);
            SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
            // Fallback title for an album with no name; in that case the source path gets no child
            // segment.
            String name = "unknown";
            if (item != null && !TextUtils.isEmpty(item.getName())) {
                name = item.getName();
                makeSourceTypeWithRoot.appendChild(name);
            }
            // The arguments carry the title, the source path and the album itself under "album",
            // and are sent with AlbumMusicFragment to the navigator.
            Bundle args = BaseKuwoFragment.createArguments(name, makeSourceTypeWithRoot);
            args.putSerializable("album", item);
            NavigationManager.navigateWithArgs(AlbumMusicFragment.class, args);
            LogReporter.logClickEvent(makeSourceTypeWithRoot.generatePath(), "OPEN_PAGE");
        }
    }

    private void playRadioItem(int index) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[438] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(index, this, 3507).isSupported) {
            return;
        }
        if (adapter.getItem(index) instanceof AlbumInfo) {
            AlbumInfo item = (AlbumInfo) adapter.getItem(index);
            // The id of the album last stored by showMusicList, kept as a string; the default is
            // the empty string.
            String string = ConfMgr.getString("appconfig", "key_pre_play_list_from", "");
            SourceType makeSourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
            makeSourceTypeWithRoot.appendChild(SourceType.makeNoEmptyStr(item.getName()));
            // The album last played toggles play/pause; any other album is loaded and played
            if (string.equals("" + item.getQukuId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                // Both PLAYING and BUFFERING count as playing. For example, with "42" stored,
                // tapping album 42 while it buffers pauses it; tapping it when neither status
                // holds resumes it through continuePlay.
                if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING || ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceLocator.getPlayer().pause();
                    LogReporter.logClickEvent(makeSourceTypeWithRoot.generatePath(true), "PAUSE");
                    return;
                }
                // Resumes through PlayController with RADIO_AUDIO_FRG as the origin, instead of
                // loading the album again.
                PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RADIO_AUDIO_FRG);
                LogReporter.logClickEvent(makeSourceTypeWithRoot.generatePath(true), "PLAY");
                return;
            }
            // A different album asks the presenter for its songs, passing 0, 30 and the source
            // path. Playback in this fragment starts in showMusicList.
            presenter.loadAlbumMusic(item, 0, 30, makeSourceTypeWithRoot.generatePath());
        }
    }

    private void loadRadioList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[437] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3500).isSupported) {
            return;
        }
        // Passes the same 0 that onFragmentFirstVisible uses. Results are appended by showAlbums.
        presenter.loadAlbums(0);
    }

    /**
     * Static because the shared BackClickListener holds no fragment; only the navigation stack is
     * needed.
     */
    private static void goBack(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 3566).isSupported) {
            return;
        }
        NavigationManager.popBackStack();
    }

    public static void dispatchRadioItemClick(RadioAudioFragment fragment, int index) {
        fragment.playRadioItem(index);
    }

    @Override
    public RadioAudioPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[422] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 3381);
            if (proxyOneArg.isSupported) {
                return (RadioAudioPresenter) proxyOneArg.result;
            }
        }
        return new RadioAudioPresenter();
    }

    @Override
    public void showMusicList(KwList<Music> musicList, AlbumInfo albumInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[435] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, albumInfo}, this, 3484).isSupported) {
            return;
        }
        List<Music> item = musicList.getItems();
        // Stamps this page's source type onto each song before they are queued.
        MusicActionUtils.applySourceTypeToMusics(item, getSourceType(), true);
        // Replaces the play queue with the album's songs and starts at index 0.
        PlayController.getInstance().replaceAndPlay(item, 0);
        // Stored after playback starts; playRadioItem compares this id to decide between toggling
        // and reloading.
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "" + albumInfo.getQukuId(), true);
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[431] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3450).isSupported) {
            return;
        }
        // loadingView is null before onFragmentFirstVisible or when there was no root view, and
        // then nothing is shown.
        StatusView statusView = this.loadingView;
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void showAlbums(List<AlbumInfo> albumInfoList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[434] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(albumInfoList, this, 3474).isSupported) {
            return;
        }
        // Hides the loading and state views before rows are appended, so the grid is visible.
        StatusView statusView = this.loadingView;
        if (statusView != null) {
            statusView.hideStateAndLoading();
        }
        this.adapter.addItems(albumInfoList);
    }

    @Override
    public void showError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[436] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 3491).isSupported) {
            return;
        }
        // Codes match onStateChanged: 3 shows empty data, 2 shows no network, and any other value
        // shows a server error.
        if (errorCode == BasePresenter.STATE_EMPTY) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.data_empty));
        } else if (errorCode == BasePresenter.STATE_NO_NETWORK) {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.network_no_available));
        } else {
            ToastUtil.showOnMain(KwApp.getInstance3().getString(R.string.server_error));
        }
    }

    @Override
    public void updateFreeModeState(boolean z) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[424] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(z, this, 3398).isSupported) {
            return;
        }
        // Base handling runs first. Then the background and the row text colours follow the mode,
        // where a true z selects the deep colours.
        super.updateFreeModeState(z);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(z ? R.color.deep_background : R.color.main_background_color), getRootView());
        RadioAudioAdapter radioAudioAdapter = this.adapter;
        if (radioAudioAdapter != null) {
            // The adapter may already be gone after onDestroyView; setNightMode skips the rebind
            // when the mode is unchanged.
            radioAudioAdapter.setNightMode(z);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 3367).isSupported) {
            return;
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[425] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3406).isSupported) {
            return;
        }
        // Both listeners are detached before clearFragment unregisters the player-state listener.
        // This way neither the adapter nor the state singleton keeps a path back to this fragment.
        super.onDestroyView();
        BaseRecyclerAdapter baseRecyclerAdapter = this.adapter;
        if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.setOnItemClickListener(null);
            this.albumClickListener = null;
            this.adapter.setItemClickListener(null);
            this.radioItemClickListener = null;
            this.adapter.clearFragment();
            this.adapter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[423] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, bundle}, this, 3386).isSupported) {
            return;
        }
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.text_title)).setText(KwApp.getInstance3().getString(R.string.audio_radio));
        ((TextView) view.findViewById(R.id.tv_icon_back)).setOnClickListener(BackClickListener.INSTANCE);
        view.findViewById(R.id.radio_audio_layout);
        // Must run before setAdapter below, which would otherwise receive null.
        initAdapters();
        this.recyclerView = findRecyclerView(view, R.id.rv_content);
        this.recyclerView.setAdapter(this.adapter);
        // Non-portrait layouts get the embedded play control, tagged with this page's source type.
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            getPlayControl().setSourceType(getSourceType());
        }
        // Applies the current skin mode once the adapter exists, so the rows bind with the right
        // colours.
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onStateChanged(int state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[432] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3460).isSupported) {
            return;
        }
        // State changes are ignored until the status view exists.
        if (this.loadingView == null) {
            return;
        }
        // Clears any earlier state before showing the new one; the codes are read the same way as
        // in showError.
        this.loadingView.hideStateAndLoading();
        if (state == BasePresenter.STATE_EMPTY) {
            this.loadingView.showEmptyState();
        } else if (state == BasePresenter.STATE_NO_NETWORK) {
            this.loadingView.showNetworkError();
        } else {
            this.loadingView.showServerError();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[429] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 3439).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(bundle);
        View rootView = getRootView();
        if (rootView != null) {
            // The retry button leads to onRetryClick, which requests the albums again.
            this.loadingView = new StatusView(rootView, new RetryListener(this));
        }
        // The view is attached before the first load starts.
        this.presenter.attachView(this);
        this.presenter.loadAlbums(0);
    }

    @Override
    public RecyclerView findRecyclerView(View view, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[426] >> 5 & 1) > 0) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{view, id}, this, 3414);
            if (proxyMoreArgs.isSupported) {
                return (RecyclerView) proxyMoreArgs.result;
            }
        }
        RecyclerView findRecyclerView = (RecyclerView) view.findViewById(id);
        // The portrait flag picks both the grid's layout manager and the card decoration.
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        findRecyclerView.setLayoutManager(GridLayoutFactory.createGridLayoutManager(getActivity(), isPortrait));
        findRecyclerView.addItemDecoration(ItemDecorations.createCardDecoration(isPortrait));
        findRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[416] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 3336).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Reports each scroll state change under RADIO_LIST, with 2 as the first argument.
                StatsReporter.StatisticsLogger.logScrollState(2, "RADIO_LIST", newState);
            }
        });
        // Hands the configured list to the base class hook before returning it.
        onRecyclerViewReady(findRecyclerView);
        return findRecyclerView;
    }
}
