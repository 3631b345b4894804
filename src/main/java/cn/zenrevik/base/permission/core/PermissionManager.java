/*
 * Tracks permission requests that wait on a rationale prompt or a settings screen, and routes the
 * platform's result callbacks back to the right PermissionCallback. requestPermissions and
 * launchPermissionRequest add an entry keyed by the target object, an Activity or Fragment;
 * onRequestPermissionsResult, onActivityResult, cancelRequest and the prompt callbacks find it by
 * identity, remove it, then notify the callback. The pendingRequests list doubles as the lock: the
 * add, purge, remove and handleResult helpers expect the caller to hold it, while findRequest and
 * isPending take it themselves. Deciding which permissions are denied and dispatching real grant
 * results is delegated to a ResultHandler, created as a LegacyPermissionHelper on the first
 * request if none was set.
 */
package cn.zenrevik.base.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.LegacyPermissionHelper;
import cn.zenrevik.base.permission.PermissionUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager
{
	/**
	 * Static, so it counts constructions across all instances in the process.
	 */
	private static int instanceCount = 0;
	/**
	 * Outstanding requests in insertion order, and also the monitor that guards them; entries are
	 * matched by target identity.
	 */
	private final List<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();
	/**
	 * Created lazily by launchPermissionRequest and reused afterwards.
	 */
	private SettingsIntentProvider settingsProvider;
	/**
	 * Set by setHandler or lazily by requestPermissions; findDenied, handleResult and
	 * onActivityResult dereference it without a null check, so it must exist before they reach it.
	 */
	private ResultHandler handler;

	public PermissionManager()
	{
		PermissionUtils.require(++instanceCount == 1);
	}

	/**
	 * Purges stale entries, then appends a new one; the caller must hold the pendingRequests
	 * monitor. Duplicates are not checked here: requestPermissions rejects them through isPending,
	 * but launchPermissionRequest does not, and findRequest then returns the earlier entry.
	 */
	private void addPendingRequest(Object target, PermissionCallback callback,
			int requestCode, String[] permissions, PermissionRequest requester)
	{
		// hotfix hook: a patched implementation may replace this method
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[71] >> 4 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, callback, requestCode, permissions, requester}, this, 573).isSupported)
			return;

		PermissionUtils.require(Thread.holdsLock(pendingRequests));

		purgeStale();
		PendingRequest pendingRequest = new PendingRequest(target, callback, requestCode,
				permissions, requester);
		pendingRequests.add(pendingRequest);
	}

	private void purgeStale()
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[83] >> 0 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 665).isSupported)
			return;

		PermissionUtils.require(Thread.holdsLock(pendingRequests));

		// Walks backwards so that remove(i) only shifts entries already visited. An entry with a
		// null target is one that removePendingRequest has cleared.
		for (int i = pendingRequests.size() - 1; i >= 0; --i)
		{
			PendingRequest pendingRequest = pendingRequests.get(i);

			if (pendingRequest == null)
				pendingRequests.remove(i);
			else if (pendingRequest.callback == null && pendingRequest.target == null)
				pendingRequests.remove(i);
			else if (pendingRequest.target == null)
				pendingRequests.remove(i);
		}
	}

	/**
	 * Scans from index 0 and compares with ==, so it returns the oldest entry for exactly this
	 * target object. Its lock is reentrant, so callers already holding pendingRequests can call
	 * it.
	 */
	private PendingRequest findRequest(Object target)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[74] >> 0 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyOneArg(target, this, 593);
			if (result.isSupported)
				return (PendingRequest) result.result;
		}

		synchronized (pendingRequests)
		{
			for (int i = 0, N = pendingRequests.size(); i < N; ++i)
			{
				PendingRequest pendingRequest = pendingRequests.get(i);

				if (pendingRequest != null && pendingRequest.target == target)
				{
					return pendingRequest;
				}
			}
		}

		return null;
	}

	/**
	 * Does not delete the entry directly: it clears callback and target, which marks it stale, and
	 * purgeStale then drops it. Anyone still holding the object sees null fields afterwards, which
	 * is why handleResult and onActivityResult copy it first. A null argument is ignored.
	 */
	private void removePendingRequest(PendingRequest pendingRequest)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[82] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(pendingRequest, this, 661).isSupported)
			return;

		if (pendingRequest == null)
			return;

		PermissionUtils.require(Thread.holdsLock(pendingRequests));

		pendingRequest.callback = null;
		pendingRequest.target = null;
		purgeStale();

	}

	/**
	 * Runs inside onRequestPermissionsResult's lock, so the handler and callback below are also
	 * invoked while pendingRequests is held. An unknown target is ignored.
	 */
	private void handleResult(Object target, int requestCode, String[] permissions, int[] grantResults)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[72] >> 5 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, requestCode, permissions, grantResults}, this, 582).isSupported)
			return;

		PermissionUtils.require(Thread.holdsLock(pendingRequests));

		PendingRequest pendingRequest = findRequest(target);

		if (pendingRequest == null)
			return;

		// The copy must come before removal, because removal nulls callback and target on the
		// original entry.
		PendingRequest snapshot = pendingRequest.copy();
		removePendingRequest(pendingRequest);

		// Android delivers an empty grantResults array when the request is interrupted; that case
		// reports onFailure instead of dispatching.
		if (grantResults.length > 0)
		{
			handler.dispatchResult(target, snapshot.callback,
					snapshot.requester, requestCode, permissions,
					grantResults);
		}
		else
		{
			if (snapshot.callback != null)
				snapshot.callback.onFailure(requestCode);
		}
	}

	public List<String> findDenied(Context context, String[] permissions)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[59] >> 0 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, permissions}, this, 473);
			if (result.isSupported)
				return (List<String>) result.result;
		}

		return handler.findDenied(context, permissions);
	}

	/**
	 * Looks the entry up before taking the lock, then removes it silently: no callback is told
	 * about the cancellation.
	 */
	public void cancelRequest(Object target)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[65] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(target, this, 525).isSupported)
			return;

		PendingRequest pendingRequest = findRequest(target);

		if (pendingRequest == null)
			return;

		synchronized (pendingRequests)
		{
			removePendingRequest(pendingRequest);
		}
	}

	/**
	 * A Fragment yields its host Activity, which is null while detached; any other type yields
	 * null.
	 */
	private Activity toActivity(Object target)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[83] >> 6 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyOneArg(target, this, 671);
			if (result.isSupported)
				return (Activity) result.result;
		}

		if (target instanceof Activity) return (Activity) target;
		if (target instanceof Fragment) return ((Fragment) target).getActivity();

		return null;
	}

	private Context toContext(Object target)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[84] >> 5 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyOneArg(target, this, 678);
			if (result.isSupported)
				return (Context) result.result;
		}

		if (target instanceof Activity) return (Activity) target;
		if (target instanceof Fragment) return ((Fragment) target).getContext();

		return null;
	}

	/**
	 * Only requestCode 0xFFFF (65535), the code launchPermissionRequest uses, is handled; the
	 * caller's own code is restored from the stored entry.
	 */
	public void onActivityResult(Object target, int requestCode, int resultCode,
			Intent data)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[66] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, requestCode, resultCode, data}, this, 530).isSupported)
			return;

		if (requestCode != 0xFFFF)
			return;

		PendingRequest pendingRequest = findRequest(target);

		if (pendingRequest == null)
			return;

		final PendingRequest snapshot = pendingRequest.copy();

		synchronized (pendingRequests)
		{
			// Removal must happen before the retry below, otherwise isPending would still find
			// this target and requestPermissions would report failure instead of asking again.
			removePendingRequest(pendingRequest);
		}

		final String[] permissions = snapshot.permissions;
		final int originalRequestCode = snapshot.requestCode;
		final PermissionCallback callback = snapshot.callback;
		final PermissionRequest requester = snapshot.requester;

		// Rechecks after the settings screen closes: if any permission is still denied, the full
		// request flow runs again with its rationale; otherwise the callback gets onSuccess.
		final List<String> denied = handler.findDenied(toActivity(target), permissions);

		if (denied != null && denied.size() != 0)
		{
			requestPermissions(target, originalRequestCode, permissions, callback, requester);
		}
		else
		{
			if (callback != null)
				callback.onSuccess(originalRequestCode);
		}
	}

	/**
	 * Holds the lock for the whole of handleResult, including the callbacks it fires.
	 */
	public void onRequestPermissionsResult(Object target, int requestCode,
			String[] permissions, int[] grantResults)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[65] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, requestCode, permissions, grantResults}, this, 522).isSupported)
			return;

		synchronized (pendingRequests)
		{
			handleResult(target, requestCode, permissions, grantResults);
		}
	}

	/**
	 * Reports onFailure if this target already has a pending entry, onSuccess if nothing is
	 * denied, and otherwise registers an entry and shows the rationale for the denied names. A
	 * null or empty denied list counts as nothing denied.
	 */
	public void requestPermissions(final Object target, final int requestCode,
			final String[] permissions, final PermissionCallback callback,
			PermissionRequest requester)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[62] >> 5 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, requestCode, permissions, callback, requester}, this, 502).isSupported)
			return;

		if (handler == null)
			setHandler(new LegacyPermissionHelper(this));

		final List<String> denied = findDenied(toActivity(target), permissions);

		if (isPending(target, permissions))
		{
			if (callback != null)
				callback.onFailure(requestCode);

			return;
		}

		if (denied != null && denied.size() > 0)
		{
			if (requester == null)
				requester = PermissionUtils.createRequester(toContext(target));

			synchronized (pendingRequests)
			{
				// Registered before showRationale, so a requester that answers synchronously, as
				// FallbackRequester does, finds the entry.
				addPendingRequest(target, callback, requestCode, permissions, requester);
			}

			requester.showRationale(denied.toArray(new String[denied.size()]),
					new PermissionRequest.GrantCallback()
					{
						@Override
						public void onGrant()
						{
							byte[] switches11 = SwordSwitches.switches1;
							if (switches11 != null && (switches11[53] >> 7 & 1) > 0
									&& SwordProxy.proxyOneArg(null, this, 432).isSupported)
								return;

							synchronized (pendingRequests)
							{
								final PendingRequest pendingRequest = findRequest(target);
								removePendingRequest(pendingRequest);
							}

							if (callback != null)
							{
								// Reports only the names that were denied as PERMISSION_DENIED;
								// for example, permissions {A, B} with denied [B] give {0, -1}.
								callback.onPermissionsResult(requestCode, permissions,
										PermissionUtils.markPresent(permissions, denied));
							}
						}
					}, new PermissionRequest.DenyCallback()
					{
						@Override
						public void onDeny()
						{
							byte[] switches11 = SwordSwitches.switches1;
							if (switches11 != null && (switches11[63] >> 6 & 1) > 0
									&& SwordProxy.proxyOneArg(null, this, 511).isSupported)
								return;

							// When canRetry returns true, the entry stays pending and no callback
							// is made here.
							if (!handler.canRetry(target, requestCode, permissions))
							{
								synchronized (pendingRequests)
								{
									final PendingRequest pendingRequest = findRequest(target);
									removePendingRequest(pendingRequest);
								}

								if (callback != null)
									callback.onFailure(requestCode);
							}
						}
					});
		}
		else
		{
			if (callback != null)
				callback.onSuccess(requestCode);
		}
	}

	/**
	 * Matches by target identity only; a null target is never pending.
	 */
	private boolean isPending(Object target, String[] permissions)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[70] >> 5 & 1) > 0)
		{
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{target, permissions}, this, 566);
			if (result.isSupported)
				return (Boolean) result.result;
		}

		if (target == null)
			return false;

		synchronized (pendingRequests)
		{
			for (int i = pendingRequests.size() - 1; i >= 0; --i)
				if (pendingRequests.get(i).target == target)
					return true;
		}

		return false;
	}

	/**
	 * Replaces the handler without taking the lock.
	 */
	public void setHandler(ResultHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Opens a settings screen for result code 0xFFFF and then registers the entry that
	 * onActivityResult resolves. The target must be a Fragment or an Activity, since anything else
	 * fails the cast; a detached Fragment supplies a null context.
	 */
	public void launchPermissionRequest(Object target, int requestCode,
			String[] permissions, PermissionCallback callback, PermissionRequest requester)
	{
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[68] >> 0 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{target, requestCode, permissions, callback, requester}, this, 545).isSupported)
			return;

		if (settingsProvider == null)
			settingsProvider = PermissionUtils.createSettingsProvider();

		final boolean isFragment = target instanceof Fragment;
		final Context context =
				isFragment ? ((Fragment) target).getContext() : (Activity) target;

		final Intent intent = settingsProvider.getSettingsIntent(context);

		try
		{
			if (target instanceof Fragment)
				((Fragment) target).startActivityForResult(intent, 0xFFFF);
			else ((Activity) target).startActivityForResult(intent, 0xFFFF);
		}
		catch (Exception e)
		{
			Intent defaultIntent = PermissionUtils.ManufacturerSettingsProvider.appDetailsIntent(context);
			if (isFragment)
				((Fragment) target).startActivityForResult(defaultIntent, 0xFFFF);
			else ((Activity) target).startActivityForResult(defaultIntent, 0xFFFF);
		}

		synchronized (pendingRequests)
		{
			addPendingRequest(target, callback, requestCode, permissions, requester);
		}
	}

	/**
	 * Strategy that checks denial state, delivers real grant results, and decides whether a
	 * declined rationale may be retried.
	 */
	public interface ResultHandler
	{
		void dispatchResult(Object target, PermissionCallback callback,
				PermissionRequest requester, int requestCode,
				String[] permissions, int[] grantResults);

		List<String> findDenied(Context context, String[] permissions);

		boolean canRetry(Object target, int requestCode, String[] permissions);
	}

	/**
	 * Non-static because its constructor calls the outer toContext.
	 */
	private class PendingRequest
	{
		/**
		 * Mutable so that removePendingRequest can clear them to mark the entry stale.
		 */
		private Object target;
		private PermissionCallback callback;
		private final int requestCode;
		private final String[] permissions;
		private PermissionRequest requester;

		/**
		 * Shallow copy: it shares the permissions array and requester with the original.
		 */
		private PendingRequest copy()
		{
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[56] >> 4 & 1) > 0)
			{
				SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 453);
				if (result.isSupported)
					return (PendingRequest) result.result;
			}

			return new PendingRequest(target, callback, requestCode,
					permissions, requester);
		}

		private PendingRequest(Object target, PermissionCallback callback, int requestCode,
				String[] permissions, PermissionRequest requester)
		{
			this.target = target;
			this.callback = callback;
			this.requestCode = requestCode;
			this.permissions = permissions;
			this.requester = requester;

			// A missing requester is filled in from createRequester, so entries created by
			// launchPermissionRequest with a null requester still get one.
			if (requester == null)
				this.requester = PermissionUtils.createRequester(toContext(target));
		}
	}
}
