/*
 * Receives a request's outcome: per-permission results, outright failure, or success.
 */
package cn.zenrevik.base.permission.core;

public interface PermissionCallback
{
	void onPermissionsResult(final int requestCode, String[] permissions, int[] grantResults);

	void onFailure(int requestCode);

	void onSuccess(int requestCode);
}
