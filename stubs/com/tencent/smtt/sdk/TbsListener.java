/*
 * Stand-in for the Tencent X5 web view SDK's TbsListener, which no registry serves: the listener
 * for downloads and installs of the X5 core. This build has no X5 core and downloads none.
 */
package com.tencent.smtt.sdk;

/**
 * Told how a download and install of the X5 core goes. No core is ever downloaded here, so it is
 * never called.
 */
public interface TbsListener {

    void onDownloadFinish(int result);

    void onInstallFinish(int result);

    void onDownloadProgress(int percent);
}
