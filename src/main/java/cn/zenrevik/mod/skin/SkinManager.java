/*
 * Keeps one shared catalogue of skin packs: a built-in default pack plus one pack per folder under
 * the assets "skin" directory, each described by its skin.conf. A chosen pack is saved with
 * ConfMgr, and its files are copied from assets to a storage directory on a background thread. The
 * file path is then handed to the resolver, which answers later colour, dimension and drawable
 * lookups. Deep mode applies only while the default skin is current; it comes from a saved manual
 * choice or, when none is saved, from the hour of day. Changes are announced through
 * MessageManager, and init must run before anything else because it sets the context, the pack
 * list and the default pack.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AutoModeHelper;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.hooks.CustomizerHolder;
import listener.CancelListener;
import listener.ConnectionListener;
import listener.SettingListener;
import cn.zenrevik.base.messagemgr.MessageIds;

public class SkinManager {
    private static final String TAG = "b";
    private static SkinManager INSTANCE = new SkinManager();
    private String currentSkinPath = null;
    private Context context = null;
    private SkinResourceResolver resolver = new SkinResourceResolver();
    private SkinPack defaultSkin;
    private SkinPack currentSkin;
    private List<SkinPack> skinPacks;
    private boolean isDeepMode = false;//保护模式
    public static int deepModeType = -1; //-1没有手动设置过保护模式 1 保护模式 0 关闭保护模式
    /**
     * Re-checks automatic deep mode on each cancel message, but only while no manual choice is
     * saved (deepModeType is -1); init registers it and unregister removes it.
     */
    private MessageObserver autoSwitchListener = new CancelListener() {
        @Override
        public void onCancel() {
            if (deepModeType == -1) {
                SkinManager.getInstance().autoSwitchDeepMode();
            }
        }
    };

    private SkinManager() {
    }

    /**
     * Copies the preview file, then skin.conf, then every file in the pack's url subfolder from
     * assets/skin/<name>/ into the pack's storage directory. Each step runs only if the previous
     * one succeeded. Any failed write or exception returns false. If the asset subfolder is empty
     * or cannot be listed, only the first two files are copied and the result can still be true.
     */
    private boolean copySkinFromAssets(SkinPack pack) {

        String pathSkinName = pack.getName();
        String pathName = DirectoryUtils.getDirectory(13) + pathSkinName + "/";
        String skinPreviewName = pack.getPreview();
        File skinPreviewFile = new File(pathName, skinPreviewName);
        File skinConfFile = new File(pathName, "skin.conf");
        File skinDirFile = new File(pathName);

        String skinFold = pathName + pack.getUrl();

        File dir = new File(skinFold);
        // File.mkdir creates only this last directory level, so the parent storage directory must
        // already exist.
        if (!skinDirFile.exists()) {
            skinDirFile.mkdir();
        }
        boolean ret = false;
        try {
            String assetsPath = "skin/" + pathSkinName + "/";
            ret = FileUtils.writeStreamToFile(skinPreviewFile,
                    context.getAssets().open(assetsPath + skinPreviewName), true);

            if (ret) {
                ret = FileUtils.writeStreamToFile(skinConfFile, context.getAssets().open(assetsPath + "skin.conf"), true);
            }

            if (ret) {
                String assetsSkinFold = assetsPath + pack.getUrl();
                String[] files = context.getAssets().list(assetsSkinFold);
                if (files != null && files.length > 0) {
                    // The old subfolder is removed first so files that are no longer in the asset
                    // list do not linger.
                    FileUtils.deleteDirectory(skinFold);
                    dir.mkdir();
                    for (int i = 0; i < files.length; i++) {
                        ret = FileUtils.writeStreamToFile(new File(skinFold + "/" + files[i]),
                                context.getAssets().open(assetsSkinFold + "/" + files[i]), true);
                        if (ret == false) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:coye2SD ", e.fillInStackTrace());
            ret = false;
        }

        return ret;
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }


    /**
     * Reads the whole stream in 512-byte chunks and decodes it with the platform default charset.
     * It then lets SkinPackParser build the pack, returning null if reading or parsing throws. The
     * input stream is closed in every case.
     */
    private SkinPack readSkinPack(InputStream uri) {
        SkinPack ret = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(uri);
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            ret = SkinPackParser.parse(out.toString());
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:getSkinPack ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }

    /**
     * 返回当前皮肤包文件路径，默认皮肤返回null
     */
    private String getSkinDirPath(SkinPack pack) {
        String skinPath = null;

        // Type 1 marks the default pack (init sets it), so null or the default yields null and
        // applySkin falls back to default resources.
        if (pack == null || pack.getType() == 1) {
            return skinPath;
        }

        // The path is the preview file inside the current pack's storage directory, which is what
        // the resolver installs from.
        skinPath = DirectoryUtils.getDirectory(13) + currentSkin.getName() + "/" + currentSkin.getPreview();
        return skinPath;
    }

    private void loadExtraSkins(Context context) {
        return;
    }

    /**
     * Treats each entry under assets/skin as a pack folder and parses its skin.conf; entries with
     * a missing or unparsable conf are skipped, and a failed listing adds nothing.
     */
    private void loadSystemSkins(Context context) {
        String configPath = "skin";
        String path = "";
        String[] filenames = null;
        SkinPack skinPack = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            filenames = assetManager.list(configPath);
        } catch (Exception e) {
        }

        if (filenames != null && filenames.length > 0) {
            List<SkinPack> list = new ArrayList<SkinPack>();

            for (String fileName : filenames) {
                path = fileName;
                skinPack = null;
                LegacyLogger.error(TAG, "path: " + path);
                try {
                    skinPack = readSkinPack(context.getAssets().open(configPath + "/" + path
                            + "/skin.conf"));
                } catch (Exception e) {
                    KwLogger.errorWithThrowable(TAG, " m:initSystemSkin 1 ", e);
                }
                if (skinPack == null) continue;
                try {
                    list.add(skinPack);
                } catch (Exception e) {
                    KwLogger.error(TAG, " m:initSystemSkin 2 " + e.getMessage());
                }
            }
            // Appended after the default pack, so the default stays at index 0 and the asset packs
            // follow in listing order.
            skinPacks.addAll(list);
        }
    }

    /*
     * 系统深色
     */
    public static boolean isSystemNightMode() {
        return CustomizerHolder.customizer.getUpdateChecker().isNightMode();
    }

    /**
     * For the default skin, the resolver switches at once and connection observers get onRetry on
     * the calling thread. For any other skin, installation and notification happen on a pool
     * thread, so lookups return default resources until it finishes.
     */
    private void applySkin() {

        currentSkinPath = getSkinDirPath(currentSkin);
        if (TextUtils.isEmpty(currentSkinPath)) {
            resolver.useDefaultSkin();
            MessageManager.getInstance().addTypedObserverOnce(MessageIds.OBSERVER_CONNECTION,
                    new MessageManager.TypedMessageSubscriber<ConnectionListener>() {

                        @Override
                        public void call() {
                            ob.onRetry();
                        }
                    });

            return;
        }


        // 后台线程安装皮肤
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

            @Override
            public void run() {
                // Passing true forces a fresh copy from assets every time, whatever needsUpdate
                // would say.
                ensureSkinInstalled(currentSkin, true);
                resolver.installSkin(context, currentSkinPath);

                MessageManager.getInstance().addTypedObserverOnce(MessageIds.OBSERVER_CONNECTION,
                        new MessageManager.TypedMessageSubscriber<ConnectionListener>() {

                            @Override
                            public void call() {
                                ob.onRetry();
                            }

                        });
            }
        });
    }

    /**
     * Does nothing if pack equals the current one. Otherwise it saves the pack name, or the
     * default sentinel for type 1, under key_skin_path, then applies the skin. pack must not be
     * null because getType is called on it.
     */
    public boolean setCurrentSkin(SkinPack pack) {
        if (currentSkin != null && currentSkin.equals(pack)) {
            return false;
        }
        currentSkin = pack;
        if (currentSkin.getType() == 1) {
            ConfMgr.putString("skin", "key_skin_path",
                    "DEFULAT_SKIN_PATH", false);
        } else {
            ConfMgr.putString("skin", "key_skin_path", currentSkin.getName(), false);
        }
        applySkin();
        return false;
    }

    /*
     * 自动判断保护模式
     */
    public void autoSwitchDeepMode() {
        if (deepModeType == -1) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            KwLogger.info(TAG, StringUtils.formatSafe(" autoSwitchDeepMode Hour:%s", hour));
            // Hours 6 through 17 mean normal mode and every other hour means deep mode: 17 gives
            // false, 18 gives true, and 5 gives true.
            boolean deepMode = (hour < 18 && hour >= 6) ? false : true;
            // Nothing is posted when the mode already matches. setDeepMode gets false so
            // deepModeType stays -1 and automatic switching keeps working.
            if (isDeepMode != deepMode) {
                MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                    @Override
                    public void call() {
                        setDeepMode(deepMode, false);
                    }
                });
                MessageManager.getInstance().addTypedObserverOnce(MessageType.OBSERVER_SETTING,
                        new MessageManager.TypedMessageSubscriber<SettingListener>() {
                            @Override
                            public void call() {
                                ob.onSettingChanged(deepMode);
                            }
                        });
            }
        }
    }

    /**
     * First deletes the pack's storage directory once. The persisted flag is set only if the
     * delete succeeds, so a failed delete is retried on the next call. The pack is then recopied
     * if it is a system skin or needsUpdate says so; otherwise true is returned without copying.
     */
    public boolean ensureSkinInstalled(SkinPack pack, boolean isSystemSkin) {
        String pathSkinName = pack.getName();
        String pathName = DirectoryUtils.getDirectory(13) + pathSkinName + "/";
        LegacyLogger.error(TAG, "skinPathName: " + pathSkinName);
        if (AppInfo2.versionCode > 4000) {
            boolean deleteSkinFolder = ConfMgr.getBoolean("", "skin_dirs_deleted_v4100", false);
            if (!deleteSkinFolder) {
                if (FileUtils.deleteDirectory(pathName)) {
                    ConfMgr.putBoolean("", "skin_dirs_deleted_v4100", true, false);
                }
            }
        }

        if (isSystemSkin || needsUpdate(pack)) {
            return copySkinFromAssets(pack);
        }
        return true;
    }

    public int getColor(int id) {
        return resolver.getColor(id);
    }

    public SkinPack getCurrentSkin() {
        return currentSkin;
    }

    public int getSkinInt(int id) {
        return resolver.getDimensionPixelOffset(id);
    }

    public Drawable getDrawable(int id) {
        return resolver.getDrawable(id);
    }

    public Resources getResources() {
        return resolver.getResources();
    }

    /**
     * Builds the default pack and the asset packs, then restores the saved skin. If the saved name
     * matches no pack, currentSkin stays null, no skin is applied and the deep-mode block below is
     * skipped.
     */
    public void init(Context appContext) {
        context = appContext;
        defaultSkin = new SkinPack();
        defaultSkin.setType(1);
        defaultSkin.setAuthor("默认皮肤");
        skinPacks = new ArrayList<>();
        skinPacks.add(0, defaultSkin);
        loadSystemSkins(appContext);
        loadExtraSkins(appContext);
        // The choice setCurrentSkin stored: the sentinel (or nothing stored) selects the default
        // skin, any other value the pack of that name.
        String configSkinPath = ConfMgr.getString("skin", "key_skin_path", "DEFULAT_SKIN_PATH");
        if ("DEFULAT_SKIN_PATH".equals(configSkinPath) || TextUtils.isEmpty(configSkinPath)) {
            setCurrentSkin(defaultSkin);
        } else {
            for (SkinPack pack : skinPacks) {
                if (configSkinPath.equals(pack.getName())) {
                    setCurrentSkin(pack);
                    break;
                }
            }
        }

        // Deep mode is read only for the default skin, with the customizer's default when nothing
        // is saved. With -1 (automatic) at 22:00, temp becomes 1 and deep mode turns on without
        // saving a manual choice; a saved 0 or 1 is reapplied as manual.
        if (currentSkin == defaultSkin) {
            int temp;
            deepModeType = ConfMgr.getInt("appconfig",
                    "key_skin_deep_mode", CustomizerHolder.customizer.getDefaultDeepMode());
            if (deepModeType == -1) {
                // 自动保护模式
                temp = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (temp >= 18 || temp < 6) {//6点后可以亮屏
                    temp = 1;
                } else {
                    temp = 0;
                }
                setDeepMode(temp == 1, false);
                AutoModeHelper.register(KwApp.getInstance3());
            } else {
                setDeepMode(deepModeType == 1 ? true : false, true);
            }
        }

        // Registration happens on every init call; unregister removes this observer and the
        // AutoModeHelper registration.
        MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_CANCEL, autoSwitchListener);
    }

    public boolean isDeepMode() {
        return isDeepMode;
    }

    /**
     * Returns true when the resolver rejects the preview file, when the unpacked subfolder is
     * missing or empty, or when the local skin.conf is unreadable or has a different version. For
     * example, pack version 3 against local version 2 gives true.
     */
    public boolean needsUpdate(SkinPack pack) {
        boolean needUpdate = false;
        String pathSkinName = pack.getName();
        String pathName = DirectoryUtils.getDirectory(13) + pathSkinName + "/";
        String skinPreviewName = pack.getPreview();
        File skinPreviewFile = new File(pathName, skinPreviewName);
        File skinConfigFile = new File(pathName, "skin.conf");
        String skinFold = pathName + pack.getUrl();
        File skinFile = new File(skinFold);
        if (SkinResourceResolver.isInvalidSkin(context, skinPreviewFile.getAbsolutePath())) {
            LegacyLogger.infoSecondary(TAG, "皮肤包无效，需要更新");
            needUpdate = true;
        } else {
            SkinPack localSkinPack = null;
            try {
                // A missing or unreadable conf leaves localSkinPack null, which the version check
                // below treats as needing an update.
                localSkinPack = readSkinPack(new FileInputStream(skinConfigFile));
            } catch (Exception e) {
            }
            if (!skinFile.exists() || FileUtils.getDirectorySize(skinFold, false) <= 0) {
                LegacyLogger.infoSecondary(TAG, "缩略图异常，需要更新");
                needUpdate = true;
            } else if (localSkinPack == null || localSkinPack.getVersion() != pack.getVersion()) {
                LegacyLogger.infoSecondary(TAG, "版本不一致，需要更新");
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    public void unregister() {
        AutoModeHelper.unregister(KwApp.getInstance3());
        MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_CANCEL, autoSwitchListener);
    }

    /*
     * @param mode 是否开启保护模式
     * @param isUpdatedDeepModeType 是否保存为手动设置的模式
     */
    public void setDeepMode(boolean mode, boolean isUpdatedDeepModeType) {

        // Calls made while a non-default skin is current are ignored, leaving isDeepMode and the
        // saved mode unchanged.
        if (currentSkin != defaultSkin) return;

        isDeepMode = mode;
        AppInfo2.unusedMarker = isDeepMode ? 1 : 0;


        // 如果为自动切换，则不保存设置的执行模式
        if (isUpdatedDeepModeType) {
            ConfMgr.putInt("appconfig",
                    "key_skin_deep_mode", isDeepMode ? 1 : 0, true);
            deepModeType = isDeepMode ? 1 : 0;
        } else {
            ConfMgr.putInt("appconfig",
                    "key_skin_deep_mode", -1, true);
            deepModeType = -1;
        }

        // Connection observers receive the new mode through onNetworkChanged.
        MessageManager.getInstance().addTypedObserverOnce(MessageIds.OBSERVER_CONNECTION,
                new MessageManager.TypedMessageSubscriber<ConnectionListener>() {

                    @Override
                    public void call() {
                        ob.onNetworkChanged(isDeepMode);
                    }

                });
    }

    /**
     * 跟随系统主题变化时
     */
    public void updateByConfigChange() {
        // Only reloads deepModeType from config (default -1) and logs it together with the system
        // night-mode flag; isDeepMode and the current skin are not touched.
        boolean isSystemNightMode = isSystemNightMode();
        KwLogger.debug(TAG, StringUtils.formatSafe(" m:updateByConfigChange isSkinFollowSystem:%s isSystemNightMode:%s", Boolean.FALSE, isSystemNightMode));
        deepModeType = ConfMgr.getInt("appconfig",
                "key_skin_deep_mode", -1);

        KwLogger.debug(TAG, "skinModeType:" + deepModeType);
    }
}
