/*
 * Shows the FM station now playing: its title, the current program, a favorite icon and a
 * play/pause icon, all drawn by updateUi from a PlayerState. The screen is drawn once from
 * PlayerStateManager's current state when the view is created, then redrawn on each change while
 * playerListener is registered, from onResume to onStop. PlayerStateListener reaches the private
 * handlePlayerState through dispatchPlayerState. Clicks go back, toggle playback, toggle the
 * favorite for logged-in users, or open FmProgramFragment with the current FMContent. Most methods
 * first check a bit of SwordSwitches.switches1 and return early when SwordProxy reports the call
 * as supported.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import app.core.ServiceLocator;
import app.navigation.NavArguments;
import app.navigation.NavigationManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class NowPlayingFmFragment extends BaseKuwoFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView programNameView;
    private ImageView collectView;
    private ImageView playPauseView;
    private View playPauseContainer;
    private ImageView programListView;
    private ImageView coverView;

    public NowPlayingFmFragment() {
        // onViewCreated expects this layout, since each of its findViewById calls resolves an id
        // from it.
        setContentLayoutId(R.layout.fragment_now_playing_fm);
    }

    /**
     * A single instance is kept so that removePlayerStateListener in onStop gets the same object
     * that onResume added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerListener = new PlayerStateListener(this);

    /**
     * Static bridge that lets PlayerStateListener reach the private handlePlayerState.
     */
    public static void dispatchPlayerState(NowPlayingFmFragment fragment, PlayerState state) {
        fragment.handlePlayerState(state);
    }

    /**
     * Opens this screen only when the play control has current FM content; otherwise it shows a
     * toast asking the user to pick a station and stays put. Navigation goes through the content
     * URI, not the class.
     */
    public static void openNowPlayingFm() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[563] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, null, 4510).isSupported) return;
        final FmPlayControl playControl = ServiceLocator.getPlayControl();
        if (playControl.getCurrentContent() == null) {
            ToastUtil.showOnMain("请选择FM电台播放");
            return;
        }
        NavigationManager.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[563] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4512).isSupported) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[564] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4516).isSupported) return;
        super.onViewCreated(view, savedInstanceState);
        TextView back = view.findViewById(R.id.page_back);
        back.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_title);
        programNameView = view.findViewById(R.id.tv_current_program);
        collectView = view.findViewById(R.id.iv_collect);
        playPauseView = view.findViewById(R.id.iv_play_pause);
        playPauseContainer = view.findViewById(R.id.fl_play_pause);
        programListView = view.findViewById(R.id.iv_fm_program);
        coverView = view.findViewById(R.id.imageView);
        coverView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_current));

        collectView.setOnClickListener(this);
        playPauseContainer.setOnClickListener(this);
        programListView.setOnClickListener(this);

        // Draws the screen once from the current state, because the listener is only added in
        // onResume and the views would otherwise stay blank until the next change.
        final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        updateUi(playerState);
    }

    @Override
    public void onResume() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[565] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4522).isSupported) return;
        super.onResume();
        // The listener is registered on each resume and removed in onStop, so state changes reach
        // updateUi only between these two callbacks.
        PlayerStateManager.getInstance().addPlayerStateListener(playerListener);
    }

    @Override
    public void onStop() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[565] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4526).isSupported) return;
        super.onStop();
        PlayerStateManager.getInstance().removePlayerStateListener(playerListener);
    }

    private void handlePlayerState(PlayerState state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[568] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4549).isSupported) return;
        updateUi(state);
    }

    /**
     * state is dereferenced at once, so it must not be null. A state whose play mode is not FM is
     * logged and leaves every view as it was. Buffering, pause, stop, failure and init all show
     * the play icon. Only PLAYING shows the pause icon, and any other status keeps the current
     * icon.
     */
    private void updateUi(PlayerState state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[567] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(state, this, 4540).isSupported) return;
        // play mode 5 is FM
        if (state.getPlayMode() != 5) {
            KwLogger.error("NowPlayingFmFrg", "play type not fm");
            return;
        }
        titleView.setText(state.getAppName());
        programNameView.setText(state.getTagline());
        // isLoaded picks the collected icon; false picks the uncollected one.
        collectView.setImageDrawable(SkinManager.getInstance().getDrawable(state.isLoaded() ? R.drawable.icon_fm_collect : R.drawable.icon_fm_uncollect));
        switch (state.getStatus()) {
            case BUFFERING:
            case PAUSE:
            case STOP:
            case FAILED:
            case INIT:
                playPauseView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_fm_play));
                break;
            case PLAYING:
                if (playPauseView != null) {
                    playPauseView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_fm_pause));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[566] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(v, this, 4533).isSupported) return;
        int id = v.getId();
        switch (id) {
            case R.id.page_back:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.fl_play_pause:
                final FmPlayControl playControl = ServiceLocator.getPlayControl();
                // Decided from the play control's own status, not from the last PlayerState; any
                // status but PLAYING, buffering included, calls continuePlay.
                if (playControl.getStatus() == PlayDelegate.Status.PLAYING) {
                    playControl.pause();
                } else {
                    playControl.continuePlay();
                }
                break;
            case R.id.iv_collect:
                // Without login the favorite is never toggled. The privilege dialog appears only
                // when an activity is available; otherwise the tap does nothing.
                if (!UserInfoHelper.isLogin()) {
                    final MainActivity activity = MainActivity.M();
                    if (activity != null) {
                        DialogUtils.showPrivilegeDialog(activity);
                    }
                    return;
                }
                PlayerStateManager.getInstance().toggleFmFavorite();
                break;
            case R.id.iv_fm_program:
                // The program list needs the current FMContent, passed under the key "fmContent";
                // with nothing playing, a toast is shown instead.
                final FMContent fmContent = ServiceLocator.getPlayControl().getCurrentContent();
                if (fmContent == null) {
                    ToastUtil.showOnMain(getString(R.string.tip_no_playing_fm));
                    return;
                }
                NavigationManager.navigateWithArgs(FmProgramFragment.class, NavArguments.newBuilder().put("fmContent", fmContent).getBundle());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[566] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4529).isSupported) return;
        super.onDestroyView();
    }
}
