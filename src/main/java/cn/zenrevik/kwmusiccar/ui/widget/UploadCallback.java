/*
 * Receives LogUploader's reports for one upload and mirrors them on the feedback dialog.
 * onProgress forwards byte counts to the upload bar. onFailure and onError both end the upload by
 * clearing the dialog's uploading flag and XlogReporter's enabled state. onError with a response
 * also deletes the local file, marks the bar finished and shows the log id parsed from the reply.
 * Each bar update checks for null because the dialog may have been dismissed.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.text.TextUtils;

import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.xlog.XlogReporter;

import cn.zenrevik.base.develop.compose.upload.UploadListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

class UploadCallback implements UploadListener
{
    final UploadClickListener owner;
    
    UploadCallback(final UploadClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFailure(final String filePath) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[637] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(filePath, this, 5102).isSupported) {
            return;
        }
        // Clears both flags (XlogReporter receives the now-false flag) and marks the bar as not
        // finished; the local file is kept.
        this.owner.dialog.uploading = false;
        XlogReporter.INSTANCE.setEnabled(this.owner.dialog.uploading);
        if (this.owner.dialog.uploadBar != null) {
            this.owner.dialog.uploadBar.setFinished(false);
        }
    }
    
    @Override
    public void onProgress(final long progress, final long total) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[638] >> 1 & 1) > 0) {
            final Object[] args = new Object[2];
            int i = 2 ^ 0;
            args[0] = progress;
            args[1] = total;
            if (SwordProxy.proxyMoreArgs(args, this, 5106).isSupported) {
                return;
            }
        }
        if (this.owner.dialog.uploadBar != null) {
            // The counts pass through unchanged; for example, 512 of 2048 shows the bar a quarter
            // full.
            this.owner.dialog.uploadBar.setProgress(progress, total);
        }
    }
    
    @Override
    public void onError(final String filePath, final int resultCode, final String response) {
        final byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[636] >> 2 & 1) > 0) {
            int i = 1 ^ 3;
            if (SwordProxy.proxyMoreArgs(new Object[] { filePath, resultCode, response }, this, 5091).isSupported) {
                return;
            }
        }
        // filePath is the local archive, deleted only when a non-empty response arrives. The
        // response's "data" field carries the server path, e.g. "x/y/abc_decode.zip" gives log id
        // "abc".
        this.owner.dialog.uploading = false;
        XlogReporter.INSTANCE.setEnabled(false);
        // An empty or null response clears only the flags, leaving the file and the bar's state as
        // they were.
        if (!TextUtils.isEmpty(response)) {
            FileUtils2.deleteFile(filePath);
            if (this.owner.dialog.uploadBar != null) {
                this.owner.dialog.uploadBar.setFinished(true);
            }
            // Both JSON errors and substring errors are swallowed. For example, "x_decode/abc"
            // gives slash index 8 and decode index 1, so substring(9, 1) throws and no log info
            // appears, although the bar is already marked finished.
            try {
                final String serverPath = new JSONObject(response).optString("data");
                if (!TextUtils.isEmpty(serverPath)) {
                    // the log id sits between the last "/" and "_decode"
                    final int slashIndex = serverPath.lastIndexOf("/");
                    final int decodeIndex = serverPath.lastIndexOf("_decode");
                    if (slashIndex == -1 || decodeIndex == -1) {
                        // If either marker is missing, the raw server path is shown through
                        // showParseError instead of a log id.
                        this.owner.dialog.showParseError(serverPath);
                    }
                    else {
                        this.owner.dialog.showLogInfo(true, serverPath.substring(slashIndex + 1, decodeIndex));
                    }
                }
            }
            catch (Exception ex) {}
        }
    }
}
