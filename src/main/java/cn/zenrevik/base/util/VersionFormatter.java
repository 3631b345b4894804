package cn.zenrevik.base.util;

/**
 * Turns the package's versionName into the version text the app reports (AppInfo2.init uses it
 * for formattedVersion when one is set).
 */
public interface VersionFormatter {
    String convert(String versionName);
}
