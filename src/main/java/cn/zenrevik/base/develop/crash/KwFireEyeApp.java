/*
 * Application wrapper handed to the crash libraries. It attaches the real application as base
 * context. When voice is disabled, a null-type getExternalFilesDir call returns
 * DirectoryUtils.getDirectory(1); every other call goes to the base.
 */
package cn.zenrevik.base.develop.crash;

import android.app.Application;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;

import java.io.File;

public class KwFireEyeApp extends Application {
    public KwFireEyeApp(Application application) {
        attachBaseContext(application);
    }

    @Override
    public File getExternalFilesDir(String type) {
        if (type == null && !AppConfig.isVoiceEnabled()) {
            return new File(DirectoryUtils.getDirectory(1));
        }
        return super.getExternalFilesDir(type);
    }
}
