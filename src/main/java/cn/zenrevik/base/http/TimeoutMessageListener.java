/*
 * Forwards the TmsHandler thread-ready callback to its TimeoutUtils, which takes that handler's
 * Handler and starts the periodic timeout checks.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.core.messagemgr.TmsHandler;

public final class TimeoutMessageListener implements TmsHandler.ReadyListener {
	public final TimeoutUtils timeoutUtils;

	public TimeoutMessageListener(TimeoutUtils timeoutUtils) {
		this.timeoutUtils = timeoutUtils;
	}

	@Override
	public final void onThreadReady(TmsHandler handler) {
		TimeoutUtils.dispatchMessage(this.timeoutUtils, handler);
	}
}
