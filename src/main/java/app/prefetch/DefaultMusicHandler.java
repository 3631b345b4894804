package app.prefetch;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;

/**
 * The default choice of what to play a song from: its own file, when that is a whole file (not a
 * try-listen part, a cache or a temporary file) and the user may play it (local music, a free
 * song, a VIP user or a bought song). Otherwise music.filePath is cleared and the song plays
 * online; the download list and the play cache are not looked at.
 */
public final class DefaultMusicHandler implements MusicHandler {
    private static final String TAG = "DefaultMusicHandler";

    @Override
    public void handle(Music music) {
        if (music == null) {
            return;
        }
        String path = music.filePath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        boolean usable = FileUtils2.isExist(path)
                && !FileUtils2.isTrialFile(path)
                && !FileUtils2.isCacheFile(path)
                && !FileUtils2.isTempFile(path);
        boolean allowed = music.isLocalMusic()
                || !music.isPaid()
                || UserInfoHelper.isVip()
                || ConsumptionQueryUtil.getInstance().isSongConsumed(music.rid);
        if (!usable || !allowed) {
            KwLogger.info(TAG, "playProcess -> own file not used, usable:" + usable + " allowed:" + allowed);
            music.filePath = "";
        }
    }
}
