/*
 * Interface for starting the free radio at a given offset and reacting to radio changes.
 */
package cn.zenrevik.mod.radio;

import lifecycle.Releasable;

public interface FreeRadioAccessor extends Releasable {
	/**
	 * 播放限免节目
	 * @return true成功，false失败
	 */
	public boolean playFreeRadio(long offset, String radioName);

	public void onRadioChanged(long radioId);
}
