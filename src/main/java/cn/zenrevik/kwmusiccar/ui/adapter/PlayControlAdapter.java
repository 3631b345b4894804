/*
 * Feeds a RecyclerView with a single row that holds the large playback control panel. Creating the
 * holder also creates a PlayController on that row's view and passes it the source type set
 * earlier. Binding applies the theme for the active flag and resumes the controller if it is not
 * already resumed. pausePlayback and resumePlayback forward to the controller, and clearFragment
 * releases it and drops the reference. Every controller call is guarded by a null check, so calls
 * made before the holder exists or after clearFragment do nothing.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class PlayControlAdapter extends BaseRecyclerAdapter {

	private static final String TAG = "b0";
	private PlayController playController;
	/**
	 * Read only in onCreateViewHolder, so setSourceType must be called before the holder is
	 * created to reach the controller.
	 */
	private SourceType sourceType;
	/**
	 * Passed to applyTheme on each bind; setActive stores it and forces that rebind.
	 */
	private boolean active;

	private PlayController getPlayController() {
		return playController;
	}

	@Override
	public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[225] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1802).isSupported) {
			return;
		}
		PlayControlViewHolder vh = (PlayControlViewHolder) holder;
		// Null before the holder is created and after clearFragment.
		if (playController != null) {
			playController.applyTheme(active);
			// The isResumed check means a rebind, such as one caused by setActive, does not call
			// onResume a second time.
			if(!playController.isResumed()){
				playController.onResume();
			}

		}
	}

	@Override
	public void clearFragment() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[227] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1818).isSupported) {
			return;
		}

		KwLogger.debug(TAG, "release");
		if (playController != null) {
			playController.release();
			// Dropping the reference makes later pause, resume and bind calls skip the controller.
			playController = null;
		}
	}

	@Override
	public Object getItem( int position) {
		// The single row carries no data item, so there is nothing to return.
		return null;
	}

	@Override
	public int getItemCount() {
		// Always one row, the control panel.
		return 1;
	}

	@NonNull
	@Override
	public PlayControlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[224] >> 2 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, viewType}, this, 1795);
			if (result.isSupported) {
				return (PlayControlViewHolder) result.result;
			}
		}
		PlayControlViewHolder playControlViewHolder =
				new PlayControlViewHolder(LayoutInflater.from(KwApp.getInstance3()).inflate(R.layout.layout_play_big, parent, false));
		KwLogger.debug(TAG, "onCreateViewHolder");
		// Only the latest controller is kept; the pause, resume and release calls all act on this
		// one.
		playController = new PlayController(playControlViewHolder.itemView);
		playController.setSourceType(sourceType);
		return playControlViewHolder;
	}

	public void pausePlayback(){
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[227] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1822).isSupported) {
			return;
		}
		PlayController playController = getPlayController();
		if(playController != null){
			playController.onPause();
		}
	}

	public void resumePlayback(){
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[228] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1826).isSupported) {
			return;
		}
		PlayController playController = getPlayController();
		// Resumes only a controller that exists and is not already resumed.
		if(playController != null && !playController.isResumed()){
			playController.onResume();
		}
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	static
	class PlayControlViewHolder extends ItemViewHolder {

		public PlayControlViewHolder(View view) {
			super(view);
		}
	}

	public void setActive(boolean active){
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[226] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(active, this, 1812).isSupported) {
			return;
		}
		this.active = active;
		// Rebinds the single row so the theme for the new value is applied.
		notifyDataSetChanged();
	}
}
