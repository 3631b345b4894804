/*
 * Merges the answers of the two startup strategies into one LoginInfo. The date-range strategy
 * fills configA and the per-cycle strategy fills configB, and each of them calls touch. The first
 * touch only counts; the second builds the result and hands it both to the callback and to
 * StrongLoginManager.musicResult.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.model.LoginInfo;
import app.model.Track;
import cn.zenrevik.base.log.KwLogger;

public class StartupLoginResult {
    String tag = "StartupStrongLoginResult";
    /**
     * Counts touch calls. Evaluation starts when the count reaches 2, and the count is not raised
     * after that, so any later call evaluates again.
     */
    private int touchCount = 1;
    @NonNull
    private final LoginCallback callback;
    public Track configA = new Track();
    public Track configB = new Track();

    public StartupLoginResult(@NonNull  LoginCallback callback) {
        this.callback=callback;
    }

    /**
     * Ids are joined with commas and the trailing comma is dropped, e.g. ids 12 and 34 give
     * "12,34"; with no ids the string stays empty.
     */
    private LoginInfo buildResult(boolean isNeedLogin, String title, String artist, long... ids) {
        LoginInfo result = new LoginInfo();
        result.setNeedLogin(isNeedLogin);
        result.setTitle(title);
        result.setArtist(artist);
        if (ids != null) {
            StringBuilder sb = new StringBuilder();
            for(long id : ids){
                sb.append(id);
                sb.append(",");
            }
            int len = sb.length();
            if (len > 1) {
                sb.deleteCharAt(len - 1);
            }
            result.setIds(sb.toString());
        }
        return result;
    }

    /**
     * Dialog text comes from configA when its title is non-empty, otherwise from configB; the
     * manager stores the description in title and its link in artist.
     */
    private String[] getShowIds(){
        String[] showIds=new String[2];
        if (!TextUtils.isEmpty(configA.getTitle())) {
            showIds[0] = configA.getTitle();
            showIds[1] = configA.getArtist();
        } else {
            showIds[0] = configB.getTitle();
            showIds[1] = configB.getArtist();
        }
        return showIds;
    }

    /**
     * A StrongLoginListener receives the full result; any other callback receives only the
     * need-login flag.
     */
    private void deliverResult(LoginInfo result){
        StrongLoginManager.getInstance().musicResult = result;
        LoginCallback cb=callback;
        if (cb instanceof StrongLoginListener) {
            ((StrongLoginListener) cb).setDialogResult(result);
        } else
            cb.onNeedLogin(result.isNeedLogin());
    }

    @NonNull
    public LoginInfo touch() {
        KwLogger.debug(tag, "StartupStrongLoginResult-touch:" + touchCount);
        if (2 != touchCount) {
            touchCount++;
            LoginInfo result = new LoginInfo();
            result.setNeedLogin(false);
            return result;
        }
        String[] showIds=getShowIds();
        // With both tracks enabled, login is required and both config ids are reported. With one
        // enabled, login is required only if the other track's type is 1, and that one's id is
        // reported. With neither enabled, no login is required.
        if (configA.isEnabled()) {
            if (configB.isEnabled()) {
                LoginInfo result = buildResult(true, showIds[0], showIds[1], configA.getTime(),configB.getTime());
                deliverResult(result);
                KwLogger.debug(tag, "StartupStrongLoginResult-touch-show-true:A&B");
                return result;
            } else {
                boolean isNeedLogin =configB.getType() == 1;
                LoginInfo result = buildResult(isNeedLogin, showIds[0], showIds[1], configA.getTime());
                deliverResult(result);
                KwLogger.debug(tag, "StartupStrongLoginResult-touch-show-" + isNeedLogin + ":" + (isNeedLogin ? "NO A":"A end" ));
                return result;
            }
        }else{
            if (configB.isEnabled()) {
                boolean isNeedLogin = configA.getType() == 1;
                LoginInfo result = buildResult(isNeedLogin, showIds[0], showIds[1], configB.getTime());
                deliverResult(result);
                KwLogger.debug(tag, "StartupStrongLoginResult-touch-show-" + isNeedLogin + ":" + (isNeedLogin ? "NO B": "B end"));
                return result;
            } else {
                LoginInfo result = new LoginInfo();
                result.setNeedLogin(false);
                deliverResult(result);
                KwLogger.debug(tag, "StartupStrongLoginResult-touch-show-false:A&B==false");
                return result;
            }
        }
    }
}
