/*
 * Opens a fragment screen by building a deep-link URI and handing it to the navigation manager,
 * with a login gate and optional popping of a same-class top fragment first. Callers fill a
 * JumpParams (fragment class, base URI, optional path segment, login flag) and pass it to
 * jumpFragment. It returns false when login is required but missing, otherwise navigates and
 * returns true, unless the instrumentation proxy supplies the result.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.navigation.NavigationManager;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.net.URLEncoder;

public class DeepLinkJumpUtils {
    public static boolean jumpFragment(@NonNull JumpParams jumpParams) {

        // 插桩代理，若被接管则直接返回其结果
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports support, the proxy's boolean replaces
        // the whole method, skipping the login check and navigation.
        if (switches1 != null && (switches1[117] >> 2 & 1) > 0) {
            SwordProxyResult InstrumentedResult = SwordProxy.proxyOneArg(jumpParams, null, 939);
            if (InstrumentedResult.isSupported) {
                return (Boolean) InstrumentedResult.result;
            }
        }

        // The login gate runs before any stack change, so a refused jump leaves navigation
        // untouched; the dialog is skipped if no main activity instance exists.
        if (jumpParams.needLogin && !UserInfoHelper.isLogin()) {
            MainActivity mainActivity = MainActivity.M();
            if (mainActivity != null) {
                DialogUtils.showPrivilegeDialog(mainActivity);
            }

            KwLogger.debug("DeepLinkJumpUtils", "jumpFragment " + jumpParams.fragmentClass.getSimpleName() + " error, need login");
            return false;
        }

        Fragment topFragment = NavigationManager.getTopFragment();
        // popExisting defaults to true, so opening a screen of the same class as the current top
        // pops that one first; a failed pop is ignored and navigation still goes ahead.
        if (jumpParams.popExisting && jumpParams.fragmentClass.isInstance(topFragment)) {
            try {
                NavigationManager.navigateUp();
            } catch (Exception e) {
            }
        }
        String my_uri = jumpParams.uri;
        if (jumpParams.pathSegment != null) {
            try {
                my_uri += "/" + URLEncoder.encode(jumpParams.pathSegment, "utf-8");
            } catch (Exception e) {
                KwLogger.errorWithThrowable("DeepLinkJumpUtils", "encode error : " + jumpParams.pathSegment, e);
            }
        }

        KwLogger.info("DeepLinkJumpUtils", "jumpFragmentByDeeplink my_uri:" + my_uri);
        NavigationManager.navigate(Uri.parse(my_uri));
        return true;
    }

    /**
     * The constructor sets fragmentClass, uri and pathSegment; needLogin starts false and is set
     * by the chainable setNeedLogin. fragmentClass must be non-null, since jumpFragment calls
     * methods on it.
     */
    static class JumpParams {
        boolean needLogin;
        boolean popExisting = true;
        String uri;
        String pathSegment;
        Class<? extends Fragment> fragmentClass;

        public JumpParams(Class<? extends Fragment>  fragmentClass, String uri, String pathSegment){
            this.uri = uri;
            this.fragmentClass = fragmentClass;
            this.pathSegment = pathSegment;
        }

        public JumpParams setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }
    }
}
