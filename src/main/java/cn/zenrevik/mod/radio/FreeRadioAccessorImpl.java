/*
 * Starts the free radio by passing the id 999999 and a fixed show name to the radio manager; the
 * lifecycle and change hooks do nothing.
 */
package cn.zenrevik.mod.radio;

import app.core.ServiceLocator;

public class FreeRadioAccessorImpl implements FreeRadioAccessor {
	@Override
	public boolean playFreeRadio(long offset, String radioName) {
		return ServiceLocator.getRadioSourceMgr().playRadioAtOffset(999999,
				"限免电台", offset, radioName);
	}

	@Override
	public void release() {

	}

	@Override
	public void onRadioChanged(long radioId) {

	}

	@Override
	public void init() {

	}
}
