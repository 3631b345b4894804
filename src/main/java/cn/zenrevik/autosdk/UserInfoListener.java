/*
 * Adapts a login callback: getResultCode comes from UserInfoHelper's default, and onFinished
 * passes the stored control, tag and flag, with both results, to SdkLoginControl.logout2.
 */
package cn.zenrevik.autosdk;

public final class UserInfoListener implements
		cn.zenrevik.unkeep.mod.userinfo.UserInfoObserver.LoginCallback {

	public final SdkLoginControl helper;
	public final String tag;
	public final boolean enabled;

	public UserInfoListener(SdkLoginControl sdkLoginControl, String tag,
			boolean enabled) {
		this.helper = sdkLoginControl;
		this.tag = tag;
		this.enabled = enabled;
	}

	@Override
	public int getResultCode() {
		return cn.zenrevik.mod.userinfo.UserInfoHelper.getDefaultResultCode(this);
	}

	@Override
	public final void onFinished(boolean success, boolean b2) {
		SdkLoginControl.logout2(this.helper, this.tag, this.enabled, success, b2);
	}
}
