package cn.zenrevik.base.permission.core;

import android.content.Context;
import android.content.Intent;

/**
 * 提供打开本应用权限设置页的 Intent（各厂商的设置页不同）。
 */
public interface SettingsIntentProvider {
    Intent getSettingsIntent(Context context);
}
