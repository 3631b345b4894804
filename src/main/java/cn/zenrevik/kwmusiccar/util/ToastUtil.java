/*
 * Shows toast messages either at once through a supplied context, or by queuing a MessageManager
 * subscriber that later builds the toast with the application instance. Creation goes through the
 * replaceable static factory. On the queued path, permission also goes through the static
 * condition. Both paths end in showToast, which prepares the toast on newer platforms and then
 * shows it. Each method first checks a bit in SwordSwitches.switches1; when the bit is set and
 * SwordProxy reports the call as supported, the method returns without running its own body.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ToastUtil {

	/**
	 * Shared by every caller, so replacing it changes how all toasts are built. If it is null,
	 * showIfAllowed shows nothing and showWithContext falls back to the queued path.
	 */
	public static ToastFactory factory = new ToastFactory() {
		@Override
		public Toast makeToast(@NonNull Context context, @Nullable String message) {
			return ToastUtils.createToast(this, context, message);
		}
	};

	/**
	 * A null condition counts as always allowed in showIfAllowed.
	 */
	public static ToastCondition condition = new ToastCondition() {
		@Override
		public boolean canShow(boolean checkNetMusic) {
			return ToastPolicy.shouldShowToast(this, checkNetMusic);
		}
	};

	/**
	 * Same as showOnMain: deferred to the main thread and shown if the condition allows it.
	 */
	public static void show(String message) {
		showOnMain(message);
	}

	/**
	 * Same as showWithContext.
	 */
	public static void show(@Nullable Context context, String message) {
		showWithContext(context, message);
	}

	public static void showShort(String message) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[675] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(message, null, 5401).isSupported) {
			return;
		}
		showOnMain(message);
	}

	/**
	 * The direct path skips the condition check entirely. Only a missing context or factory sends
	 * the message to the queued path, where the condition does apply.
	 */
	public static void showWithContext(@Nullable Context context, String message) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[674] >> 3 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{context, message}, null, 5396).isSupported) {
			return;
		}
		if (context != null && (factory != null)) {
			Toast toast = factory.makeToast(context, message);
			if (toast != null) {
				showToast(toast);
			}
		} else {
			showOnMain(message);
		}
	}

	public static void showOnMain(final String message) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[672] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(message, null, 5381).isSupported) {
			return;
		}
		MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
			@Override
			public void call() {
				byte[] switches11 = SwordSwitches.switches1;
				if (switches11 != null && (switches11[668] >> 4 & 1) > 0
						&& SwordProxy.proxyOneArg(null, this, 5349).isSupported) {
					return;
				}
				showIfAllowed(message, true);
			}
		});
	}

	/**
	 * Unlike showOnMain, which always passes true, this passes the caller's flag to the condition
	 * as checkNetMusic.
	 */
	public static void showLater(final String message, final boolean allowType) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[675] >> 4 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{message, allowType}, null, 5405).isSupported) {
			return;
		}
		MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
			@Override
			public void call() {
				byte[] switches11 = SwordSwitches.switches1;
				if (switches11 != null && (switches11[668] >> 7 & 1) > 0
						&& SwordProxy.proxyOneArg(null, this, 5352).isSupported) {
					return;
				}
				showIfAllowed(message, allowType);
			}
		});
	}

	public static void showIfAllowed(String message, boolean checkNetMusic) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[673] >> 5 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{message, checkNetMusic}, null, 5390).isSupported) {
			return;
		}
		if (condition == null || condition.canShow(checkNetMusic)) {
			if (factory == null) return;

			// No context is passed to this method, so the application instance supplies one. A
			// null toast from the factory is skipped silently.
			Toast toast = factory.makeToast(KwApp.getInstance(), message);
			if (toast != null) {
				showToast(toast);
			}
		}
	}

	public static void showToast(Toast toast) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[711] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(toast, null, 5696).isSupported) {
			return;
		}
		// ToastHook.install runs only from API 25 (N_MR1) upward; older versions show the toast
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			ToastHook.install(toast);
		}
		// Any exception from show() is swallowed, so a failed toast never reaches the caller.
		try {
			toast.show();
		} catch (Exception t) {}
	}

	public interface ToastFactory {
		@Nullable
		Toast makeToast(@NonNull Context context, @Nullable String message);
	}

	public interface ToastCondition {
		boolean canShow(boolean checkNetMusic);
	}
}
