/*
 * Supplies the default permission pieces: a requester that settles prompts at once, a
 * settings-intent provider chosen by device manufacturer, and a helper that turns a list of denied
 * names into grant-result codes. Every method here first reads one bit of SwordSwitches.switches1;
 * when that bit is set and the SwordProxy call reports isSupported, the method returns at once,
 * handing back the proxy's result where it produces one. The manufacturer name is lowercased once
 * when ManufacturerSettingsProvider is initialised, and getSettingsIntent dispatches on it to
 * vendor-specific builders, several of which fall back to appDetailsIntent.
 */
package cn.zenrevik.base.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.zenrevik.base.permission.core.PermissionRequest;
import cn.zenrevik.base.permission.core.SettingsIntentProvider;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class PermissionUtils
{
	/**
	 * Returns the proxy's requester when enabled and supported, otherwise a new FallbackRequester;
	 * PermissionManager reaches this whenever a request arrives without a requester of its own.
	 */
	public static PermissionRequest createRequester(Context context)
	{
		// hotfix hook: a patched implementation may replace this method
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[68] >> 4 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 549);
			if (result.isSupported)
				return (PermissionRequest) result.result;
		}

		return new FallbackRequester(context);
	}

	/**
	 * Requester with no UI: each prompt resolves synchronously, before the method returns.
	 * PermissionManager registers its pending entry before calling showRationale, so the entry
	 * already exists when this callback fires.
	 */
	public static class FallbackRequester implements PermissionRequest
	{

		public FallbackRequester(Context context)
		{
			PermissionUtils.require(context != null);
		}

		/**
		 * Treats the settings prompt as accepted by calling onGrant immediately; with a null
		 * grantCallback nothing happens.
		 */
		@Override
		public void showSettingsPrompt(String[] permissions, GrantCallback grantCallback,
				DenyCallback denyCallback)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[65] >> 2 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{permissions, grantCallback, denyCallback}, this, 523).isSupported)
				return;

			if (grantCallback != null)
				grantCallback.onGrant();
		}

		/**
		 * Treats the rationale as declined by calling onDeny immediately, so in
		 * PermissionManager.requestPermissions the outcome then depends on ResultHandler.canRetry.
		 */
		@Override
		public void showRationale(String[] permissions, GrantCallback grantCallback,
				DenyCallback denyCallback)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[65] >> 0 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{permissions, grantCallback, denyCallback}, this, 521).isSupported)
				return;

			if (denyCallback != null)
				denyCallback.onDeny();
		}
	}

	/**
	 * Builds grant results parallel to array: names found in subset (the denied list) get
	 * PERMISSION_DENIED (-1), all others PERMISSION_GRANTED (0). Example: array {A, B, C} with
	 * subset [B] gives {0, -1, 0}. Matching uses String.equals in a linear scan, so cost is array
	 * length times subset size; array entries must be non-null, and an empty array yields an empty
	 * result.
	 */
	public static int[] markPresent(String[] array, List<String> subset)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[69] >> 3 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{array, subset}, null, 556);
			if (result.isSupported)
				return (int[]) result.result;
		}

		final int[] result = new int[array.length];

		for (int i = 0, J = array.length; i < J; ++i)
		{
			final String permission = array[i];

			boolean has = false;

			for (int j = 0, K = subset.size(); j < K; ++j)
			{
				if (permission.equals(subset.get(j)))
				{
					has = true;
					break;
				}
			}

			if (has)
				result[i] = PackageManager.PERMISSION_DENIED;
			else
				result[i] = PackageManager.PERMISSION_GRANTED;
		}

		return result;
	}

	public static void require(boolean expression)
	{
	}

	/**
	 * Returns the proxy's provider when enabled and supported, otherwise a new
	 * ManufacturerSettingsProvider; PermissionManager caches whichever comes back in its
	 * settingsProvider field.
	 */
	public static SettingsIntentProvider createSettingsProvider()
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[86] >> 4 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 693);
			if (result.isSupported)
				return (SettingsIntentProvider) result.result;
		}

		return new ManufacturerSettingsProvider();
	}

	/**
	 * Picks a permission-settings Intent by matching substrings of the device manufacturer name.
	 * Vendor intents may name activities that do not exist on a given device;
	 * PermissionManager.launchPermissionRequest catches the launch failure and retries with
	 * appDetailsIntent.
	 */
	public static class ManufacturerSettingsProvider
			implements
				SettingsIntentProvider
	{

		/**
		 * Lowercased once at class initialisation using the default locale, so the dispatch in
		 * getSettingsIntent compares against lowercase keys.
		 */
		private static final String manufacturer = Build.MANUFACTURER
				.toLowerCase();

		/**
		 * Public so PermissionManager can use it as the launch fallback. From API 23 (M) it opens
		 * this app's details page, addressed by a package URI such as package:com.example.app
		 * built from the context's package name; on older levels it opens the top-level Settings
		 * screen.
		 */
		public static Intent appDetailsIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[67] >> 1 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 538);
				if (result.isSupported)
					return (Intent) result.result;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package",
						context.getPackageName(), null);
				intent.setData(uri);

				return intent;
			}

			return new Intent(Settings.ACTION_SETTINGS);
		}

		/**
		 * Uses a vendor permission-editor action with no explicit component, passing this app's
		 * package name under extra_pkgname, on every API level.
		 */
		private static Intent xiaomiIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[68] >> 5 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 550);
				if (result.isSupported)
					return (Intent) result.result;
			}

			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.putExtra("extra_pkgname", context.getPackageName());

			return intent;
		}

		/**
		 * From API 23 this defers to appDetailsIntent; below that it targets an explicit activity
		 * inside the vendor's system manager package.
		 */
		private static Intent huaweiIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[67] >> 7 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 544);
				if (result.isSupported)
					return (Intent) result.result;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				return appDetailsIntent(context);

			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.huawei.systemmanager",
					"com.huawei.permissionmanager.ui.MainActivity"));

			return intent;
		}

		/**
		 * Always sets an explicit component, choosing between two vendor packages by API level:
		 * API 25 (N_MR1) and up use the first, older levels the second. The package name travels
		 * under the packagename extra in both cases.
		 */
		private static Intent vivoIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[69] >> 1 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 554);
				if (result.isSupported)
					return (Intent) result.result;
			}

			Intent intent = new Intent();
			intent.putExtra("packagename", context.getPackageName());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
				intent.setComponent(new ComponentName("com.vivo.permissionmanager",
						"com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
			else
				intent.setComponent(new ComponentName("com.iqoo.secure",
						"com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));

			return intent;
		}

		/**
		 * Has no vendor-specific screen and always returns the standard app details intent.
		 */
		private static Intent oppoIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[70] >> 0 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 561);
				if (result.isSupported)
					return (Intent) result.result;
			}

			return appDetailsIntent(context);
		}

		/**
		 * Also just the standard app details intent.
		 */
		private static Intent smartisanIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[70] >> 7 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 568);
				if (result.isSupported)
					return (Intent) result.result;
			}

			return appDetailsIntent(context);
		}

		/**
		 * From API 25 (N_MR1) this defers to appDetailsIntent; below that it sends a vendor action
		 * to an explicit activity with the package name under packageName.
		 */
		private static Intent meizuIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[70] >> 3 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 564);
				if (result.isSupported)
					return (Intent) result.result;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
				return appDetailsIntent(context);

			Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.putExtra("packageName", context.getPackageName());
			intent.setComponent(new ComponentName("com.meizu.safe",
					"com.meizu.safe.security.AppSecActivity"));

			return intent;
		}

		/**
		 * Also just the standard app details intent.
		 */
		private static Intent samsungIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[71] >> 2 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 571);
				if (result.isSupported)
					return (Intent) result.result;
			}

			return appDetailsIntent(context);
		}

		/**
		 * Checks the keys in a fixed order and returns the first match, so a name containing two
		 * keys goes to the earlier one, and contains() also matches a key inside a longer name. A
		 * name matching no key gets appDetailsIntent.
		 */
		@Override
		public Intent getSettingsIntent(Context context)
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[65] >> 6 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(context, this, 527);
				if (result.isSupported)
					return (Intent) result.result;
			}

			final String m = manufacturer;

			if (m.contains("huawei"))
				return huaweiIntent(context);
			if (m.contains("xiaomi"))
				return xiaomiIntent(context);
			if (m.contains("oppo"))
				return oppoIntent(context);
			if (m.contains("vivo"))
				return vivoIntent(context);
			if (m.contains("samsung"))
				return samsungIntent(context);
			if (m.contains("meizu"))
				return meizuIntent(context);
			if (m.contains("smartisan"))
				return smartisanIntent(context);

			return appDetailsIntent(context);
		}
	}
}
